/*
 * Parcelable liveness settings holding a randomizer flag that is true by default and a nullable
 * action list that defaults to empty.
 */
package com.sdk.getidlib.model.app.liveness

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LivenessConfig(var isSequenceRandomizerEnabled: Boolean = true, var activeLivenessActions: List<LivenessAction>? = emptyList())
    : Parcelable
