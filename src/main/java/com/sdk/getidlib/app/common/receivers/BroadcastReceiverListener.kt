/*
 * Declares callbacks for the four outcomes of a verification flow; only failure and completion
 * carry data, a GetIDError and a GetIDApplication.
 */
package com.sdk.getidlib.app.common.receivers

import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError

interface BroadcastReceiverListener {
    fun verificationFlowStart()

    fun verificationFlowCancel()

    fun verificationFlowFail(error: GetIDError)

    fun verificationFlowComplete(application: GetIDApplication)
}
