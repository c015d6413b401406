/*
 * View and presenter contract of the loading screen: a progress or error view, and cancel and
 * retry actions.
 */
package com.sdk.getidlib.presentation.features.loading

import com.sdk.getidlib.presentation.global.BaseContract

interface LoadingContract {

    interface View : BaseContract.View {

        fun showProgressView()

        fun showErrorView()
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun onClickCancel()

        fun onClickTryAgain()
    }
}
