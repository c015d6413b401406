/*
 * Checks an EditText's text against an ordered array of InputValidator predicates and shows the
 * first failure's message in an error view or an enclosing TextInputLayout. The caller either runs
 * the checks once and gets the result, or attaches a SimpleTextWatcher that reruns them after
 * every change.
 */
package com.sdk.getidlib.helpers

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

val String.Companion.empty: String
    get() = ""
val String.Companion.space: String
    get() = " "

fun EditText.multiValidateWithErrorTextView(
    validators: Array<InputValidator>,
    errorView: View? = null,
    justTriggerValidation: Boolean = false
): Boolean? {
    // An empty array gives no result and attaches no listener.
    if (validators.isEmpty()) return null
    // Returns true when every validator passes; stops and shows the error at the first failure.
    val validate = {
        var hasError = false
        for (validator in validators) {
            // Once a validator fails, the loop ends, so only the first failing message is shown.
            if (hasError) break
            validator
                .run { this@multiValidateWithErrorTextView.text.toString().isValid(this.validator) }
                .apply {
                    if (this.first) {
                        // A passing check clears the error. The target is chosen in this order:
                        // the explicit errorView, then a parent TextInputLayout, then a
                        // grandparent one.
                        when {
                            errorView != null -> {
                                if (errorView is TextView) {
                                    errorView.visibility = View.GONE
                                    errorView.text = String.empty
                                } else if (errorView is TextInputLayout) errorView.error = String.empty
                            }
                            this@multiValidateWithErrorTextView.parent is TextInputLayout -> (this@multiValidateWithErrorTextView.parent as TextInputLayout).error =
                                null
                            // This handles an EditText whose direct parent is another container
                            // that sits inside a TextInputLayout.
                            this@multiValidateWithErrorTextView.parent.parent is TextInputLayout -> (this@multiValidateWithErrorTextView.parent.parent as TextInputLayout).error =
                                null
                            else -> Unit
                        }
                    } else {
                        when {
                            errorView != null -> {
                                if (errorView is TextView) {
                                    errorView.visibility = View.VISIBLE
                                    errorView.text = validator.errorMessage
                                } else if (errorView is TextInputLayout) errorView.error =
                                    validator.errorMessage
                            }
                            this@multiValidateWithErrorTextView.parent is TextInputLayout -> (this@multiValidateWithErrorTextView.parent as TextInputLayout).error =
                                validator.errorMessage
                            this@multiValidateWithErrorTextView.parent.parent is TextInputLayout -> (this@multiValidateWithErrorTextView.parent.parent as TextInputLayout).error =
                                validator.errorMessage
                            else -> {
                            }
                        }
                        // This stops the loop and makes the closure return false.
                        hasError = true
                    }
                }
        }
        !hasError
    }
    return if (justTriggerValidation) validate()
    else {
        // The watcher discards the Boolean, so only the error display changes. No check runs until
        // the first text change.
        addTextChangedListener(SimpleTextWatcher(afterChanged = { validate() }))
        null
    }
}

/**
 * Returns false with errorMessage when the predicate fails, else true with null. The validation
 * closure reads only the Boolean.
 */
fun String.isValid(
    validator: String.() -> Boolean,
    errorMessage :String = "Invalid input"
): Pair<Boolean, String?> = if (!validator()) false to errorMessage else true to null
