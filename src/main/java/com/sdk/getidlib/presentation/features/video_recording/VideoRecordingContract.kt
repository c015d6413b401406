/*
 * Splits video capture into a view that starts, stops and blinks the recording and shows
 * camera-permission or settings UI, and a presenter that handles permission denial, capture clicks
 * and finished files and supplies the text to read and the duration.
 */
package com.sdk.getidlib.presentation.features.video_recording

import com.sdk.getidlib.presentation.global.BaseContract
import java.io.File

interface VideoRecordingContract {
    interface View : BaseContract.View {
        fun takeVideo()
        fun changeCameraPermissionLayoutVisibility(visibility : Boolean)
        fun openAppSettings()
        fun stopVideo()
        fun blink()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun permissionDenied()
        fun onClickToGoSettings()
        fun onCaptureClicked()
        fun showPreview()
        fun onVideoTaken(file: File)
        fun getReadableText(): String
        fun getDuration(): Int
        fun finishVideoRecordingStep()
        fun onStopVideo()
    }
}
