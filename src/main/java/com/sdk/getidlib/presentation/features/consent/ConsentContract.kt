/*
 * Consent screen view/presenter pair: the presenter toggles consent, and the view redraws its
 * checkbox icon and accept button.
 */
package com.sdk.getidlib.presentation.features.consent

import com.sdk.getidlib.presentation.global.BaseContract

interface ConsentContract {

    interface View : BaseContract.View {

        fun changeConsentStateIcon(isChecked: Boolean)

        fun changeAcceptButtonState(isChecked: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun changeConsentState()
    }
}
