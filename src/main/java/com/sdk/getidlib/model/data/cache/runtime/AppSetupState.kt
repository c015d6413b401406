/*
 * Holds the SDK setup values: domain, API key, design, locales, SDK version, device and external
 * ids, metadata, acceptable documents by key, verification list and configuration name.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.VerificationTypesEnum
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.document.DocumentEnum

class AppSetupState {
	var GET_ID_SDK_DOMAIN = defaultDomain()
	var API_KEY = defaultApiKey()

	var design: DesignColorSchema? = defaultDesign()

	var locale: String? = null
	var selectedLocale: String? = null

	var sdkVersion: String? = null
	var deviceId: String? = null
	var externalId: String? = null

	var metadataExtensions: Map<String, String>? = null
	var acceptableDocuments: Map<String, List<DocumentEnum>>? = null

	var isThankYouScreen = false

	var applicationId: String = String.empty
	var verificationList: ArrayList<VerificationTypesEnum> = arrayListOf()
	var configurationName: String = String.empty


	/**
	 * Restores only domain, API key, design and verification list. Locales, ids, metadata,
	 * acceptable documents, thank-you flag, application id and configuration name keep their
	 * current values.
	 */
	fun setDefault() {
		GET_ID_SDK_DOMAIN = defaultDomain()
		API_KEY = defaultApiKey()
		design = defaultDesign()
		verificationList = arrayListOf()
	}

	// <editor-fold desc="PreConfig and default" defaultstate="collapsed">
	private fun defaultDomain() = "..."
	private fun defaultApiKey() = "..."
	/**
	 * Typed Nothing?, so it can only return null, and design therefore starts and resets as null.
	 */
	private fun defaultDesign(): Nothing? = null
	// </editor-fold>
}
