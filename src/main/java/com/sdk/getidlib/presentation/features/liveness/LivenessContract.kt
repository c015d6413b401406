/*
 * Pairs the liveness screen's view with its presenter. The presenter drives camera-permission
 * handling, the info, status and warning dialogs, and the per-task command prompts. The view
 * passes dialog clicks and camera frames back through the presenter's methods.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.presentation.global.BaseContract

interface LivenessContract {
    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun openAppSettings()

        fun showLivenessInfoDialog()
        fun showLivenessCheckStatusOk()
        fun showLivenessCheckStatusError(text: String)

        fun showLivenessCommandGood()
        fun showLivenessCommandSmile()
        fun showLivenessCommandCloseEyes()
        fun showLivenessCommandTurnLeft()
        fun showLivenessCommandTurnRight()
        fun hideLivenessCommandDialog()

        fun showLivenessWarning(text: String)
        fun hideLivenessWarning()
        fun showLivenessWarningOtherAction(detected: String, task: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun permissionDenied()
        fun onClickToGoSettings()

        fun startRecognize()
        fun onClickStatusInfoDialog()
        fun onClickStatusOkDialog()
        fun onClickStatusErrorDialog()
        fun onClickStatusWarningDialog()

        /**
         * Takes raw camera frame bytes; the implementing presenter forwards them only while a task
         * is awaited.
         */
        fun sendFrame(data: ByteArray)
    }
}
