/*
 * Gson model of one extracted value: a field type label paired with its text content, both
 * nullable.
 */
package com.sdk.getidlib.model.entity.documents

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Field(
    @SerializedName("fieldType")
    @Expose
    var fieldType: String?,
    @SerializedName("content")
    @Expose
    var content: String?
)
