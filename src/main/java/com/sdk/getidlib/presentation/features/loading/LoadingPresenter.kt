/*
 * Drives the screen that sends the finished application. Starting the screen or tapping try again
 * shows progress and sends the application through the repository. If the reply has an application
 * id, the id is stored and leads either to the next flow screen or to a completion event and an
 * exit. A missing id reports a failure and shows the error view.
 */
package com.sdk.getidlib.presentation.features.loading

import com.sdk.getidlib.model.data.repository.loading.LoadingRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import retrofit2.Response

class LoadingPresenter(
    private val repository: LoadingRepository,
    private val setupRepository: SetupRepository
) : BasePresenterImpl<LoadingContract.View>(), LoadingContract.Presenter {

    override lateinit var view: LoadingContract.View
    override var flowScreen: String? = null
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null

    // The loading screen is not a flow screen: the current flow screen stays the one before it
    override fun onStart() {
        view.changeToolbarMode(ActionBarMode.HIDE)
        sendApplication()
    }

    override fun onClickTryAgain() {
        sendApplication()
    }

    override fun onClickCancel() {
        exit()
    }

    /**
     * Back is ignored on this screen, and cancel is the way out.
     */
    override fun onBackPressed() {}

    // A failed send is shown by the error view of this screen
    override fun handleResponseError(response: Response<*>) {}

    private fun sendApplication() {
        view.showProgressView()
        handleRequest(
            isProgressScreen = true,
            requestBlock = { repository.sendEnvelopedApp() },
            resultBlock = { response: VerifyDataResponse? ->
                val applicationId = response?.applicationId
                if (applicationId.isNullOrEmpty()) {
                    // A null body and an empty id both count as failure, and try again repeats the
                    // whole send.
                    eventsRepository.verificationFlowFail(GetIDError.FAILED_TO_SEND_APPLICATION)
                    view.showErrorView()
                } else {
                    setupRepository.setApplicationId(applicationId)
                    // When a thank-you screen is configured, the flow moves on and completion is
                    // not reported here. Without one, completion is reported with the id and the
                    // chain is closed.
                    if (setupRepository.isThankYouScreen()) {
                        navigateToNextFlowScreen()
                    } else {
                        eventsRepository.verificationFlowComplete(GetIDApplication(applicationId))
                        exit()
                    }
                }
            }
        )
    }
}
