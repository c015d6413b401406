/*
 * Gson response carrying a translation dictionary, a list of Locales and a single locale string,
 * read from the JSON keys "translations", "locales" and "locale" on top of BaseResponse.
 */
package com.sdk.getidlib.model.entity.localization

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.app.common.objects.TranslateDictionary
import com.sdk.getidlib.model.entity.base.BaseResponse

class LocalizationResponse(
    @field:SerializedName("translations")
    @field:Expose
    var translations: TranslateDictionary? = null,

    @field:SerializedName("locales")
    @field:Expose
    var locales: List<Locales>? = null,

    @field:SerializedName("locale")
    @field:Expose
    var locale: String? = null

) : BaseResponse()
