/*
 * In-memory consent flags; both are false at the start and again after clean().
 */
package com.sdk.getidlib.model.data.cache.runtime

class AppConsentState {
	var isNeedToShowConsentOnForm = false
	var isCheckBoxConsentEnabled = false

	fun clean() {
		isNeedToShowConsentOnForm = false
		isCheckBoxConsentEnabled = false
	}
}
