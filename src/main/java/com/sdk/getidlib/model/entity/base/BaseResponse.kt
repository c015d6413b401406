/*
 * Common response fields, the response code and the status code; each is null when the JSON lacks
 * it.
 */
package com.sdk.getidlib.model.entity.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class BaseResponse(
    @SerializedName("responseCode")
    @Expose
    var responseCode: Int? = null,

    @SerializedName("statusCode")
    @Expose
    var statusCode: String? = null
)
