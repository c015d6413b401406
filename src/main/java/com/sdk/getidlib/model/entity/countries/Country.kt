/*
 * Gson model of a country entry, with every field nullable and null by default when the JSON omits
 * it.
 */
package com.sdk.getidlib.model.entity.countries

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("name")
    var name: String? = null,

    @SerializedName("country")
    var country: String? = null,

    @SerializedName("documentTypes")
    var documentTypes: List<String>? = null
)
