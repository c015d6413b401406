package com.sdk.getidlib.ui.features.form

import android.view.View
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType

/**
 * Field focus change listener which hides the keyboard when a non-text field gains focus
 */
internal class FormFieldFocusListener(private val field: FormField,
                                            val adapter: FormFieldsAdapter)
    : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus && field.valueType != FormValueType.TEXT) {
            adapter.actionListener.onHideKeyboard()
        }
    }
}
