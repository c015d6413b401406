/*
 * One entry of the data form. It holds a title, an input kind and a category, plus a changeable
 * value, the server's field type, a required flag and an attached file.
 */
package com.sdk.getidlib.model.app.form

import java.io.File
import java.util.UUID

class FormField(
    val title: String,
    val valueType: FormValueType,
    val category: CategoryType = CategoryType.CUSTOM
) {
    var fieldType: String = ""
    var value: String = ""
    var isRequired: Boolean = false
    var file: File? = null
    /**
     * Random for each instance, so two fields with the same title still get different ids.
     */
    val id: String = UUID.randomUUID().toString()

    // Built from a configuration field: "category" is the server's field type
    constructor(
        label: String,
        type: FormValueType,
        categoryType: CategoryType,
        category: String?,
        value: String,
        isRequired: Boolean
    ) : this(label, type, categoryType) {
        this.fieldType = category ?: ""
        this.value = value
        this.isRequired = isRequired
    }
}
