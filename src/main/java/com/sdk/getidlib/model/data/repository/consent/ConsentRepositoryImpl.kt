/*
 * Reads and writes two consent flags held in a shared runtime state object.
 */
package com.sdk.getidlib.model.data.repository.consent

import com.sdk.getidlib.model.data.cache.runtime.AppConsentState

/**
 * Writes go to the passed-in state object, so any other holder of it sees them.
 */
class ConsentRepositoryImpl(private val consentState: AppConsentState) : ConsentRepository {
    override fun onUpdateShowingConsentOnForm(isShow: Boolean) {
        consentState.isNeedToShowConsentOnForm = isShow
        // Hiding the consent also clears the checkbox flag; showing it leaves the flag unchanged.
        if (!isShow) {
            onUpdateCheckBoxConsentState(isShow)
        }
    }

    override fun isNeedToShowConsentOnForm(): Boolean {
        return consentState.isNeedToShowConsentOnForm
    }

    override fun onUpdateCheckBoxConsentState(isChecked: Boolean) {
        consentState.isCheckBoxConsentEnabled = isChecked
    }

    override fun getCheckBoxConsentState(): Boolean {
        return consentState.isCheckBoxConsentEnabled
    }
}
