/*
 * Handles taps on the document capture button by forwarding the click to the presenter and then
 * hiding the capture button in the fragment's view.
 */
package com.sdk.getidlib.ui.features.photo_document

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.sdk.getidlib.R
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.presentation.features.photo_document.PhotoDocumentContract

internal class PhotoDocumentCaptureClickListener(
  private val presenter: PhotoDocumentContract.Presenter,
  private val fragment: PhotoDocumentFragment
) : View.OnClickListener {
  override fun onClick(it: View) {
    presenter.onCaptureClicked()
    // Throws if the fragment has no view; if no btnCapture is found, the hide step is skipped.
    fragment.view!!.findViewById<AppCompatImageButton>(R.id.btnCapture)?.hide()
  }
}
