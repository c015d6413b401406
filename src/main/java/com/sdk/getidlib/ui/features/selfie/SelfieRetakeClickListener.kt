/*
 * Re-enables the capture button that the capture listener disabled, then reports the retake tap to
 * the presenter.
 */
package com.sdk.getidlib.ui.features.selfie

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.sdk.getidlib.R
import com.sdk.getidlib.presentation.features.selfie.SelfieContract

internal class SelfieRetakeClickListener(

    private val presenter: SelfieContract.Presenter,
    private val fragment: SelfieFragment

) : View.OnClickListener {

    override fun onClick(view: View?) {

        // Looked up again on each tap; throws if the fragment has no view.
        fragment.view!!.findViewById<AppCompatImageButton>(R.id.btnCapture).apply {

            isEnabled = true

        }

        presenter.onRetakeClicked()

    }

}
