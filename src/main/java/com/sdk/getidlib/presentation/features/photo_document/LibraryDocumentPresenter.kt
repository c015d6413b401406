/*
 * Backs a screen where the user supplies document photos from the gallery: it scales each chosen
 * image, writes it to a file through the photo repository, uploads the document, and reacts to the
 * server's side conclusion. The init block and onStart read any stored front and back media, work
 * out whether one or two sides are expected, and show the previews. saveImage runs the main path:
 * it stores the image, sends one upload at a time, then branches on the response code and
 * conclusion. On success it checks the required extracted fields and the per-country acceptable
 * documents, storing file ids and prefilling form fields. docState, the two bitmaps and the
 * request flags are shared across these steps, and onStart must run before anything reads
 * docState.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.utils.FileEncodeUtils
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.document.DocumentEnum
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.documents.DocumentData
import com.sdk.getidlib.model.entity.documents.DocumentSidesConclusionEnum
import com.sdk.getidlib.model.entity.documents.Field
import com.sdk.getidlib.model.entity.documents.PhotoIssues
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.features.document_type.DocumentConverter
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.utils.FieldTranslationHelper

class LibraryDocumentPresenter(
    private val repository: PhotoRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val formRepository: FormRepository,
    private val setupRepository: SetupRepository,
) : BasePresenterImpl<LibraryPhotoDocumentContract.View>(), LibraryPhotoDocumentContract.Presenter {

    /**
     * Assigned from outside the presenter and used by every method here, so it must be set before
     * onStart runs.
     */
    override lateinit var view: LibraryPhotoDocumentContract.View
    override var flowScreen: String? = null
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null

    /**
     * Set before an upload and cleared first thing in the response callback, so a second saveImage
     * while an upload is pending still stores its image but sends no second request.
     */
    private var requestSended = false
    /**
     * In-memory copies of the two sides; changeAcceptButtonState reads only these, never the
     * response.
     */
    private var imageFrontSide: Bitmap? = null
    private var imageBackSide: Bitmap? = null

    /**
     * First assigned by checkDocumentPhotoState in onStart; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var docState: DocumentState
    /**
     * True from the start of saveImage until the response callback has finished, and exposed
     * through isRequestInProgress.
     */
    private var requestInProgress = false

    init {
        flowScreen = Screens.LibraryPhotoDocument.screenKey
        eventScreenName = "document-from-gallery"

        // Restores images already held by the repository, so the accept button can be enabled
        // without picking again; a null decode result leaves that side unset.
        imageFrontSide = BitmapFactory.decodeFile(repository.getFrontDocumentMedia()?.path)
        imageBackSide = BitmapFactory.decodeFile(repository.getBackDocumentMedia()?.path)
    }

    override fun onStart() {
        updateCurrentFlowScreen()
        initStateButtonAgree()
        initAgreeButtonTitle()
        view.changeToolbarMode(ActionBarMode.BACK)

        // Must come before the docState read below, because this is what initialises the lateinit
        // field.
        checkDocumentPhotoState()
        changeToolbarTitle()

        // Stored back media forces FRONT_BACK even when the document composition said SINGLE.
        if (repository.getBackDocumentMedia() != null) {
            docState = DocumentState.FRONT_BACK
            view.getDocState(DocumentState.FRONT_BACK)

            BitmapFactory.decodeFile(repository.getBackDocumentMedia()?.path)?.let {
                view.showBackPreview(it)
            }
        }

        // The second preview argument is true only in the SINGLE state.
        if (docState == DocumentState.SINGLE) {
            BitmapFactory.decodeFile(repository.getFrontDocumentMedia()?.path)?.let {
                view.showFrontPreview(it, true)
            }
        } else {
            BitmapFactory.decodeFile(repository.getFrontDocumentMedia()?.path)?.let {
                view.showFrontPreview(it, false)
            }
        }

        documentTypeRepository.setFromGallery(true)

        sendEventOpenedScreen()
    }

    override fun permissionDenied() {
        // Reports the flow as failed with DENY_PERMISSION before showing the permission layout.
        eventsRepository.verificationFlowFail(GetIDError.DENY_PERMISSION)
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        exit()
    }

    override fun changeAcceptButtonState() {
        // Example: FRONT_BACK with only a front bitmap gives false, and any state other than
        // SINGLE or FRONT_BACK gives false.
        val enable = when (docState) {
            DocumentState.SINGLE -> imageFrontSide != null
            DocumentState.FRONT_BACK -> {
                imageFrontSide != null && imageBackSide != null
            }
            else -> false
        }

        view.changeAcceptButtonState(enable)
    }

    override fun isMrzRequired(): Boolean {
        return documentTypeRepository.getPrefillRequired()
    }

    private fun clearImageSideState() {
        imageFrontSide = null
        imageBackSide = null
    }

    private fun checkDocumentPhotoState() {
        val document = documentTypeRepository.getDocument()
        // This local shadows the field, hence the explicit this. in the assignment below.
        val docState = DocumentConverter.getDocumentComposition(document)

        this.docState = docState
        view.getDocState(docState)
    }

    private fun changeToolbarTitle() {
        view.changeTitleToolbar(Localization.dictionary.document_shared_documentPhoto)
    }

    private fun sendEventOpenedScreen() {
        // Overwrites the name set in init; the !! below cannot fail because a value is assigned
        // just above.
        eventScreenName = if (docState == DocumentState.SINGLE) {
            "front-or-single"
        } else {
            "front"
        }

        eventsRepository.sendStatusOpenedScreen(eventScreenName!!) {
            showDialogEaAlreadyExists()
        }
    }

    override fun saveImage(image: Bitmap, context: Context, imageType: Int) {
        // Types 1 and 3 both store the front side and 2 stores the back; any other value stores
        // nothing but still triggers the upload below. Fixed file names in filesDir mean each call
        // overwrites the previous file for that side.
        when (imageType) {
            1 -> {
                imageFrontSide = FileEncodeUtils().scaleDocumentImage(image)
                imageFrontSide?.run {
                    val imageFile = FileEncodeUtils().getImageFile(context.filesDir.absolutePath + "/document_image_front", this)
                    repository.onUpdateFrontDocumentMedia(imageFile)
                }
            }

            2 -> {
                imageBackSide = FileEncodeUtils().scaleDocumentImage(image)
                imageBackSide?.run {
                    val imageFile = FileEncodeUtils().getImageFile(context.filesDir.absolutePath + "/document_image_back", this)
                    repository.onUpdateBackDocumentMedia(imageFile)
                }
            }

            3 -> {
                imageFrontSide = FileEncodeUtils().scaleDocumentImage(image)
                imageFrontSide?.run {
                    val imageFile = FileEncodeUtils().getImageFile(context.filesDir.absolutePath + "/document_image_front", this)
                    repository.onUpdateFrontDocumentMedia(imageFile)
                }
            }

        }

        view.showLoading()

        requestInProgress = true
        if (!requestSended) {
            requestSended = true
            // The callback may receive a null response; then responseCode is null, matches neither
            // 200..299 nor 400, and falls to the generic error.
            handleRequest(isProgressScreen = true, requestBlock = { documentTypeRepository.sendDocument() }) { response ->

                val accaptableDocuments = setupRepository.getAcceptableDocuments()
                // A "default" key acts as a fallback list when the issuing country has no matching
                // entry.
                val consistDefault = accaptableDocuments?.keys?.contains("default") == true

                requestSended = false

                when (response?.responseCode) {
                    in 200..299 -> {
                        // These three conclusions are treated as success; any conclusion not
                        // listed shows nothing, though saveMrz below still runs.
                        when (response?.conclusion) {
                            DocumentSidesConclusionEnum.ALL_SIDES_PROVIDED.value,
                            DocumentSidesConclusionEnum.OK.value,
                            DocumentSidesConclusionEnum.DIFFERENT_DOCUMENTS.value -> {

                                val requiredFields = documentTypeRepository.getRequiredFields()

                                // Only field types whose content is non-empty count as extracted.
                                val fileds = response.extractedData?.filter { !it.content.isNullOrEmpty()}?.map { it.fieldType }

                                // When this is false it has already shown its own dialog, so
                                // nothing further is done here.
                                val consists = isConsistsRequiredFields(requiredFields, fileds)

                                if (consists) {
                                    if (!accaptableDocuments.isNullOrEmpty()) {
                                        // country is the issuing country only if it is a key of
                                        // the map, otherwise null, which makes the check below
                                        // false and sends control to the "default" fallback.
                                        val country = accaptableDocuments.keys.firstOrNull {
                                            it == response?.issuingCountry
                                        }

                                        val isAcceptableDocument = consistAcceptableDocument(accaptableDocuments,
                                            country,
                                            response)
                                        if (isAcceptableDocument) {
                                            // The front id is always stored, the back id only when
                                            // the response has one.
                                            response?.fileIds?.let { files ->
                                                documentTypeRepository.setFrontId(files.front)
                                                files.back?.let {
                                                    documentTypeRepository.setBackId(it)
                                                }
                                            }

                                            changeAcceptButtonState()
                                        } else {
                                            if (consistDefault) {
                                                val consisDefault = consistAcceptableDocument(accaptableDocuments, "default", response)

                                                if (consisDefault) {
                                                    response?.fileIds?.let { files ->
                                                        documentTypeRepository.setFrontId(files.front)
                                                        files.back?.let {
                                                            documentTypeRepository.setBackId(it)
                                                        }
                                                    }
                                                    changeAcceptButtonState()
                                                } else {
                                                    showAcceptableDocumentsError()
                                                }
                                            } else {
                                                showAcceptableDocumentsError()
                                            }
                                        }
                                    } else {
                                        // A null or empty acceptable-documents map accepts any
                                        // document type.
                                        response?.fileIds?.let { files ->
                                            documentTypeRepository.setFrontId(files.front)
                                            files.back?.let {
                                                documentTypeRepository.setBackId(it)
                                            }
                                        }
                                        changeAcceptButtonState()
                                    }
                                }
                            }

                            DocumentSidesConclusionEnum.FRONT_SIDE_MISSING.value -> {
                                // The dialog only appears when two sides were expected; the image
                                // is treated as a back side in either state.
                                if (docState != DocumentState.SINGLE) {
                                    view.showErrorDialog(
                                        Localization.dictionary.global_shared_error,
                                        Localization.dictionary.document_errors_missingFrontSide
                                    )
                                }
                                // the uploaded image is kept as the back side
                                imageBackSide = FileEncodeUtils().scaleDocumentImage(image)
                                view.clearPreview(true)

                                imageBackSide?.let { back ->
                                    val imageFile = FileEncodeUtils().getImageFile(
                                        context.filesDir.absolutePath + "/document_image_back", back
                                    )
                                    repository.onUpdateBackDocumentMedia(imageFile)
                                }
                                // This clears both bitmaps and then sets imageBackSide to the
                                // unscaled image, replacing the scaled copy made just above; that
                                // assignment is also why the !! below holds.
                                photoSideMissing(true, image)
                                view.showBackPreview(imageBackSide!!)
                            }

                            DocumentSidesConclusionEnum.BACK_SIDE_MISSING.value -> {
                                if (docState != DocumentState.SINGLE) {
                                    view.showErrorDialog(
                                        Localization.dictionary.global_shared_error,
                                        Localization.dictionary.document_errors_missingBackSide
                                    )
                                }
                                // the uploaded image is kept as the front side
                                view.showFrontPreview(imageFrontSide ?: image, false)
                                // Leaves only the front bitmap set in FRONT_BACK state, so the
                                // accept button stays disabled until a back side is supplied.
                                photoSideMissing(false, image)
                            }

                            DocumentSidesConclusionEnum.UNACCEPTABLE_DOCUMENT_TYPE.value -> {
                                showAcceptableDocumentsError()
                            }

                            DocumentSidesConclusionEnum.PHOTO_ISSUES.value -> {
                                // The message comes from the reported photo issues, with the
                                // no-document text used when nothing translatable is found.
                                view.showErrorDialog(
                                    getPhotoIssueMessage(response?.photoIssues),
                                    String.empty
                                )
                            }

                            DocumentSidesConclusionEnum.UNKNOWN_SIDES.value -> {
                                view.showErrorDialog(
                                    Localization.dictionary.document_badPhoto_noDocument,
                                    Localization.dictionary.global_shared_pleaseRetake
                                )
                            }
                        }

                        // Runs for every 2xx response, including error conclusions, so form
                        // prefill can happen even when the photo was rejected.
                        response?.extractedData?.run { saveMrz(this) }
                    }

                    400 -> {
                        view.showErrorDialog(
                            Localization.dictionary.errors_shared_badRequest,
                            Localization.dictionary.global_shared_pleaseRetake
                        )
                    }

                    else -> {
                        view.showError("Ooops: Something else went wrong")
                    }
                }

                // Both lines run only inside the callback, so loading stays visible and
                // requestInProgress stays true until a response arrives.
                view.hideLoading()
                requestInProgress = false
            }
        }
    }

    override fun isRequestInProgress(): Boolean {
        return requestInProgress
    }

    private fun showAcceptableDocumentsError() {
        view.showErrorDialog(
            Localization.dictionary.document_errors_unacceptableDocumentType,
            String.empty
        )
    }

    private fun consistAcceptableDocument(
        accaptableDocuments: Map<String, List<DocumentEnum>>?,
        country: String?,
        response: DocumentData?,
    ): Boolean {

        // A null map, a country with no entry or a null response all yield false through the ==
        // true comparison.
        return accaptableDocuments?.get(country)?.any {
            it.documentName == response?.documentType
        } == true
    }

    private fun getPhotoIssueMessage(photoIssues: PhotoIssues?): String {
        var errorMessage = String.empty
        photoIssues?.let { issues ->
            when {
                !issues.front.isNullOrEmpty() -> {
                    errorMessage += getPhotoIssueForSide(issues.front)
                }

                !issues.back.isNullOrEmpty() -> {
                    errorMessage += getPhotoIssueForSide(issues.back)
                }
            }
        }

        // Example: front issues ["smudge"] translate to an empty string, so the generic
        // no-document text is returned instead.
        if (errorMessage.isEmpty()) {
            errorMessage = Localization.dictionary.document_badPhoto_noDocument
        }

        return errorMessage
    }

    private fun getPhotoIssueForSide(side: List<String>?): String {
        var errorMessage = String.empty
        side?.run {
            // Example: ["glare", "blur"] gives the multiple-issues heading, ":\n\n", then each
            // translation followed by a blank line; a single issue gives just its translation.
            if (this.size == 1) {
                errorMessage += getTranslateError(side[0])
            } else {
                errorMessage += Localization.dictionary.document_errors_multipleIssues + ":\n\n"
                side.forEach {
                    errorMessage += getTranslateError(it) + "\n\n"
                }
            }
        }
        return errorMessage
    }

    private fun getTranslateError(error: String): String {
        // Unrecognised issue codes translate to an empty string and so add nothing to the message.
        return when (error) {
            "glare" -> Localization.dictionary.document_errors_glare
            "blur" -> Localization.dictionary.document_errors_blur
            "dark" -> Localization.dictionary.document_errors_dark
            "document-is-close-to-borders" -> Localization.dictionary.document_errors_closeToBorders
            "document-border-is-out-of-frame" -> Localization.dictionary.document_errors_outOfFrame
            else -> String.empty
        }
    }

    private fun saveMrz(mrz: List<Field>) {
        mrz.forEach {
            // Checked once per field; when prefill is not required, no field is copied at all.
            if (isMrzRequired()) {
                // Only these five extracted types are mapped; any other type is ignored.
                when (it.fieldType) {
                    "gender" -> setPrefillField(CategoryType.SEX, it.content)
                    "first-name" -> setPrefillField(
                        CategoryType.FIRST_NAME,
                        it.content
                    )
                    "nationality" -> setPrefillField(
                        CategoryType.NATIONALITY,
                        it.content
                    )
                    "date-of-birth" -> setPrefillField(
                        CategoryType.DATE_OF_BIRTH,
                        it.content
                    )
                    "last-name" -> setPrefillField(
                        CategoryType.LAST_NAME,
                        it.content
                    )
                }
            }
        }
    }

    private fun setPrefillField(type: CategoryType, value: String?) {
        // Every form field in every group whose category matches receives the value, and a null
        // value leaves all fields unchanged.
        formRepository.getFormFields().values.forEach { fields ->
            fields.forEach { field ->
                if (field.category == type && value != null) {
                    field.value = value
                }
            }
        }
    }

    private fun photoSideMissing(isFront: Boolean, image: Bitmap) {
        // Both sides are cleared first, so the kept image becomes the only side set and the accept
        // button is disabled until the other side arrives.
        clearImageSideState()
        docState = DocumentState.FRONT_BACK
        view.getDocState(docState)

        // isFront names the side that is missing, so the image supplied is stored as the opposite
        // side.
        if (isFront) imageBackSide = image else imageFrontSide = image

        changeAcceptButtonState()
    }

    private fun isConsistsRequiredFields(
        required: List<String>?,
        response: List<String?>?,
    ): Boolean {

        // A null field list, as when extractedData is absent, passes the check without any
        // comparison.
        if (required.isNullOrEmpty() || response == null) {
            return true
        }

        var error = Localization.dictionary.document_errors_missingRequiredFields + "\n"

        // Example: required ["a", "b"] with extracted ["a"] appends the translated name of "b" and
        // the dialog below is shown.
        required.forEach {
            if (!response.contains(it)) {
                error += FieldTranslationHelper.getTranslatedField(it) + "\n"
            }
        }

        // The message differs from the bare header only when at least one required field was
        // missing.
        if (error != Localization.dictionary.document_errors_missingRequiredFields + "\n") {
            view.showErrorDialog(error, String.empty)
            return false
        }

        return true
    }

}
