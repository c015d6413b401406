/*
 * Receives liveness recognition notices and fatal GetIDError reports from the session.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.model.entity.events.GetIDError

interface EventsListener {
    fun recognized()
    fun showFatalErrorScreen(error: GetIDError)
}
