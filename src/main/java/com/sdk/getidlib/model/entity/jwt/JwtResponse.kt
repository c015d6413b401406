/*
 * Token call response; token is null when the JSON has no "token" key.
 */
package com.sdk.getidlib.model.entity.jwt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

class JwtResponse(
    @SerializedName("token")
    @Expose
    var token: String? = null
) : BaseResponse()
