/*
 * Holds optional theme overrides as hex color strings plus a logo drawable resource, parcelable so
 * it can ride inside ConfigurationPreset.
 */
package com.sdk.getidlib.config

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Unlike ConfigurationPreset this is not a data class, so it gets no generated equals or copy.
 */
@Parcelize
class DesignColorSchema(
    var primaryColorHex: String? = null,
    var primaryDarkColorHex: String? = null,
    var accentOpacityColorHex: String? = null,
    var buttonTextColorHex: String? = null,
    var backgroundColorHex: String? = null,
    var logoDrawableRes: Int? = null,
    var textColorHex: String? = null,
    var isLightTheme: Boolean = false
) : Parcelable
