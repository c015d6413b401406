/*
 * Callback for a tap on the toolbar's action item.
 */
package com.sdk.getidlib.ui.common

interface ClickActionMenuListener {
    fun onActionMenuPressed()
}
