/*
 * Kinds of verification: extracting data from documents, and face matching.
 */
package com.sdk.getidlib.config

enum class VerificationTypesEnum {
    DATA_EXTRACTION,
    FACE_MATCHING,
}
