/*
 * Resizes document bitmaps and writes bitmaps to JPEG files; the two methods are independent, so a
 * caller can scale first and then pass the result to getImageFile.
 */
package com.sdk.getidlib.app.utils

import android.graphics.Bitmap
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class FileEncodeUtils {
    fun scaleDocumentImage(image: Bitmap): Bitmap {
        // Only images with both sides above 2048 are returned as is; any smaller image is
        // enlarged.
        if (image.height > 2048 && image.width > 2048) return image

        // Scale so that the shorter side becomes 2048, keeping the aspect ratio
        val width: Int
        val height: Int
        if (image.height >= image.width) {
            width = 2048
            // For example, a bitmap 1000 wide by 1500 high gets width 2048 and height 1500 / 1000
            // * 2048 = 3072, and toInt drops any fraction.
            height = (image.height.toDouble() / image.width * 2048).toInt()
        } else {
            height = 2048
            width = (image.width.toDouble() / image.height * 2048).toInt()
        }

        return Bitmap.createScaledBitmap(image, width, height, false)
    }

    fun getImageFile(fileTitle: String, image: Bitmap): File {
        val file = File(fileTitle)
        val os: OutputStream = BufferedOutputStream(FileOutputStream(file))
        // Quality 100 applies the least JPEG compression, and the file at the fileTitle path is
        // created or overwritten.
        image.compress(Bitmap.CompressFormat.JPEG, 100, os)
        os.close()
        return file
    }
}
