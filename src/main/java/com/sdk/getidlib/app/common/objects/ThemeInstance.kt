/*
 * Holds the current visual theme for the process; it starts as a default Theme until setTheme
 * replaces it.
 */
package com.sdk.getidlib.app.common.objects

import com.sdk.getidlib.model.entity.configuration.Theme

object ThemeInstance {
    private var currentTheme = Theme()

    val theme: Theme
        get() = currentTheme

    fun setTheme(theme: Theme) {
        currentTheme = theme
    }
}
