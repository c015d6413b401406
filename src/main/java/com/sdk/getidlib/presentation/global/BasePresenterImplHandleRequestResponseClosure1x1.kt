package com.sdk.getidlib.presentation.global

import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

internal class BasePresenterImplHandleRequestResponseClosure1x1(
    private val outer: BasePresenterImplHandleRequestClosure
) : suspend (CoroutineScope) -> Response<*> {

    override suspend fun invoke(scope: CoroutineScope): Response<*> = outer.request()
}
