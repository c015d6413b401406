/*
 * Parcelable enum listing exactly two liveness kinds, SMILE and CLOSED_EYES.
 */
package com.sdk.getidlib.model.app.liveness

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class LivenessType : Parcelable  {
    SMILE,
    CLOSED_EYES,
}
