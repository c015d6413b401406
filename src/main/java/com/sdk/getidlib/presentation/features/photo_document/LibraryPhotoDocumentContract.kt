/*
 * Declares the view and presenter pair for a document photo screen. The presenter handles
 * camera-permission denial, settings navigation and saving captured images, and it drives the
 * view's permission layout, its front and back previews, the accept button and the error dialogs.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap

import com.sdk.getidlib.presentation.global.BaseContract

interface LibraryPhotoDocumentContract {
    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun changePreviewVisibility(visibility: Boolean)
        fun openAppSettings()
        fun getDocState(docState: DocumentState)
        fun changeAcceptButtonState(acceptButtonEnabled: Boolean)
        fun showFrontPreview(bitmap: Bitmap, isSingleImage: Boolean)
        fun showBackPreview(bitmap: Bitmap)
        fun clearPreview(isFrontPreview: Boolean)
        fun showErrorDialog(header: String, description: String)
    }

    /**
     * The presenter tells the view whether a request is still pending, and whether MRZ data is
     * required for the current document.
     */
    interface Presenter : BaseContract.Presenter<View> {
        fun permissionDenied()
        fun onClickToGoSettings()
        fun changeAcceptButtonState()
        fun isMrzRequired(): Boolean
        fun saveImage(image: Bitmap, context: Context, imageType: Int)
        fun isRequestInProgress(): Boolean
    }
}
