package com.sdk.getidlib.ui.features.photo_document

import android.view.View
import com.sdk.getidlib.presentation.features.photo_document.PhotoDocumentContract

internal class PhotoDocumentRetakeClickListener(
  private val presenter: PhotoDocumentContract.Presenter
) : View.OnClickListener {
  override fun onClick(it: View) {
    presenter.onRetakeClicked()
  }
}
