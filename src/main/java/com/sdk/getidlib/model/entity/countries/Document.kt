/*
 * Data holder for a document entry that Gson can fill and Android can pass as a Parcelable.
 */
package com.sdk.getidlib.model.entity.countries

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Document(var title: String = "", var isActive: Boolean = false, @SerializedName("name") @Expose var name: String? = null) : Parcelable
