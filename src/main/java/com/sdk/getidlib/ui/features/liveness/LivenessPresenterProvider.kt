/*
 * Returns the liveness presenter from the SDK's DI container on each call, throwing if di is null.
 */
package com.sdk.getidlib.ui.features.liveness

import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.liveness.LivenessContract

internal object LivenessPresenterProvider : () -> LivenessContract.Presenter {
    override fun invoke(): LivenessContract.Presenter {
        return GetIDSDK.di!!.presentation.livenessCheck()
    }
}
