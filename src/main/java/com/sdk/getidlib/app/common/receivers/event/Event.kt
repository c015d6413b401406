/*
 * Wraps one verification-flow event so it can be written to a Parcel.
 */
package com.sdk.getidlib.app.common.receivers.event

import android.os.Parcelable

import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError

import kotlinx.android.parcel.Parcelize

/**
 * Both payloads default to null, so a start or cancel event can be built from its type alone.
 */
@Parcelize
data class Event (
    var eventType: EventType,
    var errorValue: GetIDError? = null,
    var application: GetIDApplication? = null
) : Parcelable
