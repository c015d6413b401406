/*
 * Meaning of a form field, such as a name or a date; FormField defaults to CUSTOM.
 */
package com.sdk.getidlib.model.app.form

enum class CategoryType {
    FIRST_NAME,
    LAST_NAME,
    EMAIL,
    DATE_OF_BIRTH,
    ADDRESS,
    BIRTH_PLACE,
    NATIONALITY,
    PERSONAL_NUMBER,
    DOCUMENT_NUMBER,
    SEX,
    CUSTOM,
    PHONE_NUMBER,
    CITY_OF_RESIDENCE,
    COUNTRY_OF_RESIDENCE,
    DATE_OF_ISSUE,
    DATE_OF_EXPIRY,
}
