package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract

/**
 * Represents a fragment that displays guidelines for capturing the back side of an identification document.
 * This fragment extends the BaseGuidelineFragment class and provides specific content and presentation
 * for the back side of the document.
 */
class BackGuidelineFragment : BaseGuidelineFragment() {
    /**
     * Lazily initialized presenter that handles interactions with this fragment.
     */
    override val presenter: BaseGuidelineContract.Presenter by lazy { GetIDSDK.di!!.presentation.backPhotoGuideline() }

    /**
     * Retrieves the SVG resource for the guide image of the back side of the document.
     */
    override fun getSvg(): String {
        return "id-card-back-mobile.svg"
    }

    /**
     * Retrieves a list of document capture rules specific to the back side of the document.
     */
    override fun getRules(): List<String> {
        return listOf(
            Localization.dictionary.document_rules_avoidGlare,
            Localization.dictionary.document_rules_cornersVisible,
            Localization.dictionary.document_rules_doNotCoverData,
            Localization.dictionary.document_rules_inFocus
        )
    }

    /**
     * Retrieves the title of the guideline for the back side of the document.
     */
    override fun getTitle(): String {
        return Localization.dictionary.document_shared_backHeader_mobile
    }

    /**
     * Handles the user's acceptance of the document capture guidelines by delegating to the presenter.
     */
    override fun clickAgree() {
        presenter.clickAgree()
    }

    override fun setTranslation() {
    }
}
