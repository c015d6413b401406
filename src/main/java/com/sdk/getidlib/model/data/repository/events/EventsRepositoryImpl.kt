/*
 * Reports verification progress in two ways. Screen and liveness status events are posted to the
 * app service. Flow lifecycle events are broadcast locally as an Intent carrying an Event. The
 * three screen methods stamp a UTC time and share one request path: it runs the network call on
 * the IO dispatcher and calls back on the main thread only for one specific server rejection.
 * Request failures are logged and never rethrown.
 */
package com.sdk.getidlib.model.data.repository.events

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sdk.getidlib.app.common.receivers.event.Event
import com.sdk.getidlib.app.common.receivers.event.EventType
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.entity.events.EventScreen
import com.sdk.getidlib.model.entity.events.FlowEventRequest
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class EventsRepositoryImpl(
    val networkComponent: NetworkComponent,
    private val localBroadcast: LocalBroadcastManager
) : EventsRepository {

    /**
     * Formats in UTC with a literal Z suffix, so epoch millis 0 becomes
     * "1970-01-01T00:00:00.000Z".
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * Sends the "started" status; action runs only when the server reports an existing customer
     * id, as checked in sendStatusRequest.
     */
    override fun sendStatusOpenedScreen(screen: String, action: () -> Unit) {
        sendEventScreen(
            EventScreen(
                screen,
                "started",
                sdf.format(Date(System.currentTimeMillis()))
            ), action
        )
    }

    override fun sendStatusLeavedScreen(screen: String, action: () -> Unit) {
        sendEventScreen(
            EventScreen(
                screen,
                "completed",
                sdf.format(Date(System.currentTimeMillis()))
            ), action
        )
    }

    override fun sendStatusGoBackScreen(screen: String, action: () -> Unit) {
        sendEventScreen(
            EventScreen(
                screen,
                "go-back",
                sdf.format(Date(System.currentTimeMillis()))
            ), action
        )
    }

    private fun sendEventScreen(eventScreen: EventScreen, error: () -> Unit) {
        sendStatusRequest(eventScreen, error)
    }

    /**
     * Returns the launched Job without waiting on it. The coroutine starts on Main and hops to IO
     * for the call, so error.invoke() runs on the main thread after the response arrives.
     */
    private fun sendStatusRequest(eventScreen: EventScreen, error: () -> Unit) =
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // Both checks must pass: statusCode matched case-sensitively and responseCode
                // equal to 400. A null body fails both checks.
                val response =
                    withContext(Dispatchers.IO) {
                        networkComponent.appService()
                            .sendIntermediateStatus(FlowEventRequest(eventScreen))
                    }
                // The callback fires only when the server reports an already existing customer id
                if (response.body()?.statusCode.equals("customerId_exists", false)
                    && response.body()?.responseCode == EA_ID_ALREADY_EXISTS
                ) {
                    error.invoke()
                }
            } catch (e: Throwable) {
                // Any Throwable from the request is logged and swallowed, so the callback is not
                // invoked.
                Log.e("Ooops:", " Something else went wrong")
                Log.e("request", e.message, e)
            }
        }


    /**
     * Same request as the screen events, but the response is ignored and no callback exists.
     */
    override fun sendLivenessEvents(eventScreen: EventScreen) {
        GlobalScope.launch(
            Dispatchers.Main
        ) {
            try {
                withContext(Dispatchers.IO) {
                    networkComponent.appService().sendIntermediateStatus(FlowEventRequest(eventScreen))
                }
            } catch (e: Throwable) {
                Log.e("request", e.message, e)
            }
        }
    }

    override fun verificationFlowStart() {
        sendBroadcast(Event(EventType.EVENT_START))
    }

    override fun verificationFlowCancel() {
        sendBroadcast(Event(EventType.EVENT_CANCEL))
    }

    override fun verificationFlowComplete(application: GetIDApplication) {
        sendBroadcast(Event(EventType.EVENT_COMPLETE, application = application))
    }

    override fun verificationFlowFail(error: GetIDError) {
        sendBroadcast(Event(EventType.EVENT_ERROR, errorValue = error))
    }

    /**
     * Receivers must register for the EVENT_DATA action and read the Event from the DATA extra;
     * LocalBroadcastManager delivers it only within this app.
     */
    private fun sendBroadcast(event: Event) {
        Intent(EVENT_DATA).apply {
            putExtra(DATA, event)
        }.run {
            localBroadcast.sendBroadcast(this)
        }
    }

    companion object {
        const val EVENT_DATA = "event_data"
        const val DATA = "data"
        const val EA_ID_ALREADY_EXISTS = 400
    }
}
