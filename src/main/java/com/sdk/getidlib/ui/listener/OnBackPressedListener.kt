/*
 * Lets a screen react to a back press; BaseFragment passes each one on to its presenter.
 */
package com.sdk.getidlib.ui.listener

interface OnBackPressedListener {
    fun onBackPressed()
}
