/*
 * Lists the kinds of verification-flow event, made Parcelable so an Event holding one can be
 * parceled.
 */
package com.sdk.getidlib.app.common.receivers.event

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
enum class EventType : Parcelable {
    EVENT_ERROR,
    EVENT_START,
    EVENT_CANCEL,
    EVENT_COMPLETE
}
