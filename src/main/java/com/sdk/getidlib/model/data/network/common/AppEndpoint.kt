/*
 * Defines the relative request paths of the SDK's network endpoints, each under one shared version
 * prefix.
 */
package com.sdk.getidlib.model.data.network.common

object AppEndpoint {

    /**
     * Changing this prefix moves every path below, e.g. TOKEN becomes "/sdk/v2/token".
     */
    private const val SDK_VERSION = "/sdk/v2"
    const val TOKEN = "$SDK_VERSION/token"
    const val EVENT = "$SDK_VERSION/event"
    const val DOCUMENT = "$SDK_VERSION/document"
    const val SELFIE = "$SDK_VERSION/selfie"
    const val SUPPORTED_DOCUMENTS = "$SDK_VERSION/supported-documents"
    const val PERMISSIONS = "$SDK_VERSION/configuration"
    const val VERIFY_DATA = "$SDK_VERSION/verify"
    const val TRANSLATIONS = "$SDK_VERSION/translations"
    const val LOCALES = "$SDK_VERSION/locales"
    const val UPLOAD = "$SDK_VERSION/upload"
}
