/*
 * Runs the front-side document capture screen. On construction it reloads any front image already
 * stored in the photo repository. On start it sets the toolbar title, reports the screen opening
 * and adjusts the screen flow list. saveImage scales a captured photo and stores it as the front
 * media. onUsePhotoClicked sends the document and routes the server's conclusion to one of three
 * outcomes: continue, capture the back side, or retake with an error. The image, the request flag,
 * docState from the base presenter and the flowRepository list are shared between these steps.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.utils.FileEncodeUtils
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.documents.DocumentSidesConclusionEnum

class FrontPhotoDocumentPresenter(
    repository: PhotoRepository,
    documentTypeRepository: DocumentTypeRepository,
    formRepository: FormRepository,
    setupRepository: SetupRepository
) : BasePhotoDocumentPresenter(
    repository, documentTypeRepository, formRepository, setupRepository
) {
    /**
     * Set in sendEventOpenedScreen: "front-or-single" when docState is SINGLE, "front" for every
     * other state.
     */
    override var eventScreenName: String? = null
    private lateinit var context: Context
    /**
     * Scaled front image used for the preview; retake sets it back to null.
     */
    private var imageFrontSide: Bitmap? = null
    /**
     * True from the moment the request starts until the response callback finishes; read through
     * isRequestInProgress().
     */
    private var isRequestInProgress = false

    override var flowScreen: String? = Screens.FrontPhotoDocument.screenKey

    init {
        // Restores the preview from front media stored earlier; stays null when nothing is stored
        // or the file can't be decoded.
        imageFrontSide = BitmapFactory.decodeFile(repository.getFrontDocumentMedia()?.path)
    }

    override fun onStart() {
        super.onStart()
        imageFrontSide?.let { showPreview(it) }
        documentTypeRepository.setFromGallery(false)
        changeToolbarTitle()
        sendEventOpenedScreen()
        // This runs after sendEventOpenedScreen, so the back photo item that method may have
        // inserted is removed again here, along with the back guideline. The back screens come
        // back only through goToBackDocumentPhoto.
        val flows = flowRepository.getActiveFlows().filter {
            it.name != Screens.BackPhotoDocument.screenKey
                    && it.name != Screens.BackGuideline.screenKey
        }
        flowRepository.onUpdateFlows(flows)
    }

    private fun changeToolbarTitle() {
        view.changeTitleToolbar(
            when (docState) {
                // Only SINGLE uses the single-document header; every other state gets the front
                // header.
                DocumentState.SINGLE -> Localization.dictionary.document_shared_singleHeader_mobile
                else -> Localization.dictionary.document_shared_frontHeader_mobile
            }
        )
    }

    private fun sendEventOpenedScreen() {
        eventScreenName = if (docState == DocumentState.SINGLE) "front-or-single" else "front"
        val backDocumentPhotoFlowItem = ScreenFlowItem(
            Screens.BackPhotoDocument.screenKey,
            true
        )
        // Any existing back photo item is dropped first, then re-inserted at the next-screen index
        // for two-sided states, so it directly follows this screen.
        val flows =
            flowRepository.getActiveFlows().filter { it.name != Screens.BackPhotoDocument.screenKey }
                .toMutableList()
        if (docState == DocumentState.FRONT_BACK || docState == DocumentState.TOP_BOTTOM) {
            if (!flows.contains(backDocumentPhotoFlowItem)) {
                flows.add(flowRepository.getIndexNextScreen(), backDocumentPhotoFlowItem)
            }
        }
        flowRepository.onUpdateFlows(flows)
        // The lambda is handed to the events repository, which decides when the "already exists"
        // dialog is shown.
        eventsRepository.sendStatusOpenedScreen(eventScreenName!!) {
            showDialogEaAlreadyExists()
        }
    }

    /**
     * Clears both the in-memory image and the stored front media, then hides the preview. Most
     * error branches below call this.
     */
    override fun onRetakeClicked() {
        imageFrontSide = null
        repository.onUpdateFrontDocumentMedia(null)
        view.changePreviewVisibility(false)
    }

    override fun onUsePhotoClicked() {
        val acceptableDocumentTypes = setupRepository.getAcceptableDocuments()
        val defaultKey = "default"
        // "default" is a fallback entry in the acceptable-documents map, used when the issuing
        // country has no key of its own.
        val isContainDefaultTypes = acceptableDocumentTypes?.keys?.contains(defaultKey) ?: false
        view.showLoading()
        isRequestInProgress = true
        handleRequest(true, { ->
            documentTypeRepository.sendDocument()
        }, {
            kotlin.run {
                if ((it?.responseCode != null) && (it.responseCode in 200..299)) {
                    // A conclusion matching none of these branches does nothing here, but loading
                    // is still hidden below.
                    when (it.conclusion) {
                        DocumentSidesConclusionEnum.ALL_SIDES_PROVIDED.value,
                        DocumentSidesConclusionEnum.OK.value,
                        DocumentSidesConclusionEnum.DIFFERENT_DOCUMENTS.value
                        -> {
                            // These three conclusions count as an accepted front. Any back id from
                            // an earlier attempt is cleared.
                            documentTypeRepository.setBackId(null)
                            val requiredFields = documentTypeRepository.getRequiredFields()
                            // Keeps only field types whose content is non-empty, so a field
                            // returned with "" does not count toward the required fields.
                            val extractedData = it.extractedData?.filter { data ->
                                !data.content.isNullOrEmpty()
                            }?.map { data -> data.fieldType }
                            // If a required field is missing, the user retakes without an error
                            // dialog.
                            if (isConsistsRequiredFields(requiredFields, extractedData)) {
                                if (!acceptableDocumentTypes.isNullOrEmpty()) {
                                    // Looks for the map key equal to the document's issuing
                                    // country, or null if there is none.
                                    val docCountryType =
                                        acceptableDocumentTypes.keys.firstOrNull { docCountry ->
                                            docCountry == it.issuingCountry
                                        }
                                    if (consistAcceptableDocument(
                                            acceptableDocumentTypes,
                                            docCountryType,
                                            it
                                        )) {
                                        documentTypeRepository.setFrontId(it.fileIds?.front)
                                        onClickAgree()
                                    } else if (isContainDefaultTypes && docCountryType == null && consistAcceptableDocument(
                                            acceptableDocumentTypes,
                                            defaultKey,
                                            it
                                        )) {
                                        documentTypeRepository.setFrontId(it.fileIds?.front)
                                        onClickAgree()
                                    } else {
                                        showAcceptableDocumentsError()
                                    }
                                } else { //if no acceptable documents list received
                                    documentTypeRepository.setFrontId(it.fileIds?.front)
                                    onClickAgree()
                                }
                            } else {
                                onRetakeClicked()
                            }
                        }
                        DocumentSidesConclusionEnum.FRONT_SIDE_MISSING.value -> {
                            view.showErrorDialog(
                                Localization.dictionary.document_errors_missingFrontSide,
                                Localization.dictionary.global_shared_pleaseRetake
                            )
                            onRetakeClicked()
                        }
                        // Uses the same acceptance checks as the accepted-front branch but skips
                        // the required-field check, then moves on to capture the back side.
                        DocumentSidesConclusionEnum.BACK_SIDE_MISSING.value -> {
                            if (!acceptableDocumentTypes.isNullOrEmpty()) {
                                val docCountryType =
                                    acceptableDocumentTypes.keys.firstOrNull { docCountry ->
                                        docCountry == it.issuingCountry
                                    }
                                if (consistAcceptableDocument(
                                        acceptableDocumentTypes,
                                        docCountryType,
                                        it
                                    )) {
                                    documentTypeRepository.setFrontId(it.fileIds?.front)
                                    goToBackDocumentPhoto()
                                } else if (isContainDefaultTypes && docCountryType == null && consistAcceptableDocument(
                                        acceptableDocumentTypes,
                                        defaultKey,
                                        it
                                    )) {
                                    documentTypeRepository.setFrontId(it.fileIds?.front)
                                    goToBackDocumentPhoto()
                                } else {
                                    showAcceptableDocumentsError()
                                }
                            } else { //if no acceptable documents list received
                                documentTypeRepository.setFrontId(it.fileIds?.front)
                                goToBackDocumentPhoto()
                            }
                        }
                        // Retakes first, then shows a message built from the reported photo
                        // issues.
                        DocumentSidesConclusionEnum.PHOTO_ISSUES.value -> {
                            onRetakeClicked()
                            view.showErrorDialog(
                                getPhotoIssueMessage(it.photoIssues),
                                String.empty
                            )
                        }
                        DocumentSidesConclusionEnum.UNACCEPTABLE_DOCUMENT_TYPE.value -> showAcceptableDocumentsError()
                        DocumentSidesConclusionEnum.UNKNOWN_SIDES.value -> {
                            onRetakeClicked()
                            view.showErrorDialog(
                                Localization.dictionary.document_badPhoto_noDocument,
                                Localization.dictionary.global_shared_pleaseRetake
                            )
                        }
                    }
                    // Runs for every 2xx response that has extracted data, after the conclusion
                    // branch, even when that branch triggered a retake.
                    it.extractedData?.let { data -> saveMrz(data) }
                } else if ((it?.responseCode != null) && (it.responseCode == 400)) {
                    onRetakeClicked()
                    view.showErrorDialog(
                        Localization.dictionary.errors_shared_badRequest,
                        Localization.dictionary.global_shared_pleaseRetake
                    )
                } else {
                    // Covers a null response and any other status code.
                    view.showError("Ooops: Something else went wrong")
                }
                // Reached on every response path, so the loading indicator and the request flag
                // are always reset here.
                view.hideLoading()
                isRequestInProgress = false
            }
        })
    }

    override fun isRequestInProgress(): Boolean {
        return isRequestInProgress
    }

    /**
     * Forces docState to FRONT_BACK whatever it was before. The guideline is inserted after the
     * back photo item, at the next-screen index; if that index hasn't changed between the two
     * calls, the guideline comes before the back photo.
     */
    private fun goToBackDocumentPhoto() {
        view.changePreviewVisibility(false)
        docState = DocumentState.FRONT_BACK
        addFlowItem(Screens.BackPhotoDocument.screenKey)
        if (documentTypeRepository.isShowGuideline()) {
            addFlowItem(Screens.BackGuideline.screenKey)
        }
        navigateToNextFlowScreen()
    }

    private fun showAcceptableDocumentsError() {
        onRetakeClicked()
        view.showErrorDialog(
            Localization.dictionary.document_errors_unacceptableDocumentType,
            String.empty
        )
    }

    /**
     * Inserts the item at the next-screen index unless an equal item is already in the list.
     */
    private fun addFlowItem(flowItemKey: String) {
        val flowItem = ScreenFlowItem(flowItemKey, true)
        // The list returned by getActiveFlows is changed directly, not copied, before it is handed
        // back.
        val flows = flowRepository.getActiveFlows() as MutableList<ScreenFlowItem>
        if (!flows.contains(flowItem)) {
            flows.add(flowRepository.getIndexNextScreen(), flowItem)
        }
        flowRepository.onUpdateFlows(flows)
    }

    /**
     * Keeps the context and stores the scaled image under a fixed file name in the app's files
     * directory. If scaling returns null, nothing is written to the repository.
     */
    override fun saveImage(image: Bitmap, context: Context) {
        this.context = context
        imageFrontSide = FileEncodeUtils().scaleDocumentImage(image)
        imageFrontSide?.let {
            repository.onUpdateFrontDocumentMedia(
                FileEncodeUtils().getImageFile(
                    "${context.filesDir.absolutePath}/document_image_front",
                    it
                )
            )
        }
    }
}
