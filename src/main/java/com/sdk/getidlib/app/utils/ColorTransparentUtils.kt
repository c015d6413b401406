/*
 * Turns a hex colour string into an ARGB int that has a fixed opacity percentage.
 */
package com.sdk.getidlib.app.utils

import android.graphics.Color
import com.sdk.getidlib.utils.ColorUtils
import kotlin.math.roundToInt

object ColorTransparentUtils {

    fun transparentColor30(colorHex: String): Int = convertIntoColor(colorHex, 30)

    fun transparentColor60(colorHex: String): Int = convertIntoColor(colorHex, 60)

    fun transparentColor70(colorHex: String): Int = convertIntoColor(colorHex, 70)

    fun transparentColor80(colorHex: String): Int = convertIntoColor(colorHex, 80)

    fun transparentColor90(colorHex: String): Int = convertIntoColor(colorHex, 90)

    // "#RRGGBB" or "#RRGGBBAA" -> the RGB colour with alpha = transparency % of 255
    fun convertIntoColor(colorHex: String, transparency: Int): Int {
        val rgb = Color.parseColor(ColorUtils.getHex(colorHex))
        // The percentage is mapped to 0..255 and rounded. For example, 30 gives 76.5 and so 77,
        // and 70 gives 178.5 and so 179. Values outside 0..100 are clamped first.
        val alpha = (transparency.coerceIn(0, 100) * 255 / 100f).roundToInt()
        // Any alpha in the input is dropped, and only the red, green and blue of the parsed colour
        // are kept.
        return Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb))
    }
}
