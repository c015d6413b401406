/*
 * Declares the app's HTTP calls for Retrofit: file upload, flow events, localization, verification
 * data, selfie and document checks, and permission configuration. Paths come from AppEndpoint
 * constants. Every method is a suspend function returning a Retrofit Response, so callers check
 * the status and body themselves. The multipart methods take nullable parts.
 */
package com.sdk.getidlib.model.data.service

import com.sdk.getidlib.model.data.network.common.AppEndpoint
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
    @POST(AppEndpoint.UPLOAD)
    suspend fun uploadFile(
        @Part file: MultipartBody.Part?,
    ): Response<UploadResponse>

    @POST(AppEndpoint.EVENT)
    suspend fun sendIntermediateStatus(
        @Body flowEvent: FlowEventRequest
    ): Response<DataResponse<BaseResponse>>

    @GET(AppEndpoint.LOCALES)
    suspend fun getLocales(
    ): Response<LocalesResponse>

    @GET(AppEndpoint.TRANSLATIONS)
    suspend fun getTranslations(
        @Query("locale") locale: String
    ): Response<LocalizationResponse>

    /**
     * Calls the same endpoint as getTranslations but returns the raw ResponseBody, which the
     * caller must parse itself.
     */
    @GET(AppEndpoint.TRANSLATIONS)
    suspend fun getCountryTranslations(
        @Query("locale") locale: String
    ): Response<ResponseBody>

    @POST(AppEndpoint.VERIFY_DATA)
    suspend fun sendEA(
        @Body data: EnvelopedAppRequest
    ): Response<VerifyDataResponse>

    /**
     * Retrofit leaves a null part out of the request body.
     */
    @Multipart
    @POST(AppEndpoint.SELFIE)
    suspend fun checkSelfie(
        @Part selfie: MultipartBody.Part?,
    ): Response<SelfieData>


    /**
     * Sends the front and back images as two parts of one request. A null back part is left out.
     */
    @Multipart
    @POST(AppEndpoint.DOCUMENT)
    suspend fun sendDocumentPhoto(
        @Part front: MultipartBody.Part?,
        @Part back: MultipartBody.Part?
    ): Response<DocumentData>

    /**
     * A null flowName leaves the name query parameter out of the request.
     */
    @GET(AppEndpoint.PERMISSIONS)
    suspend fun getPermissions(
        @Query("name") flowName: String?,
    ): Response<ConfigurationResponse>
}
