/*
 * Drives the closing thank-you screen: it hides the toolbar on start and ignores back presses.
 * Finishing first runs the base agree action, then reports the verification flow as complete, but
 * only when an application id is stored.
 */
package com.sdk.getidlib.presentation.features.thank_you

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

class ThankYouPresenter(
    private val setupRepository: SetupRepository
) : BasePresenterImpl<ThankYouContract.View>(),
    ThankYouContract.Presenter {

    override lateinit var view: ThankYouContract.View

    override var flowScreen: String? = Screens.ThankYou.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = "thank-you"

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.HIDE)
    }

    /**
     * Empty override, so a back press does nothing on this screen.
     */
    override fun onBackPressed() {}

    override fun finishSdk() {
        onClickAgree()

        val applicationId = setupRepository.getApplicationId()
        // A null or empty id skips the completion event entirely.
        if(!applicationId.isNullOrEmpty())
            eventsRepository.verificationFlowComplete(GetIDApplication(applicationId = applicationId))
    }
}
