package com.sdk.getidlib.ui.features.form

import com.sdk.getidlib.helpers.InputValidator
import com.sdk.getidlib.helpers.ValidationHelper

/**
 * Object which creates InputValidator objects which reject an empty input
 */
internal object EmptyFieldValidatorsProvider : () -> Array<InputValidator> {
    override fun invoke(): Array<InputValidator> {
        return ValidationHelper.notEmptyValidator("Empty field")
    }
}
