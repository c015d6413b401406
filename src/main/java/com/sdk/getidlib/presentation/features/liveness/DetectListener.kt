/*
 * Callbacks of the liveness check: task start and completion, frame stop, warnings, failure and
 * success.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.model.entity.liveness.LivenessResponse

interface DetectListener {
    fun startTask(task: String?)
    fun taskComplete()
    fun stopSendingFrames()
    fun failure(error: String)
    fun warning(warning: LivenessResponse.LivenessWarning)
    fun success()
}
