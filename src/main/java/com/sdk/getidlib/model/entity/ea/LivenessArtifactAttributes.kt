/*
 * Carries a liveness artifact's signature; as a plain class, it compares by identity rather than
 * by value.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LivenessArtifactAttributes (

    @SerializedName("signature")
    @Expose
    var signature: String? = null

)
