/*
 * Implements the network component by handing both service getters to one RetrofitFactory built
 * from storage.
 */
package com.sdk.getidlib.app.di.network

import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.model.data.network.RetrofitFactory
import com.sdk.getidlib.model.data.service.AppService
import com.sdk.getidlib.model.data.service.JwtService

internal class NetworkModule(
    private val storage: StorageComponent,
) : NetworkComponent {

    /**
     * The factory is not built until a service is first requested, and both getters then share it.
     */
    private val retrofitFactory by lazy {
        RetrofitFactory(storage)
    }

    override fun appService(): AppService = retrofitFactory.appService()
    override fun appJwtService(): JwtService = retrofitFactory.appJwtService()
}
