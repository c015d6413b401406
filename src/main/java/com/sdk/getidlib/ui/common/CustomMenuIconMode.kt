/*
 * Icon shown on the custom toolbar action: plus or done.
 */
package com.sdk.getidlib.ui.common

enum class CustomMenuIconMode {
    PLUS,
    DONE
}
