/*
 * Small helpers: toasts that skip a null context or blank message, a lookup of the device's first
 * non-loopback IPv4 address, and a text timestamp of the current local time.
 */
package com.sdk.getidlib.app.utils

import android.content.Context
import android.widget.Toast
import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale

fun Context?.showToast(message: String?) {
    showToast(message, Toast.LENGTH_SHORT)
}

fun Context?.showLongToast(message: String?) {
    showToast(message, Toast.LENGTH_LONG)
}

/**
 * Both public toast helpers call this one, so a null receiver or a null, empty or whitespace-only
 * message shows nothing.
 */
private fun Context?.showToast(message: String?, length: Int) {
    if (message.isNullOrBlank() || this == null) return
    Toast.makeText(this, message, length).show()
}

fun getIPAddress(): String? {
    try {
        return Collections.list(NetworkInterface.getNetworkInterfaces())
            .asSequence()
            .flatMap { intf -> Collections.list(intf.inetAddresses).asSequence() }
            .filter { addr -> !addr.isLoopbackAddress }
            .map { addr -> addr.hostAddress }
            .filter { sAddr -> sAddr.indexOf(':') < 0 }
            .firstOrNull()
    } catch (ignored: Exception) {
    }
    // Reached only when the lookup throws, since having no match already returns null through
    // firstOrNull.
    return null
}

fun getCurrentDateTime(): String {
    // Z prints a numeric offset such as +0200 with no colon, and Locale.US keeps the digits ASCII
    // on any device locale.
    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
    val calendar = Calendar.getInstance()
    return formatter.format(calendar.time)
}
