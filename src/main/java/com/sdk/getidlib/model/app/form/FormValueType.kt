/*
 * Input kinds a form field can take, from plain text to a file.
 */
package com.sdk.getidlib.model.app.form

enum class FormValueType {
    TEXT,
    DATE,
    SEX,
    COUNTRY,
    FILE,
}
