/*
 * Parcelable token payload; Gson fills customerId from the JSON key of the same name.
 */
package com.sdk.getidlib.model.app.auth

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TokenResponse(
    @SerializedName("customerId")
    @Expose
    var customerId: String? = null
) : Parcelable
