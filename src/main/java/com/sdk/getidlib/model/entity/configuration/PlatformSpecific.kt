/*
 * Wraps the Android-specific settings read from the "android" key, which may be null.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

class PlatformSpecific(@SerializedName("android") val android: AndroidPlatformSpecific?) {
}
