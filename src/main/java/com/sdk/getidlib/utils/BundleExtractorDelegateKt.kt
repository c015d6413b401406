package com.sdk.getidlib.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty

inline fun <reified T> argument(key: String, defaultValue: T? = null): ReadWriteProperty<Fragment, T?> =
        BundleExtractorDelegate {
            extractFromBundle(it.arguments, key, defaultValue)
        }

inline fun <reified T> extractFromBundle(bundle: Bundle?, key: String, defaultValue: T? = null): T? {
    val result = bundle?.get(key) ?: defaultValue
    if (result !is T?) throw ClassCastException("Property $key has different class type")
    return result
}
