package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.helpers.empty
import java.io.File
import kotlin.math.min

class AppVideoRecordingState {
	var videoDuration = defaultVideoDuration()

	var readableText: String = String.empty
	var phrases: List<String> = emptyList()
	var video: File? = defaultMedia()
	var videoId: String? = defaultMedia()

	fun clean() {
		videoDuration = defaultVideoDuration()
		video = defaultMedia()
		videoId = defaultMedia()
		readableText = String.empty
		phrases = emptyList()
	}

	// Lowers the duration, in milliseconds as the flow gives it, to the given maximum, if any
	fun setVideoDuration(maxVideoDuration: Int?) {
		maxVideoDuration?.let {
			// Only ever lowers: from the 10_000 default a maximum of 6000 gives 6000, and a later
			// 8000 keeps 6000 until clean() restores the default.
			videoDuration = min(it, videoDuration)
		}
	}

	// <editor-fold desc="PreConfig and default" defaultstate="collapsed">
	private fun defaultVideoDuration(): Int = 10_000
	private fun defaultMedia(): Nothing? = null
	// </editor-fold>
}
