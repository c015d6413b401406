/*
 * Defines the contract for holding the user's chosen country and document, the capture options,
 * the front and back identifiers, the required fields and the MRZ text. It also defines
 * sendDocument, which uploads the captured document photos. Implementations hold this as shared
 * runtime state rather than returning copies per call.
 */
package com.sdk.getidlib.model.data.repository.document_type

import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.model.entity.documents.DocumentData
import retrofit2.Response

interface DocumentTypeRepository {

    fun onUpdateCountry(country: Country)

    fun getCountry(): Country

    fun onUpdateDocument(document: Document)

    fun getDocument(): Document

    fun getPrefillRequired(): Boolean

    fun setPrefillRequired(isPrefillRequired: Boolean)

    fun saveMrzRecord(mrz: String)

    fun getMrzRecord(): String

    fun getAllowDocumentPhotosFromGallery(): Boolean

    fun saveAllowDocumentPhotosFromGallery(isAllow: Boolean)

    fun setShowGuideline(showGuideline: Boolean)

    fun isShowGuideline(): Boolean

    /**
     * Suspends while the upload runs and returns the raw Retrofit response. Callers must check the
     * success flag and the body themselves.
     */
    suspend fun sendDocument(): Response<DocumentData>

    fun setFromGallery(fromGallery: Boolean)

    fun getFromGallery(): Boolean

    fun setFrontId(front: String?)

    fun getFrontId(): String?

    fun setBackId(back: String?)

    fun getBackId(): String?

    fun setRequiredFields(requiredFields: List<String>)

    fun getRequiredFields(): List<String>
}
