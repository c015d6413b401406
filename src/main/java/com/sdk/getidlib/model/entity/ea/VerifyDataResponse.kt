/*
 * Verification response whose JSON applicationId key fills its one declared field; any other
 * fields come from BaseResponse.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

class VerifyDataResponse(
    @SerializedName("applicationId")
    @Expose
    var applicationId: String
) : BaseResponse()
