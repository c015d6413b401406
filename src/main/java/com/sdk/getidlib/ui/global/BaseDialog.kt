/*
 * Base for dialogs that hide the platform title bar and pass 0 so the default dialog theme is
 * kept.
 */
package com.sdk.getidlib.ui.global

import android.os.Bundle
import androidx.fragment.app.DialogFragment

open class BaseDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }
}
