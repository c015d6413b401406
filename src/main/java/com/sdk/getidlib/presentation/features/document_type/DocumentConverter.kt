/*
 * Maps the document type codes from country data to localized Document entries, and maps a chosen
 * document back to its capture layout. getDocumentField returns a Document with the localized
 * title and the original code as its name for six known codes, and null for any other code.
 * getDocumentComposition reads that name to choose single, front/back or top/bottom capture.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.photo_document.DocumentState

object DocumentConverter {

    fun getDocumentField(document: String) = when (document) {
        "id-card" ->
            getField(Localization.dictionary.document_types_idCard, document)
        "passport" ->
            getField(Localization.dictionary.document_types_passport, document)
        "residence-permit" ->
            getField(Localization.dictionary.document_types_residencePermit, document)
        "driving-licence" ->
            getField(Localization.dictionary.document_types_drivingLicence, document)
        "tax-card" ->
            getField(Localization.dictionary.document_types_tax_card, document)
        "voter-card" ->
            getField(Localization.dictionary.document_types_voterCard, document)
        else -> null
    }

    /**
     * Unlisted names fall back to SINGLE like a passport, so "tax-card" and "voter-card" get
     * single-side capture.
     */
    fun getDocumentComposition(document: Document): DocumentState = when (document.name) {
        "passport" -> DocumentState.SINGLE
        "id-card", "driving-licence", "residence-permit" -> DocumentState.FRONT_BACK
        "top-bottom" -> DocumentState.TOP_BOTTOM
        else -> DocumentState.SINGLE
    }

    private fun getField(title: String, name: String) = Document(title, false, name)
}
