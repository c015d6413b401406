package com.sdk.getidlib.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BundleExtractorDelegate<R, T : Any?>(
        private val initializer: (R) -> T
) : ReadWriteProperty<R, T> {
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
