/*
 * Pairs a view and a presenter for previewing a recorded video file, where the user either retakes
 * the video or keeps it.
 */
package com.sdk.getidlib.presentation.features.video_recording

import com.sdk.getidlib.presentation.global.BaseContract
import java.io.File

interface VideoRecordingPreviewContract {
    interface View : BaseContract.View {
        fun showPreview(videoRecorded: File?)
        fun showVideoRecordingFinishScreen()
        fun retakeVideo()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun onRetakeClicked()
        fun onUseVideoClicked()
        fun finishVideoRecordingStep()
    }
}
