/*
 * Declares the liveness contract: init with an events listener, set servers and a detect listener,
 * start detecting and feed frames, then read signatures and ids back.
 */
package com.sdk.getidlib.model.data.repository.liveness

import com.sdk.getidlib.model.app.liveness.LivenessConfig
import com.sdk.getidlib.presentation.features.liveness.DetectListener
import com.sdk.getidlib.presentation.features.liveness.EventsListener

interface LivenessRepository {
    fun init(listener: EventsListener)

    fun dispose()

    /**
     * Takes a nullable list, yet the getter returns one String.
     */
    fun setLivenessServers(servers: List<String>?)

    fun getLivenessServers(): String

    fun startDetecting()

    fun setupDetectListener(listener: DetectListener)

    fun sendFrame(data: ByteArray)

    fun giveTask()

    fun getLivenessFullFaceSignature(): String?

    fun getLivenessVideoSignature(): String?

    fun getFullFaceId(): String?

    fun getLivenessVideoId(): String?

    fun configLivenessState(config: LivenessConfig)
}
