/*
 * Shows a recorded video for review and lets the user replay it, retake it or accept it, then
 * shows a completion panel before the step ends. The fragment binds itself as the presenter's view
 * and starts the presenter, then wires its buttons; the presenter drives the screen through
 * showPreview, showVideoRecordingFinishScreen and retakeVideo. The one nullable MediaPlayer is the
 * shared state: each preview replaces it, and destroying the view, retaking, showing the finish
 * panel or leaving releases it. Back from the finish panel hides the panel and restarts the
 * presenter instead of leaving.
 */
package com.sdk.getidlib.ui.features.video_recording

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.video_recording.VideoRecordingPreviewContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

import java.io.File

/**
 * A screen with a preview video
 */

internal class VideoRecordingPreviewFragment :
    BaseFragment<VideoRecordingPreviewContract.Presenter>(),
    VideoRecordingPreviewContract.View {

    companion object {

        val TAG: String = VideoRecordingPreviewFragment::class.java.simpleName

    }

    /*****************************************************************************
     *
     * Fields
     *
     *****************************************************************************/

    /** Determine a screen layout */
    override val layoutRes = R.layout.fragment_video_record_review

    /** Initialize the [VideoRecordingPreviewContract.Presenter] with lazy, to supply it after
     * initializing [GetIDSDK.di] */
    override val presenter: VideoRecordingPreviewContract.Presenter by lazy {
        // The !! throws if GetIDSDK.di is still null when the presenter is first read, which
        // happens in onActivityCreated.
        GetIDSDK.di!!.presentation.videoRecordingPreview()
    }

    /** To player preview***/
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Assigned in showPreview before any callback or listener that reads it is registered.
     */
    private lateinit var surfaceHolder: SurfaceHolder

    /*****************************************************************************
     *
     * Override
     *
     *****************************************************************************/

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.apply {
            // The view must be set before onStart so that whatever the presenter calls from there
            // reaches this fragment.
            view = this@VideoRecordingPreviewFragment
            onStart()
        }
        // Runs after the view exists, because every listener is found through requireView().
        setViews()
        setDesign()
    }

    override fun onDestroyView() {
        // Released before super so the player is not left bound to the surface of a destroyed
        // view.
        releaseMediaPlayer()
        super.onDestroyView()
    }

    /**
     * Set player preview video
     *
     * @param videoRecorded path to player video
     */
    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun showPreview(videoRecorded: File?) {
        try {
            // Drops any earlier player, so repeated calls, such as after onBackPressed restarts
            // the presenter, keep one player at a time.
            releaseMediaPlayer()
            mediaPlayer = MediaPlayer()
            // A null file throws here; the catch below only logs it and no preview is shown.
            mediaPlayer!!.setDataSource(videoRecorded!!.absolutePath)
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            surfaceHolder = requireView().findViewById<SurfaceView>(R.id.ivPreviewVideo).holder
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

            requireView().findViewById<SurfaceView>(R.id.ivPreviewVideo).invalidate()

            // Each call adds one more callback to the same holder; they read the mediaPlayer
            // field, so they act on the current player.
            surfaceHolder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceChanged(
                    holder: SurfaceHolder,
                    format: Int,
                    width: Int,
                    height: Int
                ) {
                }

                override fun surfaceCreated(holder: SurfaceHolder) {
                    mediaPlayer?.setDisplay(surfaceHolder)
                    // Seeks to 1 ms once the surface exists, the same point each tap restarts
                    // from.
                    mediaPlayer?.seekTo(1)
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                }
            })

            // prepare() runs synchronously, so a bad source fails here and falls into the catch.
            mediaPlayer?.prepare()
            requireView().findViewById<SurfaceView>(R.id.ivPreviewVideo)
                .setOnClickListener(object : View.OnClickListener {
                    // Each tap hides the play icon and restarts from 1 ms, so tapping during
                    // playback starts the video over.
                    override fun onClick(it: View?) {
                        requireView().findViewById<AppCompatImageView>(R.id.ivPlayVideo).gone()
                        mediaPlayer?.setDisplay(surfaceHolder)
                        mediaPlayer!!.seekTo(1)
                        mediaPlayer?.start()
                    }
                })

            mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    // Shows the play icon again once playback ends so the user can replay.
                    requireView().findViewById<AppCompatImageView>(R.id.ivPlayVideo)?.show()
                }

            })
        } catch (e: Exception) {
            // Errors are only logged; any player created before the failure stays in the field.
            e.printStackTrace()
        }
    }

    /**
     * Show last screen, when we finish video recording
     */
    override fun showVideoRecordingFinishScreen() {
        requireView().findViewById<ConstraintLayout>(R.id.clVideoRecordingFinish).show()
        // The player is released while the completion panel covers the preview.
        releaseMediaPlayer()
        requireView().findViewById<AppCompatImageView>(R.id.ivVideoRecordedFinishNext)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View?) {
                    // The icon and the text both finish the step through the same presenter call.
                    presenter.finishVideoRecordingStep()
                }
            })

        requireView().findViewById<AppCompatTextView>(R.id.tvVideoRecordedFinishNext)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View?) {
                    presenter.finishVideoRecordingStep()
                }

            })
    }

    /**
     * Show the retake message and go back
     */
    override fun retakeVideo() {
        // Routed through onBackPressed; with the finish panel hidden, that releases the player and
        // leaves the screen.
        showToast(Localization.dictionary.video_preview_retake)
        onBackPressed()
    }

    /*****************************************************************************
     *
     * Methods
     *
     *****************************************************************************/

    override fun setTranslation() {
        // Fills every label on both the preview and the completion panel from the localization
        // dictionary.
        requireView().findViewById<AppCompatTextView>(R.id.tvRetake).text =
            Localization.dictionary.video_preview_retake
        requireView().findViewById<AppCompatTextView>(R.id.tvUseVideo).text =
            Localization.dictionary.video_preview_approve


        requireView().findViewById<TextView>(R.id.video_recorded).text =
            Localization.dictionary.video_completion_title
        requireView().findViewById<TextView>(R.id.short_descr).text =
            Localization.dictionary.video_completion_description
        requireView().findViewById<AppCompatTextView>(R.id.tvVideoRecordedFinishNext).text =
            Localization.dictionary.global_shared_next
    }

    private fun setDesign() {
    }

    /**
     * Set click listeners
     */
    private fun setViews() {
        setListeners()
    }

    /**
     * Release player
     */
    fun releaseMediaPlayer() {
        // Stops only a playing player, then releases it and nulls the field, so later calls do
        // nothing; errors are only logged.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer?.isPlaying!!) {
                    mediaPlayer?.stop()
                }
                mediaPlayer?.release();
                mediaPlayer = null;
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inside apply the receiver is the presenter, so onRetakeClicked and onUseVideoClicked are
     * presenter calls and the fragment's own release needs the qualified this.
     */
    private fun setListeners() = presenter.apply {
        requireView().findViewById<AppCompatTextView>(R.id.tvRetake)
            .setOnClickListener {
                // The player is freed before the presenter handles the retake.
                this@VideoRecordingPreviewFragment.releaseMediaPlayer()
                onRetakeClicked()
            }
        requireView().findViewById<AppCompatTextView>(R.id.tvUseVideo)
            .setOnClickListener { onUseVideoClicked() }
        requireView().findViewById<AppCompatImageView>(R.id.ivUseVideo)
            .setOnClickListener { onUseVideoClicked() }
    }

    /**
     * Set theme color to a button
     */
    private fun changeAcceptBackground() {
        // The gradient is tinted with the theme's primary button colour, and the same drawable
        // instance is set on both buttons.
        val background =
            AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient).apply {
                addTint(
                    ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
                    true
                )
            }
        requireView().findViewById<AppCompatImageView>(R.id.ivUseVideo)?.setImageDrawable(
            background
        )
        requireView().findViewById<AppCompatImageView>(R.id.ivVideoRecordedFinishNext)
            ?.setImageDrawable(background)
    }

    /**
     * Handle back click: if the completion screen is shown, close it and restart the preview,
     * otherwise release the player and go back
     */
    override fun onBackPressed() {
        // isShown is true only when the panel and all its ancestors are visible.
        if (requireView().findViewById<ConstraintLayout>(R.id.clVideoRecordingFinish).isShown) {
            // Restarting the presenter lets it set up the preview again while the panel is hidden
            // and the play icon returns.
            presenter.onStart()
            requireView().findViewById<AppCompatImageView>(R.id.ivPlayVideo)?.show()
            requireView().findViewById<ConstraintLayout>(R.id.clVideoRecordingFinish).gone()
        } else {
            releaseMediaPlayer()
            super.onBackPressed()
        }
    }
}
