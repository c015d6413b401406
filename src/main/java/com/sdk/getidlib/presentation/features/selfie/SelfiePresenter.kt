/*
 * Runs the selfie capture screen. It restores any stored selfie as a preview, asks the view to
 * take a picture, and sends the captured image to the repository for a check. A bitmap is kept
 * only when the response is 2xx with conclusion "ok". The imageSelfie and requestInProgress fields
 * carry the state between the capture call, the asynchronous check callback and retake.
 */
package com.sdk.getidlib.presentation.features.selfie

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.PhotoEnum
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.utils.FileEncodeUtils
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

import java.util.Locale

class SelfiePresenter(
    private val repository: PhotoRepository
) : BasePresenterImpl<SelfieContract.View>(), SelfieContract.Presenter {

    override lateinit var view: SelfieContract.View
    override var flowScreen: String? = Screens.Selfie.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = "selfie"

    /**
     * Holds the selfie currently previewed or under check; it is set to null whenever a check
     * fails or the user retakes.
     */
    private var imageSelfie: Bitmap? = null
    private var requestInProgress = false

    init {
        val selfieFile = repository.getSelfieMediaPic()
        // When the stored file does not decode, imageSelfie stays null and onStart shows no
        // preview.
        imageSelfie = BitmapFactory.decodeFile(selfieFile?.path)
    }

    override fun onStart() {
        super.onStart()
        view.apply {
            changeToolbarMode(ActionBarMode.BACK)
        }
        changeToolbarTitle()

        imageSelfie?.let { showPreview(it) }
    }

    override fun onPictureTaken(image: Bitmap?, context: Context) {
        // No request will run for a null image, so capture and loading are reset here instead of
        // in the check callback.
        if (image == null) {
            view.captureButtonAvailable()
            view.hideLoading()
            return
        }
        saveImage(image, context)
    }

    override fun permissionDenied() {
        eventsRepository.verificationFlowFail(GetIDError.DENY_PERMISSION)
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        exit()
    }

    override fun onCaptureClicked() {
        view.apply {
            showLoading()
            takePicture()
            blink()
        }
    }

    override fun onRetakeClicked() {
        // Clearing the repository copy as well stops the next onStart from restoring the discarded
        // selfie.
        cleanPreviouslyTakenImage()
        view.apply {
            changePreviewVisibility(false)
        }
    }

    override fun onUsePhotoClicked() {
        view.apply {
            changePreviewVisibility(false)
        }
        onClickAgree()
    }


    private fun changeToolbarTitle() {
        view.changeTitleToolbar(Localization.dictionary.selfie_shared_header)
    }

    private fun saveImage(image: Bitmap, context: Context) {
        // The bitmap is stored before the check so the success branch can preview it; both failure
        // branches reset it.
        imageSelfie = image

        val utils = FileEncodeUtils()
        // PhotoEnum.SELFIE lowercased with Locale.US gives the path filesDir + "/selfie", so each
        // capture reuses the same file name.
        val imageFile = utils.getImageFile(context.filesDir.absolutePath + "/" + PhotoEnum.SELFIE.name.lowercase(Locale.US), image)

        requestInProgress = true
        handleRequest(false, {
            repository.checkSelfie(
                imageFile
            ) }, {
                view.showLoading()
                // A null response makes responseCode null, which is outside the range: 204 is
                // accepted, while 302 or null fall through to the toast.
                if (it?.responseCode in 200..299) {
                    if (it?.conclusion == "ok") {
                        repository.addFileId(it.fileId)
                        repository.onUpdateSelfieMediaPic(imageFile)
                        showPreview(imageSelfie!!)
                    } else {
                        imageSelfie = null
                        view.showToast(Localization.dictionary.selfie_badPhoto_noFace)
                    }
                } else {
                    imageSelfie = null
                    view.showToast(Localization.dictionary.selfie_badPhoto_noFace)
                }

                // These steps run after every outcome, so capture is re-enabled and
                // requestInProgress is cleared even on failure.
                view.captureButtonAvailable()
                view.hideLoading()
                requestInProgress = false
        })
    }

    override fun isRequestInProgress(): Boolean {
        return requestInProgress
    }

    private fun showPreview(image: Bitmap) {
        view.apply {
            changePreviewVisibility(true)
            showPreviewPicture(image)
        }
        view.hideLoading()
    }

    private fun cleanPreviouslyTakenImage() {
        imageSelfie = null
        repository.onUpdateSelfieMediaPic(null)
    }

}
