/*
 * Holds one document's issuing country, document type, image file references and gallery flag,
 * each mapped by Gson to a JSON key of the same name.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.documents.FileIds

/**
 * Every field is nullable and defaults to null, so the class can be built with no arguments and a
 * key missing from the JSON stays null.
 */
data class Document(

		@SerializedName("issuingCountry")
		@Expose
		var issuingCountry: String? = null,

		@SerializedName("documentType")
		@Expose
		var documentType: String? = null,

		@SerializedName("images")
		@Expose
		var images: FileIds? = null,

		@SerializedName("fromGallery")
		@Expose
		var fromGallery: Boolean? = null

)
