/*
 * Declares the contract for photo-capture state: setters and getters for the document and selfie
 * media files, the selfie options and the selfie file id, plus one suspending call that submits a
 * selfie.
 */
package com.sdk.getidlib.model.data.repository.photo

import com.sdk.getidlib.model.app.selfie.SelfieConfig
import com.sdk.getidlib.model.entity.selfie.SelfieData
import java.io.File
import retrofit2.Response

interface PhotoRepository {

    fun configSelfieParams(config: SelfieConfig)
    fun isShowGuideline(): Boolean
    fun setSelfieVideoDuration(maxVideoDuration: Int?)
    fun getSelfieVideoDuration(): Int
    fun onUpdateFrontDocumentMedia(media: File?)
    fun getFrontDocumentMedia(): File?
    fun onUpdateBackDocumentMedia(media: File?)
    fun getBackDocumentMedia(): File?
    fun onUpdateSelfieMediaPic(mediaPic: File?)
    fun getSelfieMediaPic(): File?
    fun setVideoPermission(videoPermission: Boolean?)
    fun getVideoPermission(): Boolean
    /**
     * Returns the raw Retrofit response, so callers must check whether it succeeded.
     */
    suspend fun checkSelfie(file: File): Response<SelfieData>
    fun addFileId(fileId: String?)
    fun getFileId(): String?
}
