/*
 * Wires the liveness info dialog's accept button. A click hides the info dialog, tells the
 * presenter, then attaches a frame processor to the camera. Each camera frame is read as NV21 and
 * compressed to JPEG. That JPEG is decoded into a bitmap, transformed through BitmapUtil,
 * compressed to JPEG again and passed to the presenter's sendFrame.
 */
package com.sdk.getidlib.ui.features.liveness

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.view.View
import android.widget.FrameLayout

import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.frame.Frame
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.sdk.getidlib.R
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.helpers.BitmapUtil

import java.io.ByteArrayOutputStream

internal class LivenessInfoDialogAcceptListener(
    private val fragment: LivenessFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Uses view!!, so a click after the fragment's view is gone throws instead of being
        // skipped.
        fragment.view!!
            .findViewById<FrameLayout>(
                R.id.frameLivenessInfoDialog
            )
            .gone()

        fragment.presenter.onClickStatusInfoDialog()

        fragment.view!!
            .findViewById<CameraView>(R.id.camera)
            .addFrameProcessor(object : FrameProcessor {
                // Runs once per delivered camera frame, so all the encoding and decoding below is
                // repeated for every frame.
                override fun process(frame: Frame) {
                    val data = frame.getData<ByteArray>()
                    val size = frame.size

                    // NV21 uses 12 bits per pixel, so a 640x480 frame needs 640*480*3/2 = 460800
                    // bytes in data.
                    val yuvImage = YuvImage(
                        data,
                        ImageFormat.NV21,
                        size.width,
                        size.height,
                        null
                    )
                    val out = ByteArrayOutputStream()

                    // The rect covers the whole frame, and quality 100 keeps the first JPEG at
                    // maximum quality because it is decoded again at once.
                    yuvImage.compressToJpeg(
                        Rect(
                            0,
                            0,
                            size.width,
                            size.height
                        ),
                        100,
                        out
                    )

                    val rawByteArray = out.toByteArray()

                    val bitmap = BitmapFactory
                        .decodeByteArray(
                            rawByteArray,
                            0,
                            rawByteArray.size
                        )
                    // Applies scale, then a 270-degree rotate, then mirrorImage; the order matters
                    // because each step works on the previous result.
                    val rawImage = with(BitmapUtil) {
                        bitmap.scale().rotate(
                            270f
                        ).mirrorImage()
                    }

                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // The final JPEG at quality 75 is the payload sent to the presenter.
                    rawImage.compress(
                        Bitmap.CompressFormat.JPEG,
                        75,
                        byteArrayOutputStream
                    )

                    fragment.presenter.sendFrame(
                        byteArrayOutputStream.toByteArray()
                    )
                }
            })
    }
}
