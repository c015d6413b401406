/*
 * Fills the passport guideline screen with the same front-side header and four document rules as
 * the ID-card front screen. It differs only in its SVG asset and in the presenter it gets from the
 * SDK container.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract

class PassportGuidelineFragment : BaseGuidelineFragment() {
    /**
     * Resolved lazily from GetIDSDK.di, which must be non-null on first access.
     */
    override val presenter: BaseGuidelineContract.Presenter by lazy { GetIDSDK.di!!.presentation.passportGuideline() }

    override fun getSvg(): String {
        return "passport-mobile.svg"
    }

    override fun getRules(): List<String> = listOf(
        Localization.dictionary.document_rules_avoidGlare,
        Localization.dictionary.document_rules_cornersVisible,
        Localization.dictionary.document_rules_doNotCoverData,
        Localization.dictionary.document_rules_inFocus
    )

    override fun getTitle(): String = Localization.dictionary.document_shared_frontHeader_mobile

    override fun clickAgree() {
        presenter.clickAgree()
    }

    override fun setTranslation() {
    }

}
