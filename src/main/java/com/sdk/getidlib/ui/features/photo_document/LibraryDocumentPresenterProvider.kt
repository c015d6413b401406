/*
 * Supplies the library photo-document presenter as a function object; each invoke asks the SDK's
 * DI container for it and throws if that container is null.
 */
package com.sdk.getidlib.ui.features.photo_document

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.photo_document.LibraryPhotoDocumentContract

internal object LibraryDocumentPresenterProvider :
  () -> LibraryPhotoDocumentContract.Presenter {
  override fun invoke(): LibraryPhotoDocumentContract.Presenter = GetIDSDK.di!!.presentation.libraryPhotoDocument()
}
