/*
 * Keeps only the last videoSecondsLimit seconds of a video file, and the work starts as soon as
 * the object is constructed. The constructor reads the clip length with MediaMetadataRetriever and
 * computes where the kept tail begins. A clip that is already short enough is handed straight back
 * through onNoNeedToTrimVideo. Otherwise Mp4Composer writes the tail to a new timestamped file in
 * the app's files directory. Its progress and result callbacks are reposted to the main thread
 * before they reach the listener, which must therefore be ready before construction.
 */
package com.sdk.getidlib.app.utils

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.daasuu.mp4compose.composer.Mp4Composer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VideoTrimUtils(
    private val context: Context,
    private val videoSecondsLimit: Int,
    file: File,
    internal val listener: TrimVideoListener
) {
    companion object {
        private const val TIME_PATTERN = "yyyyMMdd_HHmmss"

        private const val MILLIS_PER_SECOND = 1000
    }

    init {
        trimVideoToRequiredDuration(file)
    }

    private fun trimVideoToRequiredDuration(file: File) {
        val uri = Uri.fromFile(file)

        val durationOfVideo = getEndOfVideo(uri)
        // Example: a 25000 ms clip with a 10 second limit gives 15000, so the range 15000 to 25000
        // is kept; an 8000 ms clip gives -2000.
        val startOfTrimVideo = durationOfVideo - videoSecondsLimit * MILLIS_PER_SECOND

        checkIsNeedToTrimVideo(startOfTrimVideo, durationOfVideo, file)
    }

    private fun getEndOfVideo(fileUri: Uri): Int {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(context, fileUri)
        // The duration metadata is a string of milliseconds, parsed here into an Int.
        val timeInMillis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt()
        retriever.release()
        return timeInMillis
    }

    private fun checkIsNeedToTrimVideo(startOfTrimVideo: Int, durationOfVideo: Int, file: File) {
        if (isNeedToTrimVideo(startOfTrimVideo)) {
            startTrimVideo(file, startOfTrimVideo, durationOfVideo)
        } else {
            listener.onNoNeedToTrimVideo(file)
        }
    }

    /**
     * Only a strictly positive start trims, so a clip exactly at the limit is returned untouched.
     */
    private fun isNeedToTrimVideo(startOfTrimVideo: Int) = startOfTrimVideo > 0

    private fun startTrimVideo(
        file: File,
        startVideo: Int,
        endVideo: Int
    ) {
        val resultFile = initResultFile(file)
        val resultListener = getResultListener(resultFile)

        // Both trim bounds are the millisecond values computed from the metadata; the source file
        // is left in place.
        Mp4Composer(file.absolutePath, resultFile.absolutePath)
            .trim(startVideo, endVideo)
            .listener(resultListener)
            .start()
    }

    private fun initResultFile(file: File): File {
        file.parentFile!!.mkdirs()

        // Locale.US keeps the digits ASCII whatever the device locale is. The name has one-second
        // resolution.
        val timeStamp = SimpleDateFormat(TIME_PATTERN, Locale.US).format(Date())
        val imageFileName = "MP4_$timeStamp.mp4"

        return File(context.filesDir.path + File.separator + imageFileName)
    }

    private fun getResultListener(resultFile: File): Mp4Composer.Listener {
        // Each callback hops to the main thread so listener code can update views directly.
        return object : Mp4Composer.Listener {
            override fun onProgress(progress: Double) {
                doOnUiThread { listener.onTrimVideoProgress(progress) }
            }

            override fun onCompleted() {
                doOnUiThread { listener.onTrimVideoCompleted(resultFile) }
            }

            override fun onCanceled() {
                doOnUiThread { listener.onTrimVideoCanceled() }
            }

            override fun onFailed(exception: Exception?) {
                doOnUiThread { listener.onTrimVideoFailed(exception) }
            }
        }
    }

    internal fun doOnUiThread(action: () -> Unit) {
        // Because the action is posted rather than run directly, it executes later even when the
        // caller is already on the main thread.
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post { action() }
    }
}
