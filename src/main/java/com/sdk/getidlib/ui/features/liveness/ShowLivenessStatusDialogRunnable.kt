/*
 * Runnable that fills in and shows the liveness status dialog on the fragment's view. If that
 * dialog layout is missing, it does nothing. Otherwise it hides the info dialog and shows the
 * status one. It sets the icon, tint, texts and theme text colours, then binds the accept button.
 * That button closes the dialog and runs onConfirm.
 */
package com.sdk.getidlib.ui.features.liveness

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.utils.ColorUtils

internal class ShowLivenessStatusDialogRunnable(
    private val fragment: LivenessFragment,
    private val image: Int,
    private val imageColor: Int,
    private val title: String,
    private val description: String,
    private val buttonTitle: String,
    private val onConfirm: () -> Unit
) :
    Runnable {

    /**
     * Every lookup goes through fragment.view!!, so running this after the fragment's view is
     * destroyed throws rather than doing nothing.
     */
    override fun run() {
        val frameLivenessCheckStatusDialog = fragment.view!!
            .findViewById<FrameLayout?>(
                R.id.frameLivenessCheckStatusDialog
            )

        // The status frame's presence is the only guard; views inside it such as tvTitle are
        // looked up without a null check.
        if (frameLivenessCheckStatusDialog != null) {
            fragment.view!!
                .findViewById<FrameLayout?>(
                    R.id.frameLivenessInfoDialog
                )
                ?.gone()

            fragment.view!!
                .findViewById<FrameLayout>(
                    R.id.frameLivenessCheckStatusDialog
                )
                .show()

            fragment.view!!
                .findViewById<AppCompatImageView?>(R.id.ivStatus)
                ?.setImageResource(image)

            // Tints the background drawable, not the image itself; SRC_IN keeps the drawable's
            // shape and replaces its colour with imageColor.
            fragment.view!!
                .findViewById<AppCompatImageView?>(R.id.ivStatus)
                ?.background?.colorFilter = PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_IN)

            fragment.view!!.findViewById<AppCompatTextView>(R.id.tvTitle).text = title
            fragment.view!!.findViewById<AppCompatTextView>(R.id.tvDescription).text =
                description
            fragment.view!!.findViewById<AppCompatTextView>(R.id.tvStatusDialogAccept).text =
                buttonTitle

            // Colours come from the current ThemeInstance theme when run; ColorUtils.parse
            // converts each theme colour value before it is applied.
            fragment.view!!.findViewById<AppCompatTextView>(R.id.tvDescription).setTextColor(
                ColorUtils.parse(
                    ThemeInstance.theme.secondaryTextColor
                )
            )
            fragment.view!!.findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(
                ColorUtils.parse(
                    ThemeInstance.theme.cameraOverlayTextColor
                )
            )
            fragment.view!!.findViewById<AppCompatTextView>(R.id.tvStatusDialogAccept)
                .setTextColor(
                    ColorUtils.parse(
                        ThemeInstance.theme.primaryButtonTextColor
                    )
                )

            // Sets a new click listener each time this runs, replacing the one from an earlier
            // run.
            fragment.view!!
                .findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept)
                .setOnClickListener {
                    fragment.view!!
                        .findViewById<FrameLayout>(
                            R.id.frameLivenessCheckStatusDialog
                        )
                        .gone()
                    // The dialog is hidden before onConfirm runs, so the callback sees it already
                    // closed.
                    onConfirm()
                }
        }
    }
}
