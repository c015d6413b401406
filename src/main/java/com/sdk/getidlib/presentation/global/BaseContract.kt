/*
 * Base view and presenter contracts that every screen shares.
 */
package com.sdk.getidlib.presentation.global

import com.sdk.getidlib.ui.common.ActionBarMode

interface BaseContract {

    interface View {
        fun showLoading()
        fun hideLoading()
        fun changeToolbarMode(mode: ActionBarMode)
        fun changeTitleToolbar(title: String)
        fun changeTitleToolbar(titleRes: Int)
        /**
         * Optional hooks: views without an agree button or translations keep these as no-ops.
         */
        fun setAgreeButtonTitle(title: String) {}
        fun showErrorScreen(description: String)
        fun showError(errorMessage: String?)
        fun showToast(message: String?)
        fun showKeyboard(v: android.view.View)
        fun hideKeyboard()
        fun setTranslation() {}
        fun goBack()
    }

    /**
     * BasePresenterImpl gives defaults for all of these, with the two link clicks left as no-ops.
     */
    interface Presenter<V : View> {
        var view: V
        fun onStart()
        fun onStop()
        fun onClickAgree()
        fun onBackPressed()
        fun onClickTermsOfUse()
        fun onClickPrivacyPolicy()
    }
}
