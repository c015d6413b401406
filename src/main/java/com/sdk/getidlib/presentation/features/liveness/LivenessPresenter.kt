/*
 * Runs the liveness check screen. It first shows an info dialog; when that is dismissed, it passes
 * itself to the repository's detect-listener setup and to init. The repository then calls back
 * startTask, taskComplete, warning, failure and success, which switch the view's command prompts
 * and status dialogs. A flag set by startTask and cleared on completion or stop decides which
 * camera frames reach the repository. Dismissing an error or warning dialog asks for the next task
 * after a short delay, and stopping the screen disposes the repository.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.model.entity.liveness.FaceActionEnum
import com.sdk.getidlib.model.entity.liveness.LivenessResponse
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LivenessPresenter(
    private val repository: LivenessRepository
) : BasePresenterImpl<LivenessContract.View>(), LivenessContract.Presenter, EventsListener, DetectListener {

    override lateinit var view: LivenessContract.View

    override var flowScreen: String? = Screens.LivenessCheck.screenKey

    override var formTitleScreen: String? = null

    override var eventScreenName: String? = "liveness"

    /**
     * True only between startTask and either taskComplete or stopSendingFrames; sendFrame drops
     * frames while it is false.
     */
    private var isNeedToWaiting: Boolean = false

    override fun onStart() {
        super.onStart()

        view.changeToolbarMode(ActionBarMode.BACK)

        changeToolbarTitle()
    }

    /**
     * Disposes the repository before the base class stop handling runs.
     */
    override fun onStop() {
        repository.dispose()
        super.onStop()
    }

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        // Leaves the flow once app settings have been opened.
        exit()
    }

    override fun startRecognize() {
        view.showLivenessInfoDialog()
    }

    override fun onClickStatusInfoDialog() {
        // Sets the detect listener before init, so it is already in place when the session starts.
        setupDetectListener()
        repository.init(this)
    }

    private fun setupDetectListener() {
        repository.setupDetectListener(this)
    }

    override fun onClickStatusOkDialog() {

        var activeFlows = flowRepository.getActiveFlows()

        // Position of the liveness step in the active flows; -1 if it is absent, which also fails
        // the check below.
        val firstIndex = activeFlows.indexOfFirst { item -> item.name == Screens.LivenessCheck.screenKey }

        // When liveness is not the first step, go back and remove it from the flow list. For
        // example, flows [document, liveness] give index 1 and leave [document].
        if (firstIndex != 0) {
            onBackPressed()
            activeFlows = activeFlows.filter { item ->
                item.name != Screens.LivenessCheck.screenKey
            }

            flowRepository.onUpdateFlows(activeFlows)
        }

        // Agreement proceeds whether or not the flows were changed.
        onClickAgree()
    }

    override fun onClickStatusErrorDialog() {
        giveTask()
    }

    override fun onClickStatusWarningDialog() {
        giveTask()
    }

    override fun sendFrame(data: ByteArray) {
        if (isNeedToWaiting) {
            repository.sendFrame(data)
        }
    }

    override fun recognized() {
        view.showLivenessCommandGood()
    }

    /**
     * The failure event is always recorded. Only invalid-token and unsupported-version errors show
     * an error screen; any other error shows nothing here.
     */
    override fun showFatalErrorScreen(error: GetIDError) {
        eventsRepository.verificationFlowFail(error)

        when (error) {
            GetIDError.INVALID_LIVENESS_TOKEN -> {

                view.showErrorScreen(
                    description = Localization.dictionary.errors_shared_invalidToken
                )
            }
            GetIDError.UNSUPPORTED_LIVENESS_VERSION -> {

                view.showErrorScreen(
                    description = Localization.dictionary.errors_liveness_unsupportedVersion
                )
            }
            else -> {
            }
        }
    }


    private fun changeToolbarTitle() {
        view.changeTitleToolbar(Localization.dictionary.liveness_shared_header)
    }

    /**
     * Opens the frame gate and maps the task string to a prompt; a null or unmatched task falls
     * back to the smile prompt.
     */
    override fun startTask(task: String?) {
        isNeedToWaiting = true

        view.hideLivenessWarning()
        if (task == FaceActionEnum.TURN_LEFT.action) {
            view.showLivenessCommandTurnLeft()
        } else if (task == FaceActionEnum.TURN_RIGHT.action) {
            view.showLivenessCommandTurnRight()
        } else if (task == FaceActionEnum.SMILE.action) {
            view.showLivenessCommandSmile()
        } else if (task == FaceActionEnum.CLOSE_EYES.action) {
            view.showLivenessCommandCloseEyes()
        } else {
            view.showLivenessCommandSmile()
        }
    }

    override fun taskComplete() {
        isNeedToWaiting = false
        view.showLivenessCommandGood()
    }

    override fun stopSendingFrames() {
        isNeedToWaiting = false
    }

    /**
     * Maps server error codes to localized text. serviceError uses the too-many-frames message,
     * and unknown codes use the too-many-warnings one.
     */
    override fun failure(error: String) {
        view.hideLivenessCommandDialog()

        when (error) {
            "timeout" -> view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_timeout)
            "noFace" -> view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_noFace)
            "multipleFaces" -> view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_multipleFaces)
            "slowConnection" -> view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_slowConnection)
            "tooManyWarnings" -> view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_tooManyWarnings)
            "serviceError" -> view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_tooManyFrames)
            else -> view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_tooManyWarnings)
        }
    }

    override fun warning(warning: LivenessResponse.LivenessWarning) {
        view.hideLivenessCommandDialog()

        when (warning.warningType) {
            "timeout" -> view.showLivenessWarning(Localization.dictionary.liveness_errors_timeout)
            "sessionError" -> view.showLivenessWarning(Localization.dictionary.liveness_errors_timeout)
            "otherAction" -> {
                // Non-null assertion: an otherAction warning that arrives without its details
                // throws here.
                val otherAction = warning.otherAction!!
                view.showLivenessWarningOtherAction(otherAction.detected, otherAction.task)
            }
            else -> view.showLivenessWarning(Localization.dictionary.errors_shared_somethingWentWrong)
        }
    }

    override fun success() {
        view.hideLivenessCommandDialog()
        view.showLivenessCheckStatusOk()
    }

    /**
     * Waits 600 ms on the main dispatcher before asking the repository for the next task. The
     * coroutine runs in GlobalScope, so it is not tied to this presenter's lifecycle.
     */
    private fun giveTask() {
        GlobalScope.launch(Dispatchers.Main) {
            delay(600L)
            repository.giveTask()
        }
    }
}
