/*
 * Holds runtime photo state: permission and guideline flags, a selfie file id, the selfie video
 * length in seconds, and front, back and selfie media files. clean restores the defaults.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.helpers.empty
import java.io.File
import kotlin.math.min

class AppPhotoState {
	var isVideoPermission: Boolean = false
	var isShowGuideline: Boolean = true

	var selfieFileId: String? = null
	var selfieVideoSecondsDuration = defaultSelfieVideoSecondsDuration()

	var frontDocumentMedia: File? = defaultMedia()
	var backDocumentMedia: File? = defaultMedia()

	var selfieMediaPic: File? = defaultMedia()

	fun clean() {
		selfieVideoSecondsDuration = defaultSelfieVideoSecondsDuration()
		frontDocumentMedia = defaultMedia()
		backDocumentMedia = defaultMedia()
		selfieMediaPic = defaultMedia()
		isVideoPermission = false
		isShowGuideline = true
		// Reset to String.empty rather than back to its initial null.
		selfieFileId = String.empty
	}

	// Lowers the duration to the given maximum, if any
	fun setSelfieVideoSecondsDuration(maxVideoDuration: Int?) {
		maxVideoDuration?.let {
			// Only ever lowers the value. With the default of 3, a maximum of 2 gives 2 and a
			// maximum of 5 keeps 3.
			selfieVideoSecondsDuration = min(it, selfieVideoSecondsDuration)
		}
	}

	// <editor-fold desc="PreConfig and default" defaultstate="collapsed">
	private fun defaultSelfieVideoSecondsDuration(): Int = 3
	private fun defaultMedia(): Nothing? = null
	// </editor-fold>
}
