package com.sdk.getidlib.ui.features.form

import com.sdk.getidlib.helpers.InputValidator
import com.sdk.getidlib.helpers.ValidationHelper

/**
 * Object which creates InputValidator object which check that input is phone number
 */
internal object PhoneNumberFieldValidatorsProvider : () -> Array<InputValidator> {
    override fun invoke(): Array<InputValidator> {
        return ValidationHelper.getPhoneNumberFieldValidators("Invalid phone number")
    }
}
