/*
 * Response whose payload of type T sits under the JSON key "data".
 */
package com.sdk.getidlib.model.entity.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataResponse<T>(
    @SerializedName("data")
    @Expose
    var data: T? = null
) : BaseResponse()
