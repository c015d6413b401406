/*
 * Module-internal holder of an optional external id and an optional string-to-string label map,
 * both null by default.
 */
package com.sdk.getidlib.model.app.metadata

internal class Metadata(
    val externalId: String? = null,
    val labels: Map<String, String>? = null
)
