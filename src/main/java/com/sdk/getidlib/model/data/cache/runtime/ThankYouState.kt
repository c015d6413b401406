/*
 * Keeps a thank-you configuration in memory until it is cleaned.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.model.app.thank_you.ThankYouConfig

class ThankYouState {

    /**
     * Each call builds a new default object.
     */
    private fun defaultThankYouConfig() = ThankYouConfig()

    var thankYouConfig: ThankYouConfig = defaultThankYouConfig()

    fun clean() {
        thankYouConfig = defaultThankYouConfig()
    }
}
