/*
 * Extension helpers that build transformed bitmaps: a downscale to a fixed width, a horizontal
 * mirror and a rotation by a given angle.
 */
package com.sdk.getidlib.helpers

import android.graphics.Bitmap
import android.graphics.Matrix

class BitmapUtil {
    companion object {

        /**
         * Width becomes 400 and height keeps the aspect ratio, so a 1000x500 bitmap becomes
         * 400x200.
         */
        fun Bitmap.scale(): Bitmap = Bitmap.createScaledBitmap(this, 400, (height.toDouble() / width * 400).toInt(), false)
        fun Bitmap.mirrorImage(): Bitmap {
            val matrix = Matrix()
            matrix.preScale(-1f, 1f)
            return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
        }
        fun Bitmap.rotate(degrees: Float): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(degrees)
            return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
        }
    }
}
