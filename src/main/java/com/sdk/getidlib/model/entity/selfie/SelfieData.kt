/*
 * Gson response for a selfie result with four nullable strings: a file id, a conclusion, an
 * external error text and an error code.
 */
package com.sdk.getidlib.model.entity.selfie

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

class SelfieData(
    @field:SerializedName("fileId")
    @field:Expose
    var fileId: String? = null,

    @field:SerializedName("conclusion")
    @field:Expose
    var conclusion: String? = null,

    @field:SerializedName("externalError")
    @field:Expose
    var externalError: String? = null,

    @field:SerializedName("errorCode")
    @field:Expose
    var errorCode: String? = null
) : BaseResponse()
