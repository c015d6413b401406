package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.VerificationTypesEnum
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.document.DocumentEnum

class AppSetupState {
	var GET_ID_SDK_DOMAIN = setDefaultDomain()
	var API_KEY = setupDefaultApiKey()

	var design: DesignColorSchema? = setupDefaultDesign()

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


	fun setDefault() {
		GET_ID_SDK_DOMAIN = setDefaultDomain()
		API_KEY = setupDefaultApiKey()
		design = setupDefaultDesign()
		verificationList = arrayListOf()
	}

	// <editor-fold desc="PreConfig and default" defaultstate="collapsed">
	private fun setDefaultDomain() = "..."
	private fun setupDefaultApiKey() = "..."
	private fun setupDefaultDesign(): Nothing? = null
	// </editor-fold>
}
