/*
 * Keeps a spinner's form row in step with its text: after each edit it tells the adapter whether
 * the text is non-blank, then has it update the row at the holder's current position.
 */
package com.sdk.getidlib.ui.features.form

import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.RecyclerView
import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.model.app.form.FormField

internal class FormFieldTextWatcher(private val spinner: EditSpinner,
                                  private val field: FormField,
                                  val adapter: FormFieldsAdapter,
                                  val holder: RecyclerView.ViewHolder)
    : TextWatcher {


    /**
     * Only the finished edit is used, so this callback and the next do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?,
                                   start: Int,
                                   count: Int,
                                   after: Int) {
    }

    override fun onTextChanged(s: CharSequence?,
                               start: Int,
                               before: Int,
                               count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Null, empty or whitespace-only text all count as no value, so false is passed.
        adapter.setFieldType(spinner, field.valueType, s != null && !s.isBlank())
        adapter.updateItem(spinner, holder.adapterPosition)
    }
}
