/*
 * Parcelable liveness step holding a title, its LivenessType and an active flag, which defaults to
 * false.
 */
package com.sdk.getidlib.model.app.liveness

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LivenessAction(var title: String = "", var valueType: LivenessType, var isActive: Boolean = false) : Parcelable
