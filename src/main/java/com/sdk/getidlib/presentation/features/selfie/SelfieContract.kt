/*
 * Declares the view and presenter pair for a selfie screen. It follows the document contract but
 * adds calls to start and stop video and one that makes the capture button available, and has no
 * error dialog or MRZ check.
 */
package com.sdk.getidlib.presentation.features.selfie

import android.content.Context
import android.graphics.Bitmap

import com.sdk.getidlib.presentation.global.BaseContract

interface SelfieContract {
    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun changePreviewVisibility(visibility: Boolean)
        fun openAppSettings()
        fun takePicture()
        fun takeVideo()
        fun stopVideo()
        fun blink()
        fun showPreviewPicture(image: Bitmap)
        fun captureButtonAvailable()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun onPictureTaken(image: Bitmap?, context: Context)
        fun permissionDenied()
        fun onClickToGoSettings()
        fun onCaptureClicked()
        fun onRetakeClicked()
        fun onUsePhotoClicked()
        fun isRequestInProgress(): Boolean
    }
}
