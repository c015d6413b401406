/*
 * Drives the consent screen from a checkbox flag held in the consent repository. On start and
 * after each toggle, the presenter rereads that flag and pushes the same value to both the icon
 * and the accept button, so the two stay in step.
 */
package com.sdk.getidlib.presentation.features.consent

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

class ConsentPresenter(private val consentRepository: ConsentRepository) : BasePresenterImpl<ConsentContract.View>(),
    ConsentContract.Presenter {

    override var eventScreenName: String? = "consent"

    override var flowScreen: String? = Screens.Consent.screenKey

    override var formTitleScreen: String? = null

    /**
     * Lateinit, so it must be set before onStart or changeConsentState runs, or access throws.
     */
    override lateinit var view: ConsentContract.View

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.HIDE)
        setupViewsState()
    }

    override fun initAgreeButtonTitle() {
        when (stateButtonAgree) {
            FlowScreenPositionState.NEXT_IS_NOT_LAST -> view.setAgreeButtonTitle(Localization.dictionary.consent__iAgree)
            else -> super.initAgreeButtonTitle()
        }
    }

    override fun changeConsentState() {
        // Reads, then stores the inverse (false becomes true); setupViewsState rereads the
        // repository rather than reusing this local.
        val actualConsentRepositoryCheckBoxConsentState = consentRepository.getCheckBoxConsentState()
        consentRepository.onUpdateCheckBoxConsentState(!actualConsentRepositoryCheckBoxConsentState)
        setupViewsState()
    }

    private fun setupViewsState() {
        val isActualCheckBoxConsentState = consentRepository.getCheckBoxConsentState()
        view.changeConsentStateIcon(isActualCheckBoxConsentState)
        view.changeAcceptButtonState(isActualCheckBoxConsentState)
    }
}
