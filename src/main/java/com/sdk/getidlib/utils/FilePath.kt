/*
 * Turns a content or file Uri into a java.io.File by copying its bytes into the app's cache
 * directory under a fresh time-based name. It takes the extension from the document's display name
 * and falls back to the Uri's MIME type.
 */
package com.sdk.getidlib.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileNotFoundException

object FilePath {

    // Copies the picked document into the cache dir, keeping its extension
    fun from(context: Context, uri: Uri): File {
        val resolver = context.contentResolver
        // The extension comes from the text after the last dot, so "scan.pdf" gives "pdf". A name
        // with no dot gives "", which takeIf turns into null so the MIME lookup is used. If both
        // fail, the file is saved with no extension.
        val extension = getDisplayName(context, uri)?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() }
            ?: MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri))
        val name = "file_${System.currentTimeMillis()}" + (extension?.let { ".$it" } ?: "")
        val file = File(context.cacheDir, name)
        // A provider that returns no stream makes the call fail with FileNotFoundException before
        // anything is written.
        val input = resolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
        // Both streams are closed by use, even if the copy throws.
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }

    private fun getDisplayName(context: Context, uri: Uri): String? {
        // File Uris skip the resolver query and use the last path segment as the name.
        if (uri.scheme == "file") return uri.lastPathSegment
        // A null cursor or an empty result gives a null name.
        return context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
    }
}
