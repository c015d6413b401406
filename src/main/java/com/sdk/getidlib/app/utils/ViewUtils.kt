package com.sdk.getidlib.app.utils

import android.content.Context
import android.util.TypedValue

object ViewUtils {
    fun getStatusBarHeight(context: Context): Int {
        var height: Int = 0
        context.resources?.let {
            val resourceId: Int = it.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                height = it.getDimensionPixelSize(resourceId)
            }
        }

        return height
    }

    fun getActionBarHeight(context: Context): Int {
        // Calculate ActionBar height
        var actionBarHeight = 0
        val tv = TypedValue()
        if (context.theme?.resolveAttribute(android.R.attr.actionBarSize, tv, true) == true) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                tv.data,
                context.resources.displayMetrics
            )
        }

        return actionBarHeight
    }
}
