package com.sdk.getidlib.ui.features.loading

import android.view.animation.Interpolator
import kotlin.math.floor

/**
 * Stepped interpolator: the progress image turns frame by frame (20 frames per cycle)
 */
internal object SteppedLoadingInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        return floor(input * LoadingFragment.ANIM_FRAME_COUNT) / LoadingFragment.ANIM_FRAME_COUNT
    }
}
