/*
 * Gson model of the configuration response, holding a name, dictionary, flow list, platform
 * settings and optional styles.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

/**
 * Gson skips Kotlin null checks, so dictionary, flow and platformSpecific may still be null when
 * the JSON omits them.
 */
data class ConfigurationResponse(
    @SerializedName("name")
    val name: String?,
    @SerializedName("dictionary")
    val dictionary: String,
    @SerializedName("flow")
    val flow: List<Flow>,
    @SerializedName("platformSpecific")
    val platformSpecific: PlatformSpecific,
    @SerializedName("styles")
    val styles: Styles?,
) : BaseResponse()
