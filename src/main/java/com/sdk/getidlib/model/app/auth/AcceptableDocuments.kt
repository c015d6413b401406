/*
 * Parcelable map, keyed by string, of the document kinds the host accepts.
 */
package com.sdk.getidlib.model.app.auth

import android.os.Parcelable
import com.sdk.getidlib.model.app.document.DocumentEnum
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AcceptableDocuments(var data: Map<String, List<DocumentEnum>>? = null) : Parcelable
