/*
 * Holds the mutable runtime state of the document step: chosen country and document, gallery and
 * guideline flags, country data, MRZ record, front and back ids and required fields. clean()
 * returns every field to its initial value.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.DataCountry
import com.sdk.getidlib.model.entity.countries.Document

class AppDocumentTypeState {
	var fromGallery: Boolean = false
	var allowDocumentPhotosFromGallery = false

	var isShowGuideline = true

	var country = defaultCountry()
	var document = defaultDocument()
	var isPrefillRequire = false
	var dataCountry: DataCountry? = null

	var mrzRecord = String.empty
	var frontId: String? = null
	var backId: String? = null
	var requiredFields = emptyList<String>()

	/**
	 * Each reset matches the field's initializer, and country and document get new objects from
	 * the private factories, so the old instances are left as they were.
	 */
	fun clean() {
		country = defaultCountry()
		document = defaultDocument()
		fromGallery = false
		allowDocumentPhotosFromGallery = false
		dataCountry = null
		isShowGuideline = true
		frontId = null
		backId = null
		isPrefillRequire = false
		mrzRecord = String.empty
		requiredFields = emptyList()
	}

	// <editor-fold desc="Private" defaultstate="collapsed">
	private fun defaultCountry() = Country()
	private fun defaultDocument() = Document()
	// </editor-fold>
}
