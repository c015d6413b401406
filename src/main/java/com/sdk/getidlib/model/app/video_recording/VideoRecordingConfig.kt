/*
 * Parcelable holder of a text and an integer duration, both mutable.
 */
package com.sdk.getidlib.model.app.video_recording

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Both fields have defaults, allowing no-argument construction.
 */
@Parcelize
data class VideoRecordingConfig(
    var readableText: String = "My name is ...",
    var duration: Int = 10
): Parcelable
