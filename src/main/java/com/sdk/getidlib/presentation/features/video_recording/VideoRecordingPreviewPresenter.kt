/*
 * Shows the recorded video for review and then either discards or uploads it. On start it reads
 * the file saved in the repository, keeps it and passes it to the view. Retake clears the stored
 * file and goes back. Using the video uploads the kept file; if the response has a file id, that
 * id is stored and the finish screen opens, otherwise the view retakes and shows an internal error
 * toast.
 */
package com.sdk.getidlib.presentation.features.video_recording

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import java.io.File

class VideoRecordingPreviewPresenter(
    val repository: VideoRecordingRepository
) : BasePresenterImpl<VideoRecordingPreviewContract.View>(), VideoRecordingPreviewContract.Presenter {

    override lateinit var view: VideoRecordingPreviewContract.View

    companion object
    {
        private val TAG: String = VideoRecordingPresenter::class.java.simpleName
    }

    override var flowScreen: String? = Screens.VideoRecordingPreview.screenKey
    override var formTitleScreen : String? = null
    override var eventScreenName: String? = "video-preview"
    private var video : File? = null

    override fun onStart() {
        super.onStart()
        view.apply {
            changeToolbarMode(ActionBarMode.BACK)

        }
        view.changeTitleToolbar(Localization.dictionary.video_preview_header_mobile)

        // With no stored video, neither the field nor the preview is set, so a later use click
        // does nothing.
        val video = repository.getVideo()
        if(video != null) {
            this.video = video
            view.showPreview(video)
        }
    }

    override fun onRetakeClicked() {
        // Saving null drops the stored file before navigating back.
        repository.saveVideo(null)
        onBackPressed()
    }

    override fun onUseVideoClicked() {
        video?.let { file ->
            handleRequest(
                isProgressScreen = false,
                requestBlock = { repository.uploadVideoRecording(file) },
                resultBlock = {
                    view.showLoading()
                    if (it?.getFileId().isNullOrEmpty().not()) {
                        repository.setVideoRecordingId(it?.getFileId())
                        view.showVideoRecordingFinishScreen()
                    } else {
                        view.retakeVideo()
                        view.showToast(Localization.dictionary.errors_shared_internalError)
                    }
                    view.hideLoading()
                }
            )
        }
    }

    override fun finishVideoRecordingStep() {
        onClickAgree()
    }

}
