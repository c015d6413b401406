/*
 * Parcelable selfie settings holding a single mutable flag.
 */
package com.sdk.getidlib.model.app.selfie

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * isShowGuidelines defaults to true when omitted.
 */
@Parcelize
data class SelfieConfig(var isShowGuidelines: Boolean = true) : Parcelable
