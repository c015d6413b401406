/*
 * Callbacks for a video trim job: skipped, progress, completed, cancelled or failed.
 */
package com.sdk.getidlib.app.utils

import java.io.File

interface TrimVideoListener {

    fun onNoNeedToTrimVideo(file: File)

    fun onTrimVideoProgress(progress: Double)

    fun onTrimVideoCompleted(file: File)

    fun onTrimVideoCanceled()

    fun onTrimVideoFailed(exception: Exception?)
}
