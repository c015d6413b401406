/*
 * Names of the step kinds that make up a verification flow.
 */
package com.sdk.getidlib.config

enum class FlowScreens {
    CONSENT,
    FORM,
    DOCUMENT,
    SELFIE,
    LIVENESS,
    VIDEO_RECORDING,
    THANK_YOU,
}
