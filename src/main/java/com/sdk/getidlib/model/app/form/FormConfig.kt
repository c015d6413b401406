/*
 * Parcelable form configuration type that carries no fields of its own.
 */
package com.sdk.getidlib.model.app.form

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class FormConfig : Parcelable
