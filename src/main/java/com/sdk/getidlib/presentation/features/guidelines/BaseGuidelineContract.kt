/*
 * Declares the view and presenter interfaces for guideline screens; the presenter recolors SVG
 * artwork text and reacts to the user agreeing.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.presentation.global.BaseContract

interface BaseGuidelineContract {

    interface View : BaseContract.View {
    }

    interface Presenter: BaseContract.Presenter<BaseGuidelineContract.View> {

        fun updateDesignColor(svg: String) : String
        fun clickAgree()

    }
}
