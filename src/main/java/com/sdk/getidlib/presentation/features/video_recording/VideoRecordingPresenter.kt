/*
 * Runs the video recording screen between a view that controls the camera and a repository that
 * stores the captured file and supplies the text to read and the duration. A finished recording is
 * kept in a field and saved to the repository, where getVideo can read it back, as the preview
 * presenter does. A permission denial reports a failed flow and shows the permission layout, and
 * going to settings opens app settings, then exits.
 */
package com.sdk.getidlib.presentation.features.video_recording

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import java.io.File

class VideoRecordingPresenter(
    private val repository: VideoRecordingRepository
) : BasePresenterImpl<VideoRecordingContract.View>(), VideoRecordingContract.Presenter {

    override lateinit var view: VideoRecordingContract.View

    companion object
    {
        private val TAG: String = VideoRecordingPresenter::class.java.simpleName
    }

    override var flowScreen: String? = Screens.VideoRecording.screenKey
    override var formTitleScreen : String? = null
    override var eventScreenName: String? = "video"
    private var videoRecorded : File? = null

    override fun onStart() {
        super.onStart()
        view.apply {
            changeToolbarMode(ActionBarMode.BACK)
        }
        view.changeTitleToolbar(Localization.dictionary.video_shared_header)
    }

    override fun onVideoTaken(file: File) {
        videoRecorded = file
        repository.saveVideo(file)
    }

    override fun permissionDenied(){
        // The failure event is sent before the permission layout becomes visible.
        eventsRepository.verificationFlowFail(GetIDError.DENY_PERMISSION)
        view.apply {
            changeCameraPermissionLayoutVisibility(true)
        }
    }

    override fun onClickToGoSettings(){
        view.openAppSettings()
        exit()
    }

    override fun onCaptureClicked() {
        view.apply {
            // Calls stopVideo before takeVideo on every click, so capture begins from a stopped
            // state.
            stopVideo()
            takeVideo()
        }

    }

    override fun showPreview(){
        onClickAgree()
    }

    override fun getReadableText(): String = repository.getReadableText()
    override fun getDuration(): Int = repository.getDuration()

    override fun finishVideoRecordingStep() {
        onClickAgree()
    }

    override fun onStopVideo() {
        view.stopVideo()
    }
}
