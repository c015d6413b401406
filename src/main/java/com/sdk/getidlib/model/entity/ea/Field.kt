/*
 * Holds one typed data field with its category and content as nullable strings, which Gson maps by
 * the annotated keys.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Field (

	@SerializedName("fieldType")
	@Expose
	var fieldType: String? = null,

	@SerializedName("category")
	@Expose
	var category: String? = null,

	@SerializedName("content")
	@Expose
	var content: String? = null

)
