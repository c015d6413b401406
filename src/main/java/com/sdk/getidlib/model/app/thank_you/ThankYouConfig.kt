/*
 * Parcelable holder of three mutable text values.
 */
package com.sdk.getidlib.model.app.thank_you

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field has a default, so ThankYouConfig() needs no arguments.
 */
@Parcelize
data class ThankYouConfig(
    var title: String = "Thank you",
    var detailsText: String = "The identification process is complete. Results are delivered to a service provider.",
    var buttonTitle: String = "Done",
) : Parcelable
