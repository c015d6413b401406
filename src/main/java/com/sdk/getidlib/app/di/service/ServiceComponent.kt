/*
 * Exposes the LocalBroadcastManager that the container provides to other components.
 */
package com.sdk.getidlib.app.di.service

import androidx.localbroadcastmanager.content.LocalBroadcastManager

interface ServiceComponent {

    val localBroadcast: LocalBroadcastManager
}
