/*
 * Holds the icon, text resources and up to three buttons for one error view.
 */
package com.sdk.getidlib.presentation.global

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Only the first button is required; the icon and the other two buttons default to null.
 */
internal data class ViewErrorModel(
    @DrawableRes val iconIdRes: Int? = null,
    @StringRes val titleRes: Int,
    @StringRes val descriptionRes: Int,
    val firstButton: ButtonErrorModel,
    val secondButton: ButtonErrorModel? = null,
    val thirdButton: ButtonErrorModel? = null,
)
