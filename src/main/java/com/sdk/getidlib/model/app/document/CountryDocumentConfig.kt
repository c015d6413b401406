/*
 * Holds document capture settings in a data class that Android can parcel and pass between
 * components.
 */
package com.sdk.getidlib.model.app.document

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CountryDocumentConfig(
    var acceptableCountries: List<String>? = listOf(),
    var acceptableDocumentTypes: List<String>? = listOf(),
    var allowDocumentPhotosFromGallery: Boolean? = true,
    var isShowGuideline: Boolean? = true,
    var acceptableDocuments: Map<List<String>, List<DocumentEnum>>? = emptyMap(),
    var interactiveDocumentStep: Boolean? = false
) : Parcelable
