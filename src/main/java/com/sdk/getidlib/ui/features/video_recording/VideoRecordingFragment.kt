/*
 * Runs a front-camera video recording screen. It first makes sure camera and then microphone
 * permission are granted, then sets up a CameraView for video with audio. A single capture button
 * starts and stops recording: a touch-down on it, or its own finish callback, goes through
 * startPauseVideo. That method flips isPlaying and either asks the presenter to start capture and
 * begins a countdown, or swaps the button for a recorded-video button and reports the stop.
 * Recorded files reach the presenter through cameraListener, and permission requests run in a
 * PermissionRequestFragment whose callbacks re-run the permission check.
 */
package com.sdk.getidlib.ui.features.video_recording

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Engine
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Hdr
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.controls.Preview
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.PermissionRequestFragment
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.isVisible
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.ui.view.blink.BlinkView
import com.sdk.getidlib.ui.view.customViews.OnRecordListener
import com.sdk.getidlib.ui.view.customViews.RecordButton
import java.io.File

class VideoRecordingFragment : BaseFragment<VideoRecordingContract.Presenter>(),
    VideoRecordingContract.View, PermissionRequestFragment.Listener {

    /**
     * Resolved on first use; the non-null assertion throws if the SDK's dependency container has
     * not been set up by then.
     */
    override val presenter by lazy { GetIDSDK.di!!.presentation.videoRecording() }
    override val layoutRes: Int = R.layout.fragment_video_record

    companion object {
        val TAG: String = VideoRecordingFragment::class.java.simpleName
        const val VIDEO_NAME = "video.mp4"
    }

    /**
     * Recording length in milliseconds. The default is replaced by presenter.getDuration() in
     * setViews, and the result sets both the RecordButton maximum and the countdown length.
     */
    private var duration = 10000
    /**
     * Checked with isInitialized before cancelling in onDestroyView and startTimer.
     * stoppedVideoRecording cancels it directly, which relies on startTimer having run, and
     * isPlaying only becomes true in the branch that calls startTimer.
     */
    private lateinit var timer: CountDownTimer
    /**
     * True from the start of capture until the next toggle. It also gates the countdown text, and
     * clicking the recorded-video button resets it.
     */
    private var isPlaying = false
    /**
     * Held as a field so the same instance added in initCamera can be removed in onDestroyView.
     */
    private val cameraListener = object : CameraListener() {
        override fun onVideoTaken(result: VideoResult) {
            presenter.onVideoTaken(result.file)
        }
    }

    /**
     * Runs after onViewCreated, so requireView is valid. The views are filled before the presenter
     * receives this view and its onStart is called.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViews()
        presenter.view = this
        presenter.onStart()
        setDesign()
    }

    private fun setDesign() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If both permissions are already granted, the camera starts right away.
        checkPermissionBeforeStartCamera()
    }

    override fun onDestroyView() {
        // Cancelling first stops further ticks from touching views. Removing the listener keeps a
        // late video result from reaching the presenter after the view is gone.
        if (this::timer.isInitialized) timer.cancel()
        requireView().findViewById<CameraView>(R.id.camera_video_recording).removeCameraListener(cameraListener)
        super.onDestroyView()
    }

    /**
     * true shows the permission overlay with localized texts and wires the settings button to the
     * presenter. false hides it and clears that click listener.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        if (visibility) {
            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission).show()
            requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription).text =
                Localization.dictionary.global_shared_accessToCameraDescription_mobile
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).text =
                Localization.dictionary.global_shared_goToSettings_mobile
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings)
                .setOnClickListener { presenter.onClickToGoSettings() }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission).gone()
            requireView().findViewById<AppCompatButton>(R.id.tvGoToSettings).setOnClickListener(null)
        }
    }

    override fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // Targets the system app-details page for this app's own package.
        intent.data = Uri.fromParts("package", requireActivity().packageName, null)
        startActivity(intent)
    }

    override fun takeVideo() {
        // Starts a snapshot only when none is running. The output always goes to the same file
        // name, video.mp4, under filesDir.
        if (!requireView().findViewById<CameraView>(R.id.camera_video_recording).isTakingVideo){
            requireView().findViewById<CameraView>(R.id.camera_video_recording).takeVideoSnapshot(File(requireContext().filesDir, VIDEO_NAME))
        }
    }

    override fun stopVideo() {
        // Stops only an active recording; the finished file then comes back through
        // cameraListener.
        if(requireView().findViewById<CameraView>(R.id.camera_video_recording).isTakingVideo){
            requireView().findViewById<CameraView>(R.id.camera_video_recording).stopVideo()
        }
    }

    override fun blink() {
        requireView().findViewById<BlinkView>(R.id.blinkView).blink()
    }

    override fun permissionGranted(permissionName: String) {
        // Re-running the check handles the second permission. After camera is granted, a missing
        // audio permission opens another request; otherwise the camera starts.
        checkPermissionBeforeStartCamera()
        removePermissionFragment()
    }

    override fun permissionDenied(messageDenied: String?) {
        // The camera is not started; the presenter decides what to show.
        presenter.permissionDenied()
        removePermissionFragment()
    }

    private fun setViews() {
        requireView().findViewById<AppCompatTextView>(R.id.tvReadableText).text = presenter.getReadableText()
        // The same value caps the RecordButton and later sizes the countdown in startTimer.
        duration = presenter.getDuration()
        requireView().findViewById<RecordButton>(R.id.btnCapture).setMaxMilliSecond(duration)
        // Only onRecordFinish acts; the other callbacks just log.
        requireView().findViewById<RecordButton>(R.id.btnCapture).setRecordListener(object :
            OnRecordListener {
            override fun onRecordStart() {
                Log.e(TAG, "onRecordStart: ")
            }

            override fun onRecord() {
                Log.e(TAG, "onRecord: ")
            }

            override fun onRecordCancel() {
                Log.e(TAG, "onRecordCancel: ")


            }

            override fun onRecordFinish() {
                Log.e(TAG, "onRecordFinish: ")
                // The button finishing on its own goes through the same toggle as a tap, so while
                // isPlaying is true it ends the recording.
                startPauseVideo()
            }
        });
    }

    /**
     * Replaces the capture button with the recorded-video button, shows the well-done text and
     * stops the countdown, then notifies the presenter. Clicking the new button resets isPlaying
     * and asks for the preview.
     */
    private fun stoppedVideoRecording() {
        if (requireView().findViewById<RecordButton>(R.id.btnCapture) != null) {
            requireView().findViewById<RecordButton>(R.id.btnCapture).gone()
            requireView().findViewById<AppCompatImageButton>(R.id.btnVideoRecorded).show()
            requireView().findViewById<TextView>(R.id.progress_text).text = Localization.dictionary.global_shared_wellDone
            requireView().findViewById<AppCompatImageButton>(R.id.btnVideoRecorded).setOnClickListener {
                isPlaying = false
                presenter.showPreview()

            }
            timer.cancel()
            presenter.onStopVideo()
        }

    }

    private fun checkPermissionBeforeStartCamera() {
        // Camera is checked before audio, so only one request is open at a time. initCamera runs
        // only once both are granted.
        when {
            this.checkIsNeedToShowCameraPermission() -> startPermissionFragment(Manifest.permission.CAMERA)
            this.checkIsNeedToRecordAudioPermission() -> {
                startPermissionFragment(Manifest.permission.RECORD_AUDIO)
            }
            else -> initCamera()
        }
    }

    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(false)
        // Binding to viewLifecycleOwner ties camera open and close to the view lifecycle. Device
        // orientation is ignored, and the preview is a GL surface.
        with(requireView().findViewById<CameraView>(R.id.camera_video_recording)) {
            setLifecycleOwner(viewLifecycleOwner)
            addCameraListener(cameraListener)
            audio = Audio.ON
            setEngine(Engine.CAMERA2)
            facing = Facing.FRONT
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mode = Mode.VIDEO
            setPreview(Preview.GL_SURFACE)
            setUseDeviceOrientation(false)
            hdr = Hdr.ON
        }
        setListeners()
    }

    /**
     * Single toggle shared by the touch listener and onRecordFinish. The first call starts capture
     * and the countdown, and hides the tutorial; the next one ends recording.
     */
    private fun startPauseVideo() {
        if (isPlaying) {
                isPlaying = false
                stoppedVideoRecording()
        } else {
                isPlaying = true
                presenter.onCaptureClicked()
                requireView().findViewById<ConstraintLayout>(R.id.video_recording_tutorial_layout).gone()
                startTimer()


        }
    }

    /**
     * apply returns the presenter unchanged; the only effect is installing the touch listener.
     */
    private fun setListeners(): VideoRecordingContract.Presenter =
        presenter.apply {
            // A press on the capture button toggles recording
            requireView().findViewById<RecordButton>(R.id.btnCapture).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // Only ACTION_DOWN toggles, so one press yields one toggle.
                    if (event?.action == MotionEvent.ACTION_DOWN) {
                        startPauseVideo()
                    }
                    // The event is still forwarded to the button's own onTouchEvent so its
                    // built-in handling runs. The listener returns true when there is no view.
                    return v?.onTouchEvent(event) ?: true
                }
            })
        }

    private fun checkIsNeedToShowCameraPermission() =
        ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED

    private fun checkIsNeedToRecordAudioPermission() =
        ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.RECORD_AUDIO
        ) != PackageManager.PERMISSION_GRANTED

    private fun startPermissionFragment(permissionName: String) {
        val permissionFragment = PermissionRequestFragment()

        permissionFragment.mListener = this

        val bundle = Bundle()

        // The request fragment reads the permission from this key.
        bundle.putString("PERMISSION NAME", permissionName)

        permissionFragment.arguments = bundle

        // The fragment is added into the fragment_permission container under
        // PermissionRequestFragment.TAG, which removePermissionFragment later looks up.
        fragmentManager!!
            .beginTransaction()
            .add(R.id.fragment_permission, permissionFragment, PermissionRequestFragment.TAG)
            .commit()
    }

    /**
     * Returns the commit id, or Log.e's return value when commit throws IllegalStateException,
     * which is caught and logged.
     */
    private fun removePermissionFragment(): Int {
        val permissionFragment = fragmentManager!!
            .findFragmentByTag(PermissionRequestFragment.TAG)
        return try {
            fragmentManager!!
                .beginTransaction()
                .remove(permissionFragment!!)
                .commit()
        } catch (e: IllegalStateException){
            Log.e(TAG, e.toString())
        }
    }

    private fun startTimer() {
        // A restart drops any earlier countdown so only one keeps ticking.
        if (this::timer.isInitialized) {
            timer.cancel()
        }

        class TickTimer(millisInFuture: Long, countDownInterval: Long) :
            CountDownTimer(millisInFuture, countDownInterval) {

            /**
             * Splits the remaining time into minutes and seconds. For example, 75400 ms gives 75
             * s, so minute 1 and second 15. The text is written only while recording and before
             * the recorded-video button appears.
             */
            override fun onTick(millisUntilFinished: Long) {
                var minute = 0
                var second = 0
                if (millisUntilFinished / 1000 >= 60) {
                    minute = (millisUntilFinished / 1000 / 60).toInt()
                }
                second = (millisUntilFinished / 1000 % 60).toInt()
                // Remaining time shown as mm:ss
                var timeInString = if (minute < 10) "0$minute:" else "$minute:"
                // Each part is zero-padded, so 75400 ms shows 01:15 and 9000 ms shows 00:09.
                timeInString += if (second < 10) "0$second" else second.toString()
                if (requireView().findViewById<AppCompatImageButton>(R.id.btnVideoRecorded) != null) {
                    if (!requireView().findViewById<AppCompatImageButton>(R.id.btnVideoRecorded).isVisible() && isPlaying) {
                        requireView().findViewById<TextView>(R.id.progress_text).text = timeInString
                    }
                }
            }

            override fun onFinish() {

            }
        }


        // Ticks once per 1000 ms over duration milliseconds.
        timer = TickTimer(duration.toLong(), 1000)
        timer.start()
    }

    override fun setTranslation() {
        requireView().findViewById<AppCompatTextView>(R.id.video_recording_instruction).text = Localization.dictionary.video_preparations_instructions_mobile
        // progress_text starts as the tap-when-ready prompt. It is later overwritten by the
        // countdown and then the well-done text.
        requireView().findViewById<TextView>(R.id.progress_text).text = Localization.dictionary.video_preparations_tapWhenReady_mobile
    }

}
