/*
 * Records one face entry by kind, file id and signature, each a nullable string that defaults to
 * null.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Face(

		@SerializedName("kind")
		@Expose
		var kind: String? = null,

		@SerializedName("fileId")
		@Expose
		var fileId: String? = null,

		@SerializedName("signature")
		@Expose
		var signature: String? = null

)
