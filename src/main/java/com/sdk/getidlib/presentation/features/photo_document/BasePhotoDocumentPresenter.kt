/*
 * Drives a document photo capture screen and the checks that follow a capture. onCaptureClicked
 * starts the capture on the view, and onPictureTaken passes the bitmap to the subclass's saveImage
 * before showing a preview. The protected helpers let subclasses reject a document that lacks
 * required fields or is not accepted for a country, and build a localized photo-issue message.
 * They also copy extracted fields into matching form fields when prefill is required. view must be
 * assigned before onStart, and docState exists only after onStart has run.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.document.DocumentEnum
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.documents.DocumentData
import com.sdk.getidlib.model.entity.documents.Field
import com.sdk.getidlib.model.entity.documents.PhotoIssues
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.features.document_type.DocumentConverter
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.utils.FieldTranslationHelper

abstract class BasePhotoDocumentPresenter constructor(
    val repository: PhotoRepository,
    val documentTypeRepository: DocumentTypeRepository,
    val formRepository: FormRepository,
    setupRepository: SetupRepository
) : BasePresenterImpl<PhotoDocumentContract.View>(),
    PhotoDocumentContract.Presenter {
    override lateinit var view: PhotoDocumentContract.View
    override var formTitleScreen: String? = null
    val setupRepository: SetupRepository = setupRepository

    /**
     * Set only by initDocumentState at the end of onStart, so reading it earlier throws an
     * uninitialized-property exception.
     */
    lateinit var docState: DocumentState

    override fun onStart() {
        updateCurrentFlowScreen()
        initStateButtonAgree()
        initAgreeButtonTitle()
        view.run { changeToolbarMode(ActionBarMode.BACK) }
        initDocumentState()
    }

    abstract fun saveImage(image: Bitmap, context: Context)

    /**
     * A null image skips saving and preview, but hideLoading still runs so the loading shown by
     * onCaptureClicked is always dismissed.
     */
    override fun onPictureTaken(image: Bitmap?, context: Context) {
        image?.let {
            saveImage(it, context)
            showPreview(image = image)
        }
        view.hideLoading()
    }

    override fun permissionDenied() {
        // Reports the denial as a verification flow failure before showing the layout that leads
        // to the settings button.
        eventsRepository.verificationFlowFail(GetIDError.DENY_PERMISSION)
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        // The flow exits right after opening the settings screen.
        exit()
    }

    override fun onCaptureClicked() {
        view.run {
            showLoading()
            takePicture()
            blink()
        }
    }

    private fun initDocumentState() {
        docState = DocumentConverter.getDocumentComposition(documentTypeRepository.getDocument())
    }

    /**
     * Returns the same view so callers can chain further view calls.
     */
    fun showPreview(image: Bitmap): PhotoDocumentContract.View {
        return view.apply {
            changePreviewVisibility(true)
            showPreviewPicture(image)
        }
    }

    /**
     * Checks is there required verification fields in selected document flow
     * For example: document name = "Passport", required field name = "first-name"
     *
     * @param requiredFields - fields which are consists in selected flow
     * @param extractedFields - fields which are consists in selected documentType
     * @return - true if all fields consists in selected documentType otherwise false
     */
    protected fun isConsistsRequiredFields(
        requiredFields: List<String>,
        extractedFields: List<String?>?
    ): Boolean {
        // With no required fields or a null extracted list, the check passes without showing any
        // dialog.
        return if (requiredFields.isNotEmpty() &&
            extractedFields != null
        ) {
            // The message starts as the header plus a newline, and each missing field appends its
            // translated name. For example, required [first-name, last-name] with extracted
            // [first-name] gives the header, the translated last-name and a newline.
            var error: String = Localization.dictionary.document_errors_missingRequiredFields + "\n"
            for (field: String in requiredFields) {
                if (!extractedFields.contains(field)) {
                    error = error + FieldTranslationHelper.getTranslatedField(field) + "\n"
                }
            }

            // If the text still equals the bare header, no field was missing; otherwise the dialog
            // lists the missing fields and the check fails.
            if (error == Localization.dictionary.document_errors_missingRequiredFields + "\n") {
                true
            } else {
                view.showErrorDialog(
                    Localization.dictionary.global_shared_error,
                    error
                )
                false
            }
        } else true
    }

    protected fun consistAcceptableDocument(
        acceptableDocuments: Map<String, List<DocumentEnum>>?,
        country: String?,
        documentData: DocumentData?
    ): Boolean {
        // True only when the country's list holds an entry whose documentName equals the document
        // type. A null map, an unknown country or no match gives false.
        return acceptableDocuments?.get(country)?.find {
            it.documentName == documentData?.documentType
        } != null
    }

    protected fun getPhotoIssueMessage(photoIssues: PhotoIssues?): String {
        var errorMsg = String.empty
        if (photoIssues != null) {
            // Front issues win: back issues are used only when front is null or empty, so both
            // sides are never reported together.
            if (photoIssues.front?.isNotEmpty() == true) {
                errorMsg += getPhotoIssueForSide(photoIssues.front)
            } else if (photoIssues.back?.isNotEmpty() == true) {
                errorMsg += getPhotoIssueForSide(photoIssues.back)
            }
        }

        // Falls back to the no-document text when nothing was produced, such as with null issues
        // or a single unrecognized code.
        if (errorMsg.isEmpty()) {
            errorMsg += Localization.dictionary.document_badPhoto_noDocument
        }
        return errorMsg
    }

    private fun getPhotoIssueForSide(side: List<String>?): String {
        var errorMessage = String.empty
        if (side != null) {
            // One issue yields just its translation. For ["blur", "dark"] the result is the
            // multiple-issues header with ":\n\n", then the blur text and "\n\n", then the dark
            // text and "\n\n".
            if (side.size == 1) {
                errorMessage += getTranslateError(error = side[0])
            } else {
                errorMessage += Localization.dictionary.document_errors_multipleIssues + ":\n\n"

                for (error in side) {
                    errorMessage += getTranslateError(error = error) + "\n\n"
                }
            }
        }
        return errorMessage
    }

    private fun getTranslateError(error: String): String {
        // Codes not listed here translate to an empty string.
        return when (error) {
            "blur" -> return Localization.dictionary.document_errors_blur
            "glare" -> return Localization.dictionary.document_errors_glare
            "dark" -> return Localization.dictionary.document_errors_dark
            "document-is-close-to-borders" -> return Localization.dictionary.document_errors_closeToBorders
            "document-border-is-out-of-frame" -> return Localization.dictionary.document_errors_outOfFrame
            else -> String.empty
        }
    }

    override fun isMrzRequired(): Boolean {
        return documentTypeRepository.getPrefillRequired()
    }

    protected fun saveMrz(fields: List<Field>) {
        for (field in fields) {
            // Evaluated per field, so when prefill is not required nothing is written; field types
            // not listed below are ignored.
            if (isMrzRequired()) {
                when (field.fieldType) {
                    "first-name" -> setPrefillField(
                        CategoryType.FIRST_NAME,
                        field.content
                    )

                    "last-name" -> setPrefillField(
                        CategoryType.LAST_NAME,
                        field.content
                    )

                    "date-of-birth" -> setPrefillField(
                        CategoryType.DATE_OF_BIRTH,
                        field.content
                    )

                    "gender" -> setPrefillField(
                        CategoryType.SEX,
                        field.content
                    )

                    "nationality" -> setPrefillField(
                        CategoryType.NATIONALITY,
                        field.content
                    )
                }
            }
        }
    }

    private fun setPrefillField(type: CategoryType, content: String?) {
        // Every form field in every group with the matching category receives the content; null
        // content leaves all values unchanged.
        for (fields in formRepository.getFormFields().values) {
            for (formField in fields) {
                if (formField.category === type && content != null) {
                    formField.value = content
                }
            }
        }
    }
}
