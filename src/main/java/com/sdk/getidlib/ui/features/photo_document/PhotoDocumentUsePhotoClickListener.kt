/*
 * Handles the use-photo action by notifying the presenter and then disabling both the use-photo
 * and retake controls, so neither responds to later taps.
 */
package com.sdk.getidlib.ui.features.photo_document

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.sdk.getidlib.R
import com.sdk.getidlib.presentation.features.photo_document.PhotoDocumentContract

internal class PhotoDocumentUsePhotoClickListener(
  private val presenter: PhotoDocumentContract.Presenter,
  private val fragment: PhotoDocumentFragment
) : View.OnClickListener {
  override fun onClick(it: View) {
    presenter.onUsePhotoClicked()
    // The presenter is called before the controls are disabled; view!! throws when the fragment
    // has no view, and a missing control is skipped.
    fragment.view!!.findViewById<AppCompatTextView>(R.id.tvUsePhoto)?.isEnabled = false
    fragment.view!!.findViewById<AppCompatTextView>(R.id.tvRetake)?.isEnabled = false
  }
}
