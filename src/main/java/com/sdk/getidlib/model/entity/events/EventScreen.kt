/*
 * Screen event that Gson writes as JSON and that can be passed between Android components as a
 * Parcelable.
 */
package com.sdk.getidlib.model.entity.events

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel read and write code from the four constructor properties.
 */
@Parcelize
data class EventScreen(
    @SerializedName("step")
    @Expose
    var step: String? = null,
    @SerializedName("stepPhase")
    @Expose
    var stepPhase: String? = null,
    @SerializedName("clientTimestamp")
    @Expose
    var clientTimestamp: String? = null,
    @SerializedName("livenessServerMessage")
    @Expose
    var livenessServerMessage: String? = null
) : Parcelable
