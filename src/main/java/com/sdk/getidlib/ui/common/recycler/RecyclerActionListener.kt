/*
 * Callbacks from a form list: hide the keyboard, data changed, and a file request at a position.
 */
package com.sdk.getidlib.ui.common.recycler

interface RecyclerActionListener {
    fun onHideKeyboard()
    fun onUpdateData()
    fun getFile(position: Int)
}
