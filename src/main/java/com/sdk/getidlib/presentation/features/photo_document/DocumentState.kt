/*
 * Document capture layout: single image, front and back, or top and bottom.
 */
package com.sdk.getidlib.presentation.features.photo_document

enum class DocumentState {
    SINGLE,
    FRONT_BACK,
    TOP_BOTTOM,
}
