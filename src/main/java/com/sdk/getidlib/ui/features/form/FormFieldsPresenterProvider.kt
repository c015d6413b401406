package com.sdk.getidlib.ui.features.form

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.form.FormFieldsContract

/**
 * Creates instances of `FormFieldsContract.Presenter` from the SDK's DI container.
 *
 * @see FormFieldsContract.Presenter
 */
internal object FormFieldsPresenterProvider : () -> FormFieldsContract.Presenter {
/**
* Creates and returns an instance of `FormFieldsContract.Presenter`.
*
* @return An instance of `FormFieldsContract.Presenter` created through DI.
*/
    override fun invoke(): FormFieldsContract.Presenter = GetIDSDK.di!!.presentation.formFields()
}
