/*
 * Pairs a button's string-resource title with the listener run when it is clicked.
 */
package com.sdk.getidlib.presentation.global

import android.view.View
import androidx.annotation.StringRes

internal data class ButtonErrorModel(@StringRes val titleRes: Int, val onClickListener: View.OnClickListener)
