/*
 * Sets up the shared guideline screen under the event name single-guide, reusing the document
 * photo title. When the user agrees, it goes straight to front photo capture rather than to a back
 * capture step.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository

class PassportGuidelinePresenter(documentTypeRepository: DocumentTypeRepository):
    BaseGuidelinePresenter(documentTypeRepository) {


    override var flowScreen: String? = Screens.PassportGuideline.screenKey
    override var eventScreenName: String? = "single-guide"
    override var titleScreen: String = Localization.dictionary.document_shared_documentPhoto


    override fun clickAgree() {

        navigateTo(Screens.FrontPhotoDocument)
    }

}
