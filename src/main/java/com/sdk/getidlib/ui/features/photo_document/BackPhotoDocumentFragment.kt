/*
 * Reuses all of PhotoDocumentFragment's behaviour and only supplies a BackPhotoDocumentPresenter.
 */
package com.sdk.getidlib.ui.features.photo_document

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.photo_document.BackPhotoDocumentPresenter

internal class BackPhotoDocumentFragment : PhotoDocumentFragment() {
  /**
   * Lazy, so resolved on first access; throws if GetIDSDK.di is still null then.
   */
  override val presenter: BackPhotoDocumentPresenter by lazy { GetIDSDK.di!!.presentation.backPhotoDocument() }
}
