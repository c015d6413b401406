/*
 * Adapts optional lambdas to TextWatcher so a caller supplies only the callbacks it needs; the
 * validation helpers use it to rerun checks after each edit.
 */
package com.sdk.getidlib.helpers

import android.text.Editable
import android.text.TextWatcher

class SimpleTextWatcher(
    private val beforeTextChanged: ((s: CharSequence, start: Int, count: Int, after: Int) -> Unit)? = null,
    private val onTextChanged: ((s: CharSequence, start: Int, before: Int, count: Int) -> Unit)? = null,
    private val afterChanged: ((s: Editable) -> Unit)? = null
) :
    TextWatcher {
    /**
     * Each override calls its lambda if one was given and otherwise returns Unit, so a null
     * callback makes that event a no-op.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) =
        beforeTextChanged?.invoke(s, start, count, after) ?: Unit

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) =
        onTextChanged?.invoke(s, start, before, count) ?: Unit

    override fun afterTextChanged(s: Editable) = afterChanged?.invoke(s) ?: Unit
}
