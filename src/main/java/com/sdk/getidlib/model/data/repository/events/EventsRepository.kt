/*
 * Contract for reporting screen visits, liveness events and the lifecycle of a verification flow;
 * it fixes only the signatures, so when each screen callback runs and how reports are delivered
 * belong to implementations.
 */
package com.sdk.getidlib.model.data.repository.events

import com.sdk.getidlib.model.entity.events.EventScreen
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError

interface EventsRepository {
    fun sendStatusOpenedScreen(screen: String, action: () -> Unit)
    fun sendStatusLeavedScreen(screen: String, action: () -> Unit)
    fun sendStatusGoBackScreen(screen: String, action: () -> Unit)
    fun sendLivenessEvents(eventScreen: EventScreen)

    fun verificationFlowStart()
    fun verificationFlowCancel()
    fun verificationFlowComplete(application: GetIDApplication)
    fun verificationFlowFail(error: GetIDError)
}
