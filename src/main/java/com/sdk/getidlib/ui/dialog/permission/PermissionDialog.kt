/*
 * Shows a permission prompt dialog with a header, a message, an optional icon and optional button
 * labels, and runs the caller's callbacks when the user answers. The factories put the texts into
 * the fragment arguments. onCreate reads them back, or reads saved state when there are no
 * arguments, and onSaveInstanceState writes them out again. The callbacks are held only in fields,
 * so a dialog rebuilt by the system has none and closes itself. The clicked flag links onClick and
 * onDismiss, so a button press runs only its own block and any other dismissal runs the negative
 * block.
 */
package com.sdk.getidlib.ui.dialog.permission

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.sdk.getidlib.R
import com.sdk.getidlib.ui.global.BaseDialog

class PermissionDialog : BaseDialog(), View.OnClickListener {
    private var header: String? = null
    private var message: String? = null
    private var positive: String? = null
    private var negative: String? = null

    private var withImage = false

    @DrawableRes
    private var imageRes = 0

    private var positiveBlock: (() -> Unit)? = null
    private var negativeBlock: (() -> Unit)? = null

    private var clicked = false

    /**
     * Adds the icon to the existing arguments, so it must be called before onCreate reads them. If
     * arguments is null, apply is skipped and the icon is dropped.
     */
    fun withIcon(@DrawableRes imageRes: Int): PermissionDialog {
        arguments = arguments?.apply {
            putBoolean("withImage", true)
            putInt("imageRes", imageRes)
        }
        return this
    }

    override fun onCreate(sis: Bundle?) {
        super.onCreate(sis)
        // Arguments take priority, and saved state is read only when arguments is null. A missing
        // header or message becomes an empty string, and a missing imageRes becomes 0.
        arguments?.run {
            header = getString("header", "")
            message = getString("message", "")
            positive = getString("positive")
            negative = getString("negative")
            withImage = getBoolean("withImage", false)
            imageRes = getInt("imageRes")
        } ?: sis?.run {
            header = getString("header", "")
            message = getString("message", "")
            positive = getString("positive")
            negative = getString("negative")
            withImage = getBoolean("withImage", false)
            imageRes = getInt("imageRes")
        }
        // Recreated by the system without the caller's blocks: close, so the caller asks again
        if (positiveBlock == null) dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("header", header)
        outState.putString("message", message)
        // Null labels are not written, so after a restore they stay null and the layout's default
        // button text is kept.
        if (positive != null) outState.putString("positive", positive)
        if (negative != null) outState.putString("negative", negative)

        outState.putBoolean("withImage", withImage)
        // imageRes is saved only when withImage is true, because it is not read otherwise.
        if (withImage) outState.putInt("imageRes", imageRes)

        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews(view)
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initViews(view: View) {
        val headerTV = view.findViewById<TextView>(R.id.header)
        val messageTV = view.findViewById<TextView>(R.id.message)
        val btnPositive = view.findViewById<TextView>(R.id.button_positive)
        val btnNegative = view.findViewById<TextView>(R.id.button_negative)
        val imageIV = view.findViewById<ImageView>(R.id.image)

        if (withImage) {
            imageIV.visibility = View.VISIBLE
            imageIV.setImageResource(imageRes)
        } else imageIV.visibility = View.GONE

        headerTV.text = header
        messageTV.text = message
        // A null label leaves the text defined in the layout.
        positive?.let { btnPositive.text = it }
        negative?.let { btnNegative.text = it }
        btnPositive.setOnClickListener(this)
        btnNegative.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.button_positive -> {
                // The flag is set before dismiss() because dismissing calls onDismiss. With the
                // flag already set, onDismiss does not also run negativeBlock.
                clicked = true
                dismiss()
                positiveBlock?.invoke()
            }
            R.id.button_negative -> {
                clicked = true
                dismiss()
                negativeBlock?.invoke()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // A dismissal that did not come from a button counts as a refusal.
        if (!clicked) negativeBlock?.invoke()
        super.onDismiss(dialog)
    }

    companion object {
        fun newInstance(
            header: String, message: String,
            positiveBlock: () -> Unit, negativeBlock: (() -> Unit)? = null
        ): PermissionDialog {

            val permissionDialog = PermissionDialog()

            val b = Bundle()
            b.putString("header", header)
            b.putString("message", message)
            permissionDialog.arguments = b

            // The blocks are not stored in the Bundle, so they do not survive recreation. That is
            // why onCreate dismisses when positiveBlock is null.
            permissionDialog.positiveBlock = positiveBlock
            permissionDialog.negativeBlock = negativeBlock
            return permissionDialog
        }

        fun newInstance(
            header: String, message: String, positive: String, negative: String,
            positiveBlock: () -> Unit, negativeBlock: (() -> Unit)? = null
        ): PermissionDialog {

            // The labels go into the same arguments bundle that the first factory created.
            // Reassigning it to arguments changes nothing.
            return newInstance(header, message, positiveBlock, negativeBlock).apply {
                arguments?.run {
                    putString("positive", positive)
                    putString("negative", negative)
                    arguments = this
                }
            }
        }
    }
}
