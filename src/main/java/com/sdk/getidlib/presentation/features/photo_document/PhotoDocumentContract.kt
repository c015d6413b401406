/*
 * Declares the view and presenter pair for a document photo screen. The presenter takes user
 * events and the captured bitmap, and drives the view through permission, preview, capture, flash
 * and error-dialog calls.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap

import com.sdk.getidlib.presentation.global.BaseContract

interface PhotoDocumentContract {
    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun changePreviewVisibility(visibility: Boolean)
        fun openAppSettings()
        fun takePicture()
        fun blink()
        fun showPreviewPicture(image: Bitmap)
        fun showErrorDialog(title: String, description: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * The bitmap is nullable, so an implementation must cope with a capture that yielded no
         * image.
         */
        fun onPictureTaken(image: Bitmap?, context: Context)
        fun permissionDenied()
        fun onClickToGoSettings()
        fun onCaptureClicked()
        fun onRetakeClicked()
        fun onUsePhotoClicked()
        fun isMrzRequired(): Boolean
        fun isRequestInProgress(): Boolean
    }
}
