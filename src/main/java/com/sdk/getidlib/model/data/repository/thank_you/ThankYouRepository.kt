/*
 * Stores and returns the thank-you screen configuration for the flow.
 */
package com.sdk.getidlib.model.data.repository.thank_you

import com.sdk.getidlib.model.app.thank_you.ThankYouConfig

interface ThankYouRepository {
    fun configThankYouState(thankYouConfig: ThankYouConfig)
    fun getConfigThankYouState(): ThankYouConfig
}
