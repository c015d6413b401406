/*
 * Builds one FormField from a configuration Fields entry by matching its fieldType string against
 * a fixed set of keys. A known key sets a localized label, an input kind (FormValueType) and a
 * category (CategoryType) for that field. Any other key becomes a CUSTOM text field that takes its
 * label and category from the entry itself. In every branch, a null content becomes String.empty
 * and the entry's required flag is copied into isRequired.
 */
package com.sdk.getidlib.utils

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.entity.configuration.Fields

/**
 * Holds no state, so createFormField gives the same mapping on every call apart from the localized
 * label text. That text is read from Localization.dictionary each time, so a call made after the
 * dictionary changes picks up the new wording.
 */
object FormFieldCreator {

    /**
     * For any fieldType outside the listed keys, field.label must be non-null, or the `!!` in the
     * else branch throws NullPointerException. Known keys ignore field.label and use the
     * dictionary text instead. Known keys also set category to the fieldType string itself, while
     * custom fields take category from field.category. For example, fieldType "gender" gives type
     * SEX, categoryType SEX and category "gender", while "sex" gives the same but with category
     * "sex".
     */
    fun createFormField(field: Fields): FormField {
        // The input kind is chosen per key. DATE is used for date-of-birth, date-of-issue and
        // date-of-expiry, COUNTRY for nationality and country-of-residence, and SEX for gender or
        // sex. Every other known key, and every unknown one, uses TEXT. Matching is exact, so
        // "Date-of-birth" falls through to the CUSTOM branch. The key list matches
        // FieldTranslationHelper.getTranslatedField. If a key is added to only one of the two, the
        // form label and the translated name for that field will differ: one shows the localized
        // text, the other the raw key.
        return when (field.fieldType) {
            "phone-number" -> FormField(
                    label = Localization.dictionary.profileData_fieldCategories_phone,
                    type = FormValueType.TEXT,
                    categoryType = CategoryType.PHONE_NUMBER,
                    category = field.fieldType,
                    value = field.content ?: String.empty,
                    isRequired = field.required
            )
            "personal-number" -> FormField(
                    label = Localization.dictionary.profileData_fieldCategories_personalNumber,
                    type = FormValueType.TEXT,
                    categoryType = CategoryType.PERSONAL_NUMBER,
                    category = field.fieldType,
                    value = field.content ?: String.empty,
                    isRequired = field.required
            )
            "gender", "sex" -> FormField(
                    label = Localization.dictionary.profileData_fieldCategories_sex,
                    type = FormValueType.SEX,
                    categoryType = CategoryType.SEX,
                    category = field.fieldType,
                    value = field.content ?: String.empty,
                    isRequired = field.required
            )
            "address" -> FormField(
                    label = Localization.dictionary.profileData_fieldCategories_address,
                    type = FormValueType.TEXT,
                    categoryType = CategoryType.ADDRESS,
                    category = field.fieldType,
                    value = field.content ?: String.empty,
                    isRequired = field.required
            )
            "first-name" -> FormField(
                    label = Localization.dictionary.profileData_fieldCategories_firstName,
                    type = FormValueType.TEXT,
                    categoryType = CategoryType.FIRST_NAME,
                    category = field.fieldType,
                    value = field.content ?: String.empty,
                    isRequired = field.required
            )
            "nationality" -> FormField(
                    label = Localization.dictionary.profileData_fieldCategories_nationality,
                    type = FormValueType.COUNTRY,
                    categoryType = CategoryType.NATIONALITY,
                    category = field.fieldType,
                    value = field.content ?: String.empty,
                    isRequired = field.required
            )
            "email" -> FormField(
                    label = Localization.dictionary.profileData_fieldCategories_email,
                    type = FormValueType.TEXT,
                    categoryType = CategoryType.EMAIL,
                    category = field.fieldType,
                    value = field.content ?: String.empty,
                    isRequired = field.required
            )
            "city-of-residence" -> FormField(
                    label = Localization.dictionary.profileData_fieldCategories_cityOfResidence,
                    type = FormValueType.TEXT,
                    categoryType = CategoryType.CITY_OF_RESIDENCE,
                    category = field.fieldType,
                    value = field.content ?: String.empty,
                    isRequired = field.required
            )
            "country-of-residence" -> FormField(
                    label = Localization.dictionary.profileData_fieldCategories_countryOfResidence,
                    type = FormValueType.COUNTRY,
                    categoryType = CategoryType.COUNTRY_OF_RESIDENCE,
                    category = field.fieldType,
                    value = field.content ?: String.empty,
                    isRequired = field.required
            )
            "document-number" -> FormField(
                    label = Localization.dictionary.profileData_fieldCategories_documentNumber,
                    type = FormValueType.TEXT,
                    categoryType = CategoryType.DOCUMENT_NUMBER,
                    category = field.fieldType,
                    value = field.content ?: String.empty,
                    isRequired = field.required
            )
            "date-of-birth" -> FormField(
                    label = Localization.dictionary.profileData_fieldCategories_dateOfBirth,
                    type = FormValueType.DATE,
                    categoryType = CategoryType.DATE_OF_BIRTH,
                    category = field.fieldType,
                    value = field.content ?: String.empty,
                    isRequired = field.required
            )
            "date-of-issue" -> FormField(
                    label = Localization.dictionary.profileData_fieldCategories_dateOfIssue,
                    type = FormValueType.DATE,
                    categoryType = CategoryType.DATE_OF_ISSUE,
                    category = field.fieldType,
                    value = field.content ?: String.empty,
                    isRequired = field.required
            )
            "date-of-expiry" -> FormField(
                    label = Localization.dictionary.profileData_fieldCategories_dateOfExpiry,
                    type = FormValueType.DATE,
                    categoryType = CategoryType.DATE_OF_EXPIRY,
                    category = field.fieldType,
                    value = field.content ?: String.empty,
                    isRequired = field.required
            )
            "last-name" -> FormField(
                    label = Localization.dictionary.profileData_fieldCategories_lastName,
                    type = FormValueType.TEXT,
                    categoryType = CategoryType.LAST_NAME,
                    category = field.fieldType,
                    value = field.content ?: String.empty,
                    isRequired = field.required
            )
            else -> FormField(
                    label = field.label!!,
                    type = FormValueType.TEXT,
                    categoryType = CategoryType.CUSTOM,
                    category = field.category,
                    value = field.content ?: String.empty,
                    isRequired = field.required
            )
        }
    }
}
