/*
 * Gson response pairing a required sdkPermissions Property with a nullable SdkConfiguration; as a
 * data class it gets value-based equals, hashCode and copy.
 */
package com.sdk.getidlib.model.entity.permisions

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

data class Permissions(
    @SerializedName("sdkPermissions")
    @Expose
    var sdkPermissions: Property,

    @SerializedName("sdkConfiguration")
    @Expose
    var sdkConfiguration: SdkConfiguration?
) : BaseResponse()
