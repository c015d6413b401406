/*
 * Metadata body mapped to JSON by Gson, with each key taken from its annotation.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a partly filled request can be built; under Gson's default
 * settings, null fields are left out of the JSON.
 */
data class MetadataRequest(
    @SerializedName("clientTimestamp")
    @Expose
    var clientTimestamp: String? = null,
    @SerializedName("livenessSchemaVersion")
    @Expose
    var livenessSchemaVersion: String? = null,
    @SerializedName("locale")
    @Expose
    var locale: String? = null,
    @SerializedName("selectedLocale")
    @Expose
    var selectedLocale: String? = null,
    @SerializedName("deviceId")
    @Expose
    var deviceId: String? = null,
    @SerializedName("flowName")
    @Expose
    var flowName: String? = null,
    @SerializedName("externalId")
    @Expose
    var externalId: String? = null,
    @SerializedName("labels")
    @Expose
    var labels: Map<String, String>? = null
)
