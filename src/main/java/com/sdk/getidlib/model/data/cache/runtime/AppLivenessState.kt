/*
 * Holds runtime liveness state: a server list and a nullable signature and id for both full-face
 * and video liveness. clean resets the list to empty and the rest to null.
 */
package com.sdk.getidlib.model.data.cache.runtime

class AppLivenessState {
	var servers: List<String>? = arrayListOf()

	var fullFaceSignature: String? = null
	var fullFaceId: String? = null

	var videoLivenessSignature: String? = null
	var videoLivenessId: String? = null

	fun clean() {
		servers = arrayListOf()
		fullFaceSignature = null
		videoLivenessSignature = null
		fullFaceId = null
		videoLivenessId = null
	}

	// <editor-fold desc="PreConfig and default" defaultstate="collapsed">
	private fun defaultMedia(): Nothing? = null
	// </editor-fold>
}
