package com.sdk.getidlib.presentation.global

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class CoroutineTimerBlock(
    private val delayMillis: Long,
    private val repeatMillis: Long,
    private val action: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(delayMillis)
        // A positive repeat interval keeps running the action until the coroutine is cancelled
        if (repeatMillis > 0) {
            while (true) {
                action()
                delay(repeatMillis)
            }
        } else {
            action()
        }
    }
}
