/*
 * Gathers small view helpers for measuring the status bar and action bar, switching visibility of
 * views and menu items, applying hex colours and tints, and converting dp to pixels. The view
 * setters compare before writing, so a repeated call does not reassign visibility.
 */
package com.sdk.getidlib.app.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import kotlin.math.roundToInt

object ViewUtils {
    fun getStatusBarHeight(context: Context): Int {
        var height: Int = 0
        context.resources?.let {
            val resourceId: Int = it.getIdentifier("status_bar_height", "dimen", "android")
            // The platform returns id 0 when the dimension is not defined, in which case the
            // height stays 0.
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
        // If the theme has no actionBarSize attribute, the method returns 0.
        if (context.theme?.resolveAttribute(android.R.attr.actionBarSize, tv, true) == true) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                tv.data,
                context.resources.displayMetrics
            )
        }

        return actionBarHeight
    }
}

/**
 * When isVisible is false, invisibleGone selects GONE (no layout space) over INVISIBLE (space
 * kept).
 */
fun View.setVisibility(isVisible: Boolean, invisibleGone: Boolean = false) {
    if (isVisible) {
        show()
    } else {
        if (invisibleGone) {
            gone()
        } else {
            hide()
        }
    }
}

fun View.show() {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

fun View.hide() {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

fun View.gone() {
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

fun MenuItem.show() = setVisible(true)

fun MenuItem.hide() = setVisible(false)

fun TextView.setTextColor(colorHex: String?) {
    // A null or blank value leaves the current colour. A non-blank value that Color.parseColor
    // cannot read makes it throw.
    if (colorHex.isNullOrBlank()) {
        return
    }

    setTextColor(Color.parseColor(colorHex))
}

fun Context.dpSize(size: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        size,
        this.resources.displayMetrics
    )
}

fun Drawable?.addTint(colorHex: String?, isChecked: Boolean) {
    if (this == null || colorHex == null) {
        return
    }

    // The value passed to ColorTransparentUtils is 100 for a checked state and 50 otherwise.
    val tintTran = if (isChecked) 100 else 50
    val color = ColorTransparentUtils.convertIntoColor(colorHex, tintTran)
    setTint(color)
}

fun convertDpToPixel(dp: Float): Float {
    // This uses system resources rather than a Context, so it reflects the device's default
    // density.
    val resources = Resources.getSystem()
    val metrics = resources.displayMetrics
    // Example: 10 dp at 480 dpi gives 30.0; 1.5 dp at 240 dpi gives 2.25, which rounds to 2.0.
    val px = dp * (metrics.densityDpi / 160f)
    return px.roundToInt().toFloat()
}
