/*
 * Supplies the selfie guideline screen to BaseGuidelineFragment: an SVG asset name, a localized
 * header and four localized rules. It forwards the agree click to a presenter obtained lazily from
 * the SDK's dependency container.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract

internal class SelfieGuidelineFragment : BaseGuidelineFragment() {

    override fun clickAgree() {
        presenter.clickAgree()
    }

    override fun setTranslation() {
    }

    override fun getSvg(): String
        = "selfie-mobile.svg"

    override fun getTitle() =
        Localization.dictionary.selfie_shared_header

    override fun getRules(): List<String>
        = listOf(
            Localization.dictionary.selfie_rules_avoidCounterLight,
            Localization.dictionary.selfie_rules_beAlone,
            Localization.dictionary.selfie_rules_goodLightning,
            Localization.dictionary.selfie_rules_lookStraight
        )

    /**
     * The presenter is resolved on first access, so GetIDSDK.di must be set by then or the !!
     * throws.
     */
    private val presenterDelegate = lazy { GetIDSDK.di!!.presentation.selfieGuideline() }
    override val presenter: BaseGuidelineContract.Presenter by presenterDelegate
}
