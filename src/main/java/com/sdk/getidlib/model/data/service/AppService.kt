package com.sdk.getidlib.model.data.service

import com.sdk.getidlib.model.entity.base.BaseResponse
import com.sdk.getidlib.model.entity.base.DataResponse
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.documents.DocumentData
import com.sdk.getidlib.model.entity.ea.EnvelopedAppRequest
import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import com.sdk.getidlib.model.entity.events.FlowEventRequest
import com.sdk.getidlib.model.entity.files.UploadResponse
import com.sdk.getidlib.model.entity.localization.LocalesResponse
import com.sdk.getidlib.model.entity.localization.LocalizationResponse
import com.sdk.getidlib.model.entity.selfie.SelfieData
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

internal interface AppService {

    @Multipart
    @POST("/sdk/v2/upload")
    suspend fun uploadFile(
        @Part file: MultipartBody.Part?,
    ): Response<UploadResponse>

    @POST("/sdk/v2/event")
    suspend fun sendIntermediateStatus(
        @Body flowEvent: FlowEventRequest
    ): Response<DataResponse<BaseResponse>>

    @GET("/sdk/v2/locales")
    suspend fun getLocales(
    ): Response<LocalesResponse>

    @GET("/sdk/v2/translations")
    suspend fun getTranslations(
        @Query("locale") locale: String
    ): Response<LocalizationResponse>

    @GET("/sdk/v2/translations")
    suspend fun getCountryTranslations(
        @Query("locale") locale: String
    ): Response<ResponseBody>

    @POST("/sdk/v2/verify")
    suspend fun sendEA(
        @Body data: EnvelopedAppRequest
    ): Response<VerifyDataResponse>

    @Multipart
    @POST("/sdk/v2/selfie")
    suspend fun checkSelfie(
        @Part selfie: MultipartBody.Part?,
    ): Response<SelfieData>


    @Multipart
    @POST("/sdk/v2/document")
    suspend fun sendDocumentPhoto(
        @Part front: MultipartBody.Part?,
        @Part back: MultipartBody.Part?
    ): Response<DocumentData>

    @GET("/sdk/v2/configuration")
    suspend fun getPermissions(
        @Query("name") flowName: String?,
    ): Response<ConfigurationResponse>
}
