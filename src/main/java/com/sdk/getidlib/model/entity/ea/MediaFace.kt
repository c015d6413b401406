/*
 * Describes a face media item by media type and kind, nesting its liveness signature under
 * livenessArtifactAttributes; it is not a data class, so it has no value-based equals or copy.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MediaFace (

    @SerializedName("mediaType")
    @Expose
    var mediaType: String? = null,

    @SerializedName("kind")
    @Expose
    var kind: String? = null,

    @SerializedName("livenessArtifactAttributes")
    @Expose
    var livenessArtifactAttributes: LivenessArtifactAttributes? = null

)
