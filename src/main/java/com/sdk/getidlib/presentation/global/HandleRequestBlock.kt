/*
 * Runs one network request for a presenter and passes the result to a callback. The request goes
 * through RequestCallBlock on the IO dispatcher, with a loading indicator around it unless this is
 * a progress screen. Failed responses go to the presenter's error handler, an empty successful
 * body reports an unexpected error, and exceptions are only logged.
 */
package com.sdk.getidlib.presentation.global

import android.util.Log
import com.sdk.getidlib.model.entity.events.GetIDError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Response

internal class HandleRequestBlock(
    private val basePresenter: BasePresenterImpl<*>,
    private val isProgressScreen: Boolean,
    internal val request: suspend () -> Response<*>,
    private val resultBlock: (body: Any?) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Stays null on every failure path, so resultBlock receives null unless a body arrived.
        var returnData: Any? = null

        if (!isProgressScreen) basePresenter.view.showLoading()
        try {
            // The request itself runs on the IO dispatcher
            val requestResponse: Response<*> =
                withContext(Dispatchers.IO, RequestCallBlock(this))
            if (requestResponse.isSuccessful) {
                val responseBody = requestResponse.body()
                if (responseBody == null) {
                    basePresenter.eventsRepository.verificationFlowFail(GetIDError.UNEXPECTED_ERROR)
                } else {
                    returnData = responseBody
                }
            } else basePresenter.handleResponseError(requestResponse)
        } catch (e: HttpException) {
            Log.e("request", e.message, e)
        } catch (e: Throwable) {
            Log.e("request", e.message, e)
        }
        // Runs after the catch blocks, so the indicator is hidden even when the request threw.
        if (!isProgressScreen) basePresenter.view.hideLoading()
        resultBlock(returnData)
    }
}
