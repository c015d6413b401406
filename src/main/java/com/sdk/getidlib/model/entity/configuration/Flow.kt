/*
 * Holds one flow step's configuration as Gson maps it from JSON: its component, the fields it
 * collects and flags for guide, document choice and gallery use. It also carries required fields
 * and per-country document types, plus optional servers, phrases, video length and jwt.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

/**
 * Only the last five properties are var, so only those can be reassigned after construction.
 */
data class Flow(
    @SerializedName("component")
    val component: String,
    @SerializedName("fields")
    val fields: List<Fields>,
    @SerializedName("showGuide")
    val showGuide: Boolean = true,
    @SerializedName("showDocumentChoice")
    val showDocumentChoice: Boolean = true,
    @SerializedName("allowFromGallery")
    val allowFromGallery: Boolean = true,
    @SerializedName("requiredFields")
    val requiredFields: List<String>?,
    @SerializedName("countriesDocumentTypes")
    val countriesDocumentTypes: List<CountriesDocumentTypes>?,
    @SerializedName("fallbackServers")
    var fallbackServers: List<String>? = null,
    @SerializedName("phrases")
    var phrases: List<String>? = null,
    @SerializedName("maxVideoDuration")
    var maxVideoDuration: Int? = null,
    @SerializedName("servers")
    var servers: List<String>? = null,
    @SerializedName("jwt")
    var jwt: String? = null
)
