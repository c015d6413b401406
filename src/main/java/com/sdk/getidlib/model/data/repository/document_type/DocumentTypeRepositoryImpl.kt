/*
 * Implements the document-type repository by passing every getter and setter straight through to
 * one AppDocumentTypeState, so any repository sharing that state object sees the same values.
 * sendDocument takes a different path. It reads the captured front and back images from
 * AppPhotoState, wraps each one that exists as a JPEG multipart part, and posts both through the
 * service from NetworkComponent. The images must be stored in AppPhotoState before sendDocument
 * runs, because a side with no image is passed as null.
 */
package com.sdk.getidlib.model.data.repository.document_type

import com.sdk.getidlib.app.common.objects.PhotoEnum
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.data.cache.runtime.AppDocumentTypeState
import com.sdk.getidlib.model.data.cache.runtime.AppPhotoState
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.model.entity.documents.DocumentData
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

internal class DocumentTypeRepositoryImpl(
        private val documentTypeState: AppDocumentTypeState,
        private val photoState: AppPhotoState,
        private val networkComponent: NetworkComponent
) : DocumentTypeRepository {

    override fun onUpdateCountry(country: Country) {
        documentTypeState.country = country
    }

    override fun getCountry(): Country {
        return documentTypeState.country
    }

    override fun onUpdateDocument(document: Document) {
        documentTypeState.document = document
    }

    override fun getDocument(): Document {
        return documentTypeState.document
    }

    override fun getPrefillRequired(): Boolean {
        return documentTypeState.isPrefillRequire
    }

    override fun setPrefillRequired(isPrefillRequired: Boolean) {
        documentTypeState.isPrefillRequire = isPrefillRequired
    }

    override fun saveMrzRecord(mrz: String) {
        documentTypeState.mrzRecord = mrz
    }

    override fun getMrzRecord(): String {
        return documentTypeState.mrzRecord
    }

    override fun getAllowDocumentPhotosFromGallery(): Boolean {
        return documentTypeState.allowDocumentPhotosFromGallery
    }

    override fun saveAllowDocumentPhotosFromGallery(isAllow: Boolean) {
        documentTypeState.allowDocumentPhotosFromGallery = isAllow
    }

    override fun setShowGuideline(showGuideline: Boolean) {
        documentTypeState.isShowGuideline = showGuideline
    }

    override fun isShowGuideline(): Boolean {
        return documentTypeState.isShowGuideline
    }

    override fun getFromGallery(): Boolean {
        return documentTypeState.fromGallery
    }

    override fun setFromGallery(fromGallery: Boolean) {
        documentTypeState.fromGallery = fromGallery
    }

    override fun getFrontId(): String? {
        return documentTypeState.frontId
    }

    /**
     * Accepts null, which clears any previously stored front identifier.
     */
    override fun setFrontId(front: String?) {
        documentTypeState.frontId = front
    }

    override fun getBackId(): String? {
        return documentTypeState.backId
    }

    override fun setBackId(back: String?) {
        documentTypeState.backId = back
    }

    override fun setRequiredFields(requiredFields: List<String>) {
        documentTypeState.requiredFields = requiredFields
    }

    override fun getRequiredFields(): List<String> {
        return documentTypeState.requiredFields
    }

    override suspend fun sendDocument(): Response<DocumentData> {
        // Streams the file as a request body typed image/jpeg. If frontDocumentMedia is null, the
        // let block is skipped and frontDocPhoto stays null.
        val frontDocPhoto = photoState.frontDocumentMedia?.let {
            val requestFile = it.asRequestBody("image/jpeg".toMediaTypeOrNull())
            // The form field name comes from the enum constant lowercased with Locale.US, so FRONT
            // becomes "front" whatever the device locale is. The file name is always "blob".
            MultipartBody.Part.createFormData(PhotoEnum.FRONT.name.toLowerCase(Locale.US), "blob", requestFile)
        }

        val backDocPhoto = photoState.backDocumentMedia?.let {
            val requestFile = it.asRequestBody("image/jpeg".toMediaTypeOrNull())
            // Follows the same rule as the front part: BACK becomes the field "back", with file
            // name "blob".
            MultipartBody.Part.createFormData(PhotoEnum.BACK.name.toLowerCase(Locale.US), "blob", requestFile)
        }

        // appService() is called on each upload. An HTTP error status comes back as a
        // non-successful Response, while a transport failure is thrown to the caller.
        return networkComponent.appService().sendDocumentPhoto(frontDocPhoto, backDocPhoto)
    }
}
