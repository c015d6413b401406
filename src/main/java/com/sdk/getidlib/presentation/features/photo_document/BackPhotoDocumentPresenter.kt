/*
 * Runs the back-side step of a document photo flow: it shows any saved back image, lets the user
 * retake it, and submits the document for checking. At construction it decodes the saved back
 * image from PhotoRepository. onStart shows that image as a preview and logs the screen opening.
 * onUsePhotoClicked sends the document through handleRequest and branches on the response code and
 * side conclusion. Accepted results are checked against required fields and the setup's
 * acceptable-document map before the file ids are stored and onClickAgree runs. Rejected results
 * reset the capture through onRetakeClicked and show a dialog.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.utils.FileEncodeUtils
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.documents.DocumentData
import com.sdk.getidlib.model.entity.documents.DocumentSidesConclusionEnum

class BackPhotoDocumentPresenter(
    repository: PhotoRepository,
    documentTypeRepository: DocumentTypeRepository,
    formRepository: FormRepository,
    setupRepository: SetupRepository,
) : BasePhotoDocumentPresenter(repository, documentTypeRepository, formRepository, setupRepository) {

    override var flowScreen: String? = Screens.BackPhotoDocument.screenKey
    override var eventScreenName: String? = "back"

    /**
     * BitmapFactory.decodeFile returns null for a null path or an undecodable file, so no saved
     * back media leaves this null and no preview is shown.
     */
    private var imageBackSide: Bitmap? = BitmapFactory.decodeFile(repository.getBackDocumentMedia()?.path)
    /**
     * Set before the request is sent and cleared at the end of the result block;
     * isRequestInProgress reports it to the base class.
     */
    private var requestInProgress = false

    override fun onStart() {
        super.onStart()

        imageBackSide?.let { showPreview(it) }

        view.changeTitleToolbar(Localization.dictionary.document_shared_backHeader_mobile)
        // The non-null assertion depends on eventScreenName still being set; it starts as "back".
        // The lambda is the callback passed for the already-exists case.
        eventsRepository.sendStatusOpenedScreen(eventScreenName!!) { showDialogEaAlreadyExists() }
    }

    /**
     * Clears both the local bitmap and the repository media, so a new presenter does not decode
     * the discarded image again.
     */
    override fun onRetakeClicked() {
        imageBackSide = null
        repository.onUpdateBackDocumentMedia(null)
        view.changePreviewVisibility(false)
    }

    override fun onUsePhotoClicked() {
        val acceptableDocuments = setupRepository.getAcceptableDocuments()
        // Read before the request is sent; a null map gives false, so the default fallback below
        // cannot match.
        val documentContainsDefaultKey = acceptableDocuments?.keys?.contains("default") ?: false

        view.showLoading()
        requestInProgress = true
        // A null response or null code fails the 2xx range check and also the 400 check, so it
        // ends in the generic error branch.
        handleRequest(
            isProgressScreen = true,
            requestBlock = {
                documentTypeRepository.sendDocument()
            },
            resultBlock = { response: DocumentData? ->
                if (response?.responseCode in 200..299) {
                    // The conclusion is compared with the enum's value strings. A conclusion
                    // outside the listed ones does nothing here, but MRZ data is still saved
                    // below.
                    when (response?.conclusion) {
                        // These four conclusions count as usable, even when the front side is
                        // missing or the sides come from different documents.
                        DocumentSidesConclusionEnum.ALL_SIDES_PROVIDED.value,
                        DocumentSidesConclusionEnum.OK.value,
                        DocumentSidesConclusionEnum.DIFFERENT_DOCUMENTS.value,
                        DocumentSidesConclusionEnum.FRONT_SIDE_MISSING.value -> {

                            val requiredFields = documentTypeRepository.getRequiredFields()
                            // Keeps the field types of extracted entries that have content. For
                            // example, entries (X, "A") and (Y, "") give [X].
                            val extractedData = response?.extractedData?.filter { it.content.isNullOrEmpty().not() }
                                ?.map { it.fieldType }

                            // If the required-field check fails, the capture is reset without any
                            // dialog.
                            if (isConsistsRequiredFields(requiredFields, extractedData)) {
                                // Branches are tried in order: no restriction, then the entry
                                // keyed by issuingCountry, then "default". With keys {"default",
                                // "DE"} and issuingCountry "FR", firstOrNull yields null for the
                                // second check, so only the "default" entry can accept the
                                // document.
                                when {
                                    // If acceptableDocuments is null or empty, don't validate it
                                    acceptableDocuments.isNullOrEmpty() -> {
                                        // File ids from the response are stored before
                                        // onClickAgree, so the next step can read them.
                                        documentTypeRepository.setFrontId(response?.fileIds?.front)
                                        documentTypeRepository.setBackId(response?.fileIds?.back)
                                        onClickAgree()
                                    }
                                    // Check against the entry whose key equals the document's issuingCountry
                                    consistAcceptableDocument(
                                        acceptableDocuments,
                                        acceptableDocuments.keys.firstOrNull { it == response?.issuingCountry },
                                        response
                                    ) -> {
                                        documentTypeRepository.setFrontId(response?.fileIds?.front)
                                        documentTypeRepository.setBackId(response?.fileIds?.back)
                                        onClickAgree()
                                    }
                                    // Otherwise fall back to the default entry, if present
                                    documentContainsDefaultKey
                                            && consistAcceptableDocument(acceptableDocuments, "default", response) -> {
                                        documentTypeRepository.setFrontId(response?.fileIds?.front)
                                        documentTypeRepository.setBackId(response?.fileIds?.back)
                                        onClickAgree()
                                    }
                                    else -> {
                                        showAcceptableDocumentsError()
                                    }
                                }
                            } else {
                                onRetakeClicked()
                            }
                        }
                        // The back side was not detected; the dialog is shown, then the capture is
                        // reset.
                        DocumentSidesConclusionEnum.BACK_SIDE_MISSING.value -> {
                            view.showErrorDialog(
                                Localization.dictionary.document_errors_missingBackSide,
                                Localization.dictionary.global_shared_pleaseRetake
                            )
                            onRetakeClicked()
                        }
                        // Handled the same way as a failed acceptable-document check.
                        DocumentSidesConclusionEnum.UNACCEPTABLE_DOCUMENT_TYPE.value -> {
                            showAcceptableDocumentsError()
                        }
                        // This branch and UNKNOWN_SIDES reset the capture before showing the same
                        // bad-photo dialog.
                        DocumentSidesConclusionEnum.PHOTO_ISSUES.value ->
                        {
                            onRetakeClicked()
                            view.showErrorDialog(
                                Localization.dictionary.document_badPhoto_noDocument,
                                Localization.dictionary.global_shared_pleaseRetake
                            )
                        }
                        DocumentSidesConclusionEnum.UNKNOWN_SIDES.value ->
                        {
                            onRetakeClicked()
                            view.showErrorDialog(
                                Localization.dictionary.document_badPhoto_noDocument,
                                Localization.dictionary.global_shared_pleaseRetake
                            )
                        }
                    }
                    // Runs for every 2xx response that has extracted data, whichever conclusion
                    // branch ran, including branches that reset the capture.
                    response?.extractedData?.let { extractedData -> saveMrz(extractedData) }
                } else if (response?.responseCode == 400) {
                    // A 400 response is treated as a bad image: the capture is cleared and the
                    // user is asked to retake.
                    onRetakeClicked()
                    view.showErrorDialog(
                        Localization.dictionary.errors_shared_badRequest,
                        Localization.dictionary.global_shared_pleaseRetake
                    )
                } else {
                    view.showError("Ooops: Something else went wrong")
                }
                view.hideLoading()
                requestInProgress = false
            }
        )
    }

    override fun isRequestInProgress(): Boolean = requestInProgress

    /**
     * Shared by the unacceptable-type conclusion and the failed acceptable-document checks. The
     * capture is reset before the dialog appears.
     */
    private fun showAcceptableDocumentsError() {
        onRetakeClicked()
        view.showErrorDialog(Localization.dictionary.document_errors_unacceptableDocumentType, String.empty)
    }

    /**
     * Scales the captured bitmap and writes it to a fixed path under filesDir. The repository
     * keeps that file, so a later presenter can decode it at construction.
     */
    override fun saveImage(image: Bitmap, context: Context) {
        imageBackSide = FileEncodeUtils().scaleDocumentImage(image)
        imageBackSide?.let { bitmap ->
            repository.onUpdateBackDocumentMedia(
                FileEncodeUtils().getImageFile(
                    context.filesDir.absolutePath + "/document_image_back",
                    bitmap
                )
            )
        }
    }
}
