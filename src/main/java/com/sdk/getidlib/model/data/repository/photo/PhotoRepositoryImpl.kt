/*
 * Implements the photo repository by reading and writing fields of a shared AppPhotoState, so any
 * value set here is seen by every other holder of that same state object. The only network path is
 * checkSelfie, which wraps a file as a multipart part and posts it through the app service from
 * NetworkComponent. All other members are plain accessors with no checks.
 */
package com.sdk.getidlib.model.data.repository.photo

import com.sdk.getidlib.app.common.objects.PhotoEnum
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.app.selfie.SelfieConfig
import com.sdk.getidlib.model.data.cache.runtime.AppPhotoState
import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import com.sdk.getidlib.model.entity.selfie.SelfieData
import java.io.File
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

internal class PhotoRepositoryImpl(
    private val photoState: AppPhotoState,
    private val setupState: AppSetupState,
    private val networkComponent: NetworkComponent
) : PhotoRepository {

    override fun configSelfieParams(config: SelfieConfig) {
        photoState.isShowGuideline = config.isShowGuidelines
    }

    override fun isShowGuideline(): Boolean = photoState.isShowGuideline

    override fun setSelfieVideoDuration(maxVideoDuration: Int?) {
        // A null duration leaves the stored value unchanged rather than clearing it, because run
        // only executes on a non-null receiver.
        maxVideoDuration?.run { photoState.selfieVideoSecondsDuration = this }
    }

    override fun getSelfieVideoDuration(): Int = photoState.selfieVideoSecondsDuration

    override fun onUpdateFrontDocumentMedia(media: File?) {
        photoState.frontDocumentMedia = media
    }

    override fun getFrontDocumentMedia(): File? = photoState.frontDocumentMedia

    override fun onUpdateBackDocumentMedia(media: File?) {
        photoState.backDocumentMedia = media
    }

    override fun getBackDocumentMedia(): File? = photoState.backDocumentMedia

    override fun onUpdateSelfieMediaPic(mediaPic: File?) {
        photoState.selfieMediaPic = mediaPic
    }

    override fun getSelfieMediaPic(): File? = photoState.selfieMediaPic

    override fun setVideoPermission(videoPermission: Boolean?) {
        // Same null rule as the duration: null keeps the previous permission flag.
        videoPermission?.run { photoState.isVideoPermission = this }
    }

    override fun getVideoPermission(): Boolean = photoState.isVideoPermission

    override suspend fun checkSelfie(file: File): Response<SelfieData> {
        // The form field name is the SELFIE enum name lowercased, giving "selfie". Locale.US keeps
        // that result independent of the device's default locale. The file name sent is fixed, and
        // the body is declared as image/jpeg whatever the file holds.
        val selfiePhoto: MultipartBody.Part = MultipartBody.Part.createFormData(
            PhotoEnum.SELFIE.name.lowercase(Locale.US), "blob", file
                .asRequestBody("image/jpeg".toMediaTypeOrNull())
        )
        return networkComponent.appService().checkSelfie(selfiePhoto)
    }

    override fun addFileId(fileId: String?) {
        photoState.selfieFileId = fileId
    }

    override fun getFileId(): String? = photoState.selfieFileId
}
