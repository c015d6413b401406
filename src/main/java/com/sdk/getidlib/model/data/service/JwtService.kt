/*
 * Declares one Retrofit suspend call that posts a TokenResponse body to the token endpoint and
 * returns the JWT response wrapped in a Response.
 */
package com.sdk.getidlib.model.data.service

import com.sdk.getidlib.model.app.auth.TokenResponse
import com.sdk.getidlib.model.data.network.common.AppEndpoint
import com.sdk.getidlib.model.entity.jwt.JwtResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface JwtService {

    @POST(AppEndpoint.TOKEN)
    suspend fun getJwt(
        @Body tokenResponse: TokenResponse?
    ): Response<JwtResponse>
}
