/*
 * Lazily reads a Fragment argument on first access. `argument` wraps `extractFromBundle` in a
 * `BundleExtractorDelegate`, which caches the result. A later assignment replaces the cached
 * value.
 */
package com.sdk.getidlib.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BundleExtractorDelegate<R, T : Any?>(
        private val initializer: (R) -> T
) : ReadWriteProperty<R, T> {
    /**
     * The `EMPTY` sentinel marks "not yet computed", so a null result stays cached and is not
     * recomputed.
     */
    private object EMPTY
    private var value: Any? = EMPTY

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: R, property: KProperty<*>): T {
        if (value === EMPTY) {
            value = initializer(thisRef)
        }
        return value as T
    }

    override fun setValue(thisRef: R, property: KProperty<*>, value: T) {
        this.value = value
    }
}

inline fun <reified T> argument(key: String, defaultValue: T? = null): ReadWriteProperty<Fragment, T?> =
        BundleExtractorDelegate {
            extractFromBundle(it.arguments, key, defaultValue)
        }

inline fun <reified T> extractFromBundle(bundle: Bundle?, key: String, defaultValue: T? = null): T? {
    val result = bundle?.get(key) ?: defaultValue
    // A value of another type, whether from the bundle or the default, throws instead of being
    // returned.
    if (result !is T?) throw ClassCastException("Property $key has different class type")
    return result
}
