/*
 * Base presenter for guideline screens: subclasses supply the title, screen key and what agreeing
 * does, while this class sets up the toolbar on start and recolors artwork. The recoloring swaps
 * five fixed rgb() literals in the SVG text for the theme's accent color at several brightness
 * levels and for the theme's success color.
 */
package com.sdk.getidlib.presentation.features.guidelines

import android.graphics.Color
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.utils.ColorUtils

abstract class BaseGuidelinePresenter(documentTypeRepository: DocumentTypeRepository):
    BasePresenterImpl<BaseGuidelineContract.View>(),
    BaseGuidelineContract.Presenter {

    override var formTitleScreen: String? = null
    override lateinit var view: BaseGuidelineContract.View

    abstract var titleScreen: String


    /**
     * Calls the base start logic first, then uses the lateinit view, so view must be assigned
     * before onStart runs or this throws.
     */
    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(titleScreen)
    }

    // Replaces the artwork's built-in palette with shades of the theme's accent and success colors
    override fun updateDesignColor(svg: String) : String  {
        val currentColor = ThemeInstance.theme.accentColor
        var updateSvg = svg

        // Matches are exact text, so the same color written with spaces or in hex form in the SVG
        // stays unchanged.
        updateSvg = updateSvg.replace(
            "rgb(156,119,224)",
            getRgb(currentColor, 1.0),
            false
        )
        updateSvg = updateSvg.replace(
            "rgb(76,59,130)",
            getRgb(currentColor, 0.8),
            false
        )
        updateSvg = updateSvg.replace(
            "rgb(48,41,94)",
            getRgb(currentColor, 0.65),
            false
        )
        updateSvg = updateSvg.replace(
            "rgb(28,19,65)",
            getRgb(currentColor, 0.60),
            false
        )
        updateSvg = updateSvg.replace(
            "rgb(71,218,174)",
            getRgb(ThemeInstance.theme.successColor, 1.0),
            false
        )

        return updateSvg
    }

    /**
     * Scales each channel toward black, so accent red 200 with coef 0.8 gives 160.0. A null hex
     * throws here, and the output keeps Double formatting, such as rgb(160.0,...).
     */
    private fun getRgb(hex: String?, coef: Double) : String {
        val initColor = ColorUtils.parse(hex!!)


        val r: Double = Color.red(initColor) * coef
        val g: Double = Color.green(initColor) * coef
        val b: Double = Color.blue(initColor) * coef

        return "rgb($r,$g,$b)"
    }

}
