/*
 * Keeps video-recording settings, the recorded file and its uploaded id in a shared
 * AppVideoRecordingState, and uploads the file through the app service. Each getter returns
 * whatever the last setter wrote into that state object. Several setters write the same fields, so
 * the call that runs later wins.
 */
package com.sdk.getidlib.model.data.repository.video_recording

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.app.video_recording.VideoRecordingConfig
import com.sdk.getidlib.model.data.cache.runtime.AppVideoRecordingState
import com.sdk.getidlib.model.entity.files.UploadResponse
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

internal class VideoRecordingRepositoryImpl(
    private val videoRecordingState: AppVideoRecordingState,
    private val networkComponent: NetworkComponent
) : VideoRecordingRepository {

    override fun configVideoRecordingParams(videoRecordingConfig: VideoRecordingConfig) {
        videoRecordingState.videoDuration = videoRecordingConfig.duration
        videoRecordingState.readableText = videoRecordingConfig.readableText
    }

    override fun getReadableText(): String {
        return videoRecordingState.readableText
    }


    override fun getDuration(): Int {
        return videoRecordingState.videoDuration
    }

    override fun saveVideo(videoRecorded: File?) {
        videoRecordingState.video = videoRecorded
    }

    override fun getVideo(): File? {
        return videoRecordingState.video
    }

    /**
     * Writes the same field as configVideoRecordingParams, so whichever of the two runs later sets
     * the duration.
     */
    override fun setVideoDuration(maxVideoDuration: Int) {
        videoRecordingState.videoDuration = maxVideoDuration
    }

    override fun getPhrases(): List<String> {
        return videoRecordingState.phrases
    }

    override fun setPhrases(phrases: List<String>) {
        videoRecordingState.phrases = phrases
        // Joins with newlines, so ["a", "b"] becomes "a\nb". This replaces any text set by
        // configVideoRecordingParams.
        videoRecordingState.readableText = phrases.joinToString("\n")
    }

    override suspend fun uploadVideoRecording(video: File): Response<UploadResponse> {
        // Wraps the file as a multipart part named "file", with filename "blob" and media type
        // video/mp4.
        val videoFile =
            MultipartBody.Part.createFormData(
                "file", "blob",
                video.asRequestBody(
                    "video/mp4".toMediaTypeOrNull()
                )
            )
        // Returns the Retrofit Response as is, without checking the status, so the caller must
        // check isSuccessful and the body.
        return networkComponent.appService().uploadFile(
            videoFile
        )
    }

    override fun getVideoRecordingId(): String? {
        return videoRecordingState.videoId
    }

    override fun setVideoRecordingId(fileId: String?) {
        videoRecordingState.videoId = fileId
    }
}
