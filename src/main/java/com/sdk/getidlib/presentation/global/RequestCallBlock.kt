package com.sdk.getidlib.presentation.global

import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

internal class RequestCallBlock(
    private val handleRequestBlock: HandleRequestBlock
) : suspend (CoroutineScope) -> Response<*> {

    override suspend fun invoke(scope: CoroutineScope): Response<*> = handleRequestBlock.request()
}
