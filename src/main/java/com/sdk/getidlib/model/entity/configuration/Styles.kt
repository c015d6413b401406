/*
 * Pairs an optional style name with an optional Theme, both read by Gson.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

data class Styles(
    @SerializedName("name")
    val name: String?,
    @SerializedName("theme")
    val theme: Theme?
)
