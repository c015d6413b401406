package com.sdk.getidlib.ui.features.form

import com.sdk.getidlib.helpers.InputValidator
import com.sdk.getidlib.helpers.ValidationHelper

/**
 * Object which creates InputValidator objects which check that input is correct email
 */
internal object EmailFieldValidatorsProvider : () -> Array<InputValidator> {
    override fun invoke(): Array<InputValidator> {
        return ValidationHelper.getEmailFieldValidators("Invalid email")
    }
}
