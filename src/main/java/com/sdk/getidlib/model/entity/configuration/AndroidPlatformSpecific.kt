/*
 * Gson model of Android-specific settings, where each field maps to its JSON key and stays null
 * when that key is absent.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

class AndroidPlatformSpecific(
    @SerializedName("integrationLang")
    val integrationLang: String?,
    @SerializedName("installation")
    val installation: String?,
    @SerializedName("initialization")
    val initialization: String?
)
