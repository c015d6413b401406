/*
 * Reads and writes the two consent flags: consent shown on the form, and the checkbox state.
 */
package com.sdk.getidlib.model.data.repository.consent

interface ConsentRepository {
    fun onUpdateShowingConsentOnForm(isShow: Boolean)
    fun isNeedToShowConsentOnForm(): Boolean
    fun onUpdateCheckBoxConsentState(isChecked: Boolean)
    fun getCheckBoxConsentState(): Boolean
}
