/*
 * Public entry point that launches the verification activity with the host's settings.
 * startVerificationFlow builds a fresh dependency container, passes the host's listener to a
 * BroadcastReceiverManager, and packs every argument into the Intent extras that GetIdActivity
 * reads. onDestroy cleans the container.
 */
package com.sdk.getidlib.config

import android.content.Context
import android.content.Intent
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverListener
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverManager
import com.sdk.getidlib.app.di.DI
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.ui.activity.GetIdActivity

/**
 * Entry point of the SDK for a host app
 */
object GetIDSDK {

    /**
     * Presenters and activities dereference this with !!, and it stays null until the first call
     * to startVerificationFlow.
     */
    internal var di: DI? = null

    /**
     * Starts a verification flow: [url] of the backend, and either the host's [token] (JWT) or the SDK [apiKey]
     * (with an optional [customerId]); the host learns how the flow goes through [listener]
     */
    fun startVerificationFlow(
        context: Context,
        url: String,
        flowName: String,
        apiKey: String? = null,
        token: String? = null,
        customerId: String? = null,
        locale: String? = null,
        labels: Map<String, String>? = null,
        externalId: String? = null,
        profileData: Map<String, String>? = null,
        acceptableDocuments: AcceptableDocuments? = null,
        listener: BroadcastReceiverListener? = null
    ) {
        // Each start replaces the previous container, so an earlier flow's state cannot be reached
        // through di.
        di = DI(context.applicationContext)
        listener?.let { BroadcastReceiverManager(context.applicationContext, it) }
        Intent(context, GetIdActivity::class.java).apply {
            // Starting an activity from a context that is not an Activity, such as the application
            // context, requires a new task.
            if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(GetIdActivity.URL_KEY, url)
            putExtra(GetIdActivity.FLOW_NAME, flowName)
            putExtra(GetIdActivity.API_KEY, apiKey)
            putExtra(GetIdActivity.TOKEN, token)
            putExtra(GetIdActivity.CUSTOMER_ID, customerId)
            putExtra(GetIdActivity.LOCALE, locale)
            putExtra(GetIdActivity.EXTERNAL_ID, externalId)
            // A null map adds no extra. A given map is wrapped in a parcelable holder, and the
            // labels go under the METADATA key.
            labels?.let { putExtra(GetIdActivity.METADATA, Label(it)) }
            profileData?.let { putExtra(GetIdActivity.PROFILE_DATA, ProfileData(it)) }
            acceptableDocuments?.let { putExtra(GetIdActivity.ACCEPTABLE_DOCUMENTS, it) }
        }.run { context.startActivity(this) }
    }

    fun onDestroy() {
        di?.clean()
    }
}
