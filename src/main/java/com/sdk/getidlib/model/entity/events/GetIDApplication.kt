/*
 * Parcelable holder for an application id, which defaults to String.empty.
 */
package com.sdk.getidlib.model.entity.events

import android.os.Parcelable
import com.sdk.getidlib.helpers.empty
import kotlinx.android.parcel.Parcelize

@Parcelize
class GetIDApplication(var applicationId: String = String.empty) : Parcelable
