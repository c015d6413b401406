/*
 * Holds form fields keyed by form name and the profile data list in a shared AppFormState.
 * onUpdateForm swaps in a new map, while addFormFields refills the existing map in place.
 */
package com.sdk.getidlib.model.data.repository.form

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.data.cache.runtime.AppFormState
import com.sdk.getidlib.model.entity.configuration.Fields

import java.util.HashMap

class FormRepositoryImpl(private val formState: AppFormState) : FormRepository {
    override fun onUpdateForm(formFields: Map<String, ArrayList<FormField>>) {
        // The argument must really be a java.util.HashMap, or this cast throws ClassCastException.
        formState.formFields = formFields as HashMap<String, ArrayList<FormField>>
    }

    override fun createOrUpdateFormField(formField: FormField) {
    }

    override fun getFormFields(): HashMap<String, ArrayList<FormField>> {
        return formState.formFields
    }

    override fun getFormById(formId: String): FormField? {
        // Lookups always go through the "Form" key.
        return formState.getFormById("Form", formId)
    }

    override fun addFormFields(formFields: Map<String, ArrayList<FormField>>) {
        // Clearing first drops forms missing from the input; the lists are stored as given.
        formState.formFields.clear()
        for ((form, formFieldArray) in formFields) {
            formState.formFields[form] = formFieldArray
        }
    }

    override fun setProfileData(profileDataList: ArrayList<Fields>) {
        formState.profileDataList = profileDataList
    }

    override fun getProfileData(): ArrayList<Fields> {
        return formState.profileDataList
    }
}
