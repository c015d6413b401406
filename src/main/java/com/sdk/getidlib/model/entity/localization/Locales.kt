/*
 * Gson model of one locale entry: a display label, a default flag and a locale string, all
 * nullable.
 */
package com.sdk.getidlib.model.entity.localization

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Locales(

	@field:SerializedName("label")
	@field:Expose
	var label: String? = null,

	@field:SerializedName("default")
	@field:Expose
	var default: Boolean? = null,

	@field:SerializedName("locale")
	@field:Expose
	var locale: String? = null
)
