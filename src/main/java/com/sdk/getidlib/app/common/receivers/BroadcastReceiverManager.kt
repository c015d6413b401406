/*
 * Connects a host's BroadcastReceiverListener to local broadcasts that carry flow events. On
 * construction it wraps the host listener in a forwarding listener, gives that to an
 * EventBroadcastReceiver and registers the receiver with LocalBroadcastManager for the
 * EventsRepositoryImpl.EVENT_DATA action. Cancel and completion unregister the receiver after
 * forwarding, while start and fail leave it registered, so events after a failure still arrive.
 */
package com.sdk.getidlib.app.common.receivers

import android.content.Context
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.sdk.getidlib.model.data.repository.events.EventsRepositoryImpl
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError

class BroadcastReceiverManager constructor(context: Context, eventListener: BroadcastReceiverListener) {

    private lateinit var eventBroadcastReceiver: EventBroadcastReceiver

    init {
        initBroadcastReceivers(context, eventListener)
    }

    private fun initBroadcastReceivers(context: Context, eventListener: BroadcastReceiverListener?) {
        eventListener ?: return
        eventBroadcastReceiver = EventBroadcastReceiver(object : BroadcastReceiverListener {
            override fun verificationFlowStart() = eventListener.verificationFlowStart()
            // The host callback runs first and only then does also unregister, so the host sees
            // the event before delivery stops.
            override fun verificationFlowCancel() = eventListener.verificationFlowCancel().also { unregister(context) }
            override fun verificationFlowFail(error: GetIDError) = eventListener.verificationFlowFail(error)
            override fun verificationFlowComplete(application: GetIDApplication) =
                eventListener.verificationFlowComplete(application).also { unregister(context) }
        })
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        // Registration happens in init, so events broadcast before the manager is built are not
        // received.
        localBroadcastManager.registerReceiver(eventBroadcastReceiver, IntentFilter(EventsRepositoryImpl.EVENT_DATA))
    }

    // A flow ends with its cancel or its completion: its receiver and the host's listener are released then
    private fun unregister(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(eventBroadcastReceiver)
    }
}
