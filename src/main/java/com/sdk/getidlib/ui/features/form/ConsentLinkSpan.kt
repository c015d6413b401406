package com.sdk.getidlib.ui.features.form

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.utils.ColorUtils

/**
 * A class that extends [ClickableSpan] to create clickable spans of text with custom behavior.
 *
 * @param action A lambda function to define the action to be executed when the clickable span is clicked.
 */
class ConsentLinkSpan(private val action: (() -> Unit)?) : ClickableSpan() {

/**
* Called when the clickable span is clicked. Executes the action specified in the constructor.
*
* @param widget The widget that contains the clickable span.
*/
    override fun onClick(widget: View) {
        action?.invoke()
    }

/**
* Updates the drawing state of the clickable span, including its text color and underlining.
*
* @param ds The TextPaint object used for drawing the clickable span.
*/
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ColorUtils.parse(ThemeInstance.theme.accentColor)
        ds.isUnderlineText = true
    }
}
