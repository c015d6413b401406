package com.sdk.getidlib.ui.features.form

import com.sdk.getidlib.helpers.InputValidator
import com.sdk.getidlib.helpers.ValidationHelper

/**
 * Object which creates InputValidator object which check that input is correct number
 */
internal object NumberFieldValidatorsProvider : () -> Array<InputValidator> {
    override fun invoke(): Array<InputValidator> {
        return ValidationHelper.getNumberFieldValidators("Invalid number")
    }
}
