/*
 * Reuses all of PhotoDocumentFragment's behaviour and only supplies a FrontPhotoDocumentPresenter.
 */
package com.sdk.getidlib.ui.features.photo_document

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.photo_document.FrontPhotoDocumentPresenter

internal class FrontPhotoDocumentFragment : PhotoDocumentFragment() {
  /**
   * Lazy, so one instance is fetched on first access; throws if GetIDSDK.di is null then.
   */
  override val presenter: FrontPhotoDocumentPresenter by lazy { GetIDSDK.di!!.presentation.frontPhotoDocument() }
}
