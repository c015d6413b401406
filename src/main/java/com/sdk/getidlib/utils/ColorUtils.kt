/*
 * Converts #RRGGBB or #RRGGBBAA strings into Android color ints.
 */
package com.sdk.getidlib.utils

import android.graphics.Color

object ColorUtils {

    fun parse(color: String): Int {
        // Any other length falls back to half-transparent white.
        if (color.length != 7 && color.length != 9) {
            return Color.parseColor("#80FFFFFF")
        }

        return try {
            val startIndex = 1
            val endIndex = startIndex + 6

            // The trailing alpha moves to the front because `Color.parseColor` expects #AARRGGBB,
            // so #11223380 becomes #80112233.
            val alpha = if (color.length > 7) color.substring(7, 9) else "ff"
            val rgbColor = color.substring(startIndex, endIndex)
            Color.parseColor("#$alpha$rgbColor")
        } catch (exception: IllegalArgumentException) {
            Color.parseColor("#80FFFFFF")
        }
    }

    fun getHex(color: String) = color.substring(0..6)

}
