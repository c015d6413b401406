/*
 * Gson response wrapper that adds the JSON "locales" array, as a nullable list of Locales, to
 * BaseResponse.
 */
package com.sdk.getidlib.model.entity.localization

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

class LocalesResponse(

	@field:SerializedName("locales")
	@field:Expose
	var locales: List<Locales>? = null

) : BaseResponse()
