// Stands in for com.daasuu.mp4compose.composer.Mp4Composer (not served). Real trimming is not possible here:
// start() copies the source file to the destination on a background thread and reports completion.
package com.daasuu.mp4compose.composer

import java.io.File
import java.io.IOException

/**
 * start ignores the stored trim bounds, checks cancel only after the whole copy, and reports
 * progress just once at 1.0, unlike the library, which trims and reports progress while encoding.
 */
class Mp4Composer(private val srcPath: String, private val destPath: String) {

    interface Listener {
        fun onProgress(progress: Double)
        fun onCompleted()
        fun onCanceled()
        fun onFailed(exception: Exception?)
    }

    private var listener: Listener? = null
    var trimStartMs: Long = 0; private set
    var trimEndMs: Long = -1; private set
    @Volatile private var canceled = false

    fun trim(trimStartMs: Long, trimEndMs: Long): Mp4Composer {
        this.trimStartMs = trimStartMs; this.trimEndMs = trimEndMs; return this
    }

    fun trim(trimStartMs: Int, trimEndMs: Int): Mp4Composer = trim(trimStartMs.toLong(), trimEndMs.toLong())

    fun listener(listener: Listener): Mp4Composer { this.listener = listener; return this }

    fun cancel() { canceled = true }

    fun start(): Mp4Composer {
        Thread({
            try {
                val dest = File(destPath)
                dest.parentFile?.mkdirs()
                File(srcPath).copyTo(dest, overwrite = true)
                if (canceled) { listener?.onCanceled(); return@Thread }
                listener?.onProgress(1.0)
                listener?.onCompleted()
            } catch (e: IOException) {
                listener?.onFailed(e)
            }
        }, "Mp4Composer").start()
        return this
    }
}
