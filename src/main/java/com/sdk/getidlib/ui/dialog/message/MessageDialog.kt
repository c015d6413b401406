/*
 * Shows a dialog with a header, a message, an optional icon and an OK button that closes it and
 * whose text color can be tinted. newInstance stores the texts in the fragment arguments, and
 * withIcon adds the icon to those same arguments. onCreate copies the arguments into fields, and
 * initViews pushes the fields into the views inflated from dialog_message. onSaveInstanceState
 * writes the same keys into the saved state.
 */
package com.sdk.getidlib.ui.dialog.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.sdk.getidlib.R
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.ui.global.BaseDialog

class MessageDialog : BaseDialog(), View.OnClickListener {
    private var header: String? = null
    private var message: String? = null

    private var buttonColor: String? = null

    private var withIcon = false

    @DrawableRes
    private var iconRes = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments take priority. The elvis branch runs only when arguments is null, because the
        // run block returns Unit, not null.
        arguments?.run {
            header = getString(headerKey, "")
            message = getString(messageKey, "")
            // A missing color stays null, and initViews then skips tinting.
            buttonColor = getString(buttonColorKey, null)
            withIcon = getBoolean(withIconKey, false)
            // iconRes is read only when the flag is set; otherwise it keeps 0.
            if (withIcon)
                iconRes = getInt(iconResKey)

        } ?: savedInstanceState?.run {
            header = getString(headerKey, "")
            message = getString(messageKey, "")
            buttonColor = getString(buttonColorKey, null)
            withIcon = getBoolean(withIconKey, false)
            if (withIcon)
                iconRes = getInt(iconResKey)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // All five keys are written, including iconRes when withIcon is false.
        outState.putString(headerKey, header)
        outState.putString(messageKey, message)
        outState.putString(buttonColorKey, buttonColor)
        outState.putBoolean(withIconKey, withIcon)
        outState.putInt(iconResKey, iconRes)

        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews(view)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Only the OK button is registered with this listener, so a click on it closes the
            // dialog.
            R.id.button_ok -> dismiss()
        }
    }

    /**
     * Call this after newInstance and before the dialog is created. It throws NullPointerException
     * when arguments is null, and onCreate reads the flag only once. It returns this, so calls
     * chain, as in newInstance(h, m).withIcon(res).
     */
    fun withIcon(@DrawableRes iconRes: Int): MessageDialog {
        val bundle = arguments!!
        bundle.putBoolean(withIconKey, true)
        bundle.putInt(iconResKey, iconRes)

        arguments = bundle

        return this
    }

    private fun initViews(view: View) {
        val headerTV = view.findViewById<TextView>(R.id.header)
        val messageTV = view.findViewById<TextView>(R.id.message)
        val buttonOk = view.findViewById<TextView>(R.id.button_ok)
        val iconIV = view.findViewById<ImageView>(R.id.icon)

        headerTV.text = header
        messageTV.text = message
        buttonColor?.let {
            // The color string goes through transparentColor60 before it is applied to the OK
            // button text.
            buttonOk?.setTextColor(ColorTransparentUtils.transparentColor60(it))
        }
        buttonOk.setOnClickListener(this)

        // Without an icon the image view is set to GONE, so it takes no space in the layout.
        if (withIcon) {
            iconIV.visibility = View.VISIBLE
            iconIV.setImageResource(iconRes)
        } else
            iconIV.visibility = View.GONE
    }

    companion object {
        private const val headerKey = "header"
        private const val messageKey = "message"
        private const val withIconKey = "withIcon"
        private const val iconResKey = "iconRes"
        private const val buttonColorKey = "buttonColor"

        /**
         * No icon keys are stored here, so the dialog has no icon unless withIcon is chained
         * afterwards.
         */
        fun newInstance(header: String, message: String, buttonColor: String? = null) =
            MessageDialog().apply {
                arguments = Bundle().apply {
                    putString(headerKey, header)
                    putString(messageKey, message)
                    putString(buttonColorKey, buttonColor)
                }
            }
    }
}
