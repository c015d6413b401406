/*
 * blink fades the overlay from transparent to opaque in 100 ms, then back to transparent in
 * another 100 ms, and starts again from transparent if called while a flash is still running.
 */
package com.sdk.getidlib.ui.view.blink

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * White overlay which flashes for a moment, like a camera shutter
 */
class BlinkView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    init {
        setBackgroundColor(Color.WHITE)
        alpha = 0f
        // Not clickable, so the overlay does not consume touches meant for the views behind it.
        isClickable = false
    }

    fun blink() {
        // Cancelling stops a running flash, and the fade-out queued by withEndAction does not run
        // because that action fires only when an animation ends normally.
        animate().cancel()
        alpha = 0f
        animate()
            .alpha(1f)
            .setDuration(BLINK_DURATION)
            .withEndAction {
                animate().alpha(0f).setDuration(BLINK_DURATION).start()
            }
            .start()
    }

    companion object {
        private const val BLINK_DURATION = 100L
    }
}
