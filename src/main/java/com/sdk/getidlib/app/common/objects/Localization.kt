/*
 * Holds the translation dictionary that every screen reads, and it can be replaced at runtime.
 */
package com.sdk.getidlib.app.common.objects

object Localization {
    var dictionary = TranslateDictionary()
}
