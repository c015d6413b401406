/*
 * Parcelable string map of the host's profile data, carried in the launch Intent.
 */
package com.sdk.getidlib.model.app.auth

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProfileData(var data: Map<String, String>? = null) : Parcelable
