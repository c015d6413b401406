/*
 * Turns a field-type key into the localized label shown to the user, reading the text from
 * Localization.dictionary at call time. Any key it does not know is passed back unchanged.
 */
package com.sdk.getidlib.utils

import com.sdk.getidlib.app.common.objects.Localization

object FieldTranslationHelper {

    /**
     * Matching is exact and case-sensitive. "gender" and "sex" both give the sex label, and an
     * unknown key is returned unchanged, so "middle-name" gives "middle-name" and "Email" gives
     * "Email". The key list is the same as the one in FormFieldCreator.createFormField.
     */
    fun getTranslatedField(field: String) = when (field) {
        "phone-number" -> Localization.dictionary.profileData_fieldCategories_phone
        "personal-number" -> Localization.dictionary.profileData_fieldCategories_personalNumber
        "gender", "sex" -> Localization.dictionary.profileData_fieldCategories_sex
        "address" -> Localization.dictionary.profileData_fieldCategories_address
        "first-name" -> Localization.dictionary.profileData_fieldCategories_firstName
        "nationality" -> Localization.dictionary.profileData_fieldCategories_nationality
        "email" -> Localization.dictionary.profileData_fieldCategories_email
        "city-of-residence" -> Localization.dictionary.profileData_fieldCategories_cityOfResidence
        "country-of-residence" -> Localization.dictionary.profileData_fieldCategories_countryOfResidence
        "document-number" -> Localization.dictionary.profileData_fieldCategories_documentNumber
        "date-of-birth" -> Localization.dictionary.profileData_fieldCategories_dateOfBirth
        "date-of-issue" -> Localization.dictionary.profileData_fieldCategories_dateOfIssue
        "date-of-expiry" -> Localization.dictionary.profileData_fieldCategories_dateOfExpiry
        "last-name" -> Localization.dictionary.profileData_fieldCategories_lastName
        else -> field
    }
}
