/*
 * Receives local broadcasts, reads an Event parcelable from the EventsRepositoryImpl.DATA extra
 * and calls the listener method that matches its type.
 */
package com.sdk.getidlib.app.common.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.sdk.getidlib.app.common.receivers.event.Event
import com.sdk.getidlib.app.common.receivers.event.EventType
import com.sdk.getidlib.model.data.repository.events.EventsRepositoryImpl

class EventBroadcastReceiver constructor(
    private val listener: BroadcastReceiverListener
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            val event = it.getParcelableExtra<Event>(EventsRepositoryImpl.DATA)
            // A null intent or a missing extra is ignored without any callback.
            event?.let {
                when (event.eventType) {
                    // Error events must carry errorValue and complete events must carry
                    // application, because a null there throws NullPointerException.
                    EventType.EVENT_ERROR -> listener.verificationFlowFail(event.errorValue!!)
                    EventType.EVENT_START -> listener.verificationFlowStart()
                    EventType.EVENT_CANCEL -> listener.verificationFlowCancel()
                    EventType.EVENT_COMPLETE -> listener.verificationFlowComplete(event.application!!)
                }
            }
        }
    }
}
