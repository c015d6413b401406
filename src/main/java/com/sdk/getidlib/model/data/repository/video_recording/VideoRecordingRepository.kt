/*
 * Declares operations for a video recording step: applying its config, reading and setting
 * duration and phrases, storing the recorded file, and uploading it while keeping an upload id.
 */
package com.sdk.getidlib.model.data.repository.video_recording

import com.sdk.getidlib.model.app.video_recording.VideoRecordingConfig
import com.sdk.getidlib.model.entity.files.UploadResponse
import java.io.File
import retrofit2.Response

interface VideoRecordingRepository {

    fun configVideoRecordingParams(videoRecordingConfig: VideoRecordingConfig)

    fun getReadableText(): String

    fun getDuration(): Int

    fun saveVideo(videoRecorded: File?)

    fun getVideo(): File?

    fun setVideoDuration(maxVideoDuration: Int)

    fun getPhrases(): List<String>

    fun setPhrases(phrases: List<String>)

    /**
     * Suspends, so it must be called from a coroutine, and it returns the raw Retrofit Response,
     * which leaves status checks to the caller.
     */
    suspend fun uploadVideoRecording(video: File): Response<UploadResponse>

    fun getVideoRecordingId(): String?

    fun setVideoRecordingId(fileId: String?)


}
