/*
 * Holds one application under the JSON key "application", for Gson to write or read.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EnvelopedAppRequest (

    @SerializedName("application")
    @Expose
    var application: EnvelopedApplication? = null

)
