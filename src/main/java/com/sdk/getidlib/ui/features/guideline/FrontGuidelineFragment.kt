/*
 * Supplies the front-of-ID-card guideline screen with a title, an SVG asset name and four capture
 * rules. It forwards the agree click to a presenter taken from the SDK's dependency container.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract

class FrontGuidelineFragment : BaseGuidelineFragment() {
    /**
     * Built on first access, so GetIDSDK.di must be set by then or the !! throws.
     */
    override val presenter: BaseGuidelineContract.Presenter by lazy { GetIDSDK.di!!.presentation.frontPhotoGuideline() }

    override fun setTranslation() {
    }

    override fun getTitle(): String = Localization.dictionary.document_shared_frontHeader_mobile

    override fun getSvg(): String = "id-card-front-mobile.svg"

    override fun getRules(): List<String> = listOf(
            Localization.dictionary.document_rules_avoidGlare,
            Localization.dictionary.document_rules_cornersVisible,
            Localization.dictionary.document_rules_doNotCoverData,
            Localization.dictionary.document_rules_inFocus
        )

    override fun clickAgree() {
        presenter.clickAgree()
    }

}
