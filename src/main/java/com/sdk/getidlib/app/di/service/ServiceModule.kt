/*
 * Supplies the local broadcast manager for the given context through ServiceComponent.
 */
package com.sdk.getidlib.app.di.service

import android.content.Context

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ServiceModule(context: Context) : ServiceComponent {

    override val localBroadcast: LocalBroadcastManager = LocalBroadcastManager.getInstance(context)

}
