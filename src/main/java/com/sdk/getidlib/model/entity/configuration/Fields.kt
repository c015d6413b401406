/*
 * Gson model of one field entry: its type, language, optional content, label and category, and
 * whether it is required.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

data class Fields(
    @SerializedName("fieldType")
    val fieldType: String,
    @SerializedName("language")
    val language: String,
    @SerializedName("content")
    val content: String?,
    @SerializedName("required")
    val required: Boolean,
    @SerializedName("label")
    val label: String?,
    @SerializedName("category")
    val category: String?,
)
