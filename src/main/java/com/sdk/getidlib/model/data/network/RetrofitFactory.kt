package com.sdk.getidlib.model.data.network

import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.model.data.service.AppService
import com.sdk.getidlib.model.data.service.JwtService
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class RetrofitFactory(private val storage: StorageComponent) {

    // Built on first use: the host's url is stored before the first request
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(storage.setupState.GET_ID_SDK_DOMAIN.let { if (it.endsWith("/")) it else "$it/" })
            .client(OkHttpClient.Builder().addInterceptor(HeadersInterceptor()).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    private val appService: AppService by lazy { retrofit.create(AppService::class.java) }

    private val jwtService: JwtService by lazy { retrofit.create(JwtService::class.java) }

    fun appService(): AppService = appService

    fun appJwtService(): JwtService = jwtService

    // Reads the key and the token on each request, as the token is obtained after the first call
    private inner class HeadersInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()
            val apiKey = storage.setupState.API_KEY
            val headers = if (apiKey.isEmpty()) RequestUtilsOptions().getRequestHeaders()
            else RequestUtilsOptions().getRequestHeadersWithApiKey(apiKey)
            // a request body's own content type (multipart uploads) replaces Content-type when sent
            headers.forEach { (name, value) -> builder.header(name, value) }
            storage.preferences.jwt?.takeIf { it.isNotEmpty() }?.let { builder.header(AUTHORIZATION, "Bearer $it") }
            return chain.proceed(builder.build())
        }
    }

    companion object {
        private const val AUTHORIZATION = "Authorization"
    }
}
