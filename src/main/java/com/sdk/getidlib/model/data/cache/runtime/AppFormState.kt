/*
 * Keeps runtime form state as a map from form id to its field list, plus a list of profile data.
 * clean fills the map with a single "Form" entry of five preset fields labelled from string
 * resources.
 */
package com.sdk.getidlib.model.data.cache.runtime

import android.content.Context
import com.sdk.getidlib.R
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.entity.configuration.Fields

class AppFormState(private val context: Context) {
	var formFields = hashMapOf<String, ArrayList<FormField>>()
	var profileDataList = arrayListOf<Fields>()

	/**
	 * The map starts empty, so clean must run first. An unknown formId throws a
	 * NullPointerException, and an unknown fieldId returns null.
	 */
	fun getFormById(formId: String, fieldId: String) =
		formFields[formId]!!.find { it.id == fieldId }

	fun clean() {
		formFields = preConfigMapsFields()
	}

	// <editor-fold desc="PreConfig and default" defaultstate="collapsed">
	private fun preConfigMapsFields() =
		hashMapOf(
			"Form" to preConfigFields(),
		)

	/**
	 * The sex field is given no category.
	 */
	private fun preConfigFields() = arrayListOf(
		FormField(context.getString(R.string.first_name), FormValueType.TEXT, CategoryType.FIRST_NAME),
		FormField(context.getString(R.string.last_name), FormValueType.TEXT, CategoryType.LAST_NAME),
		FormField(context.getString(R.string.email), FormValueType.TEXT, CategoryType.EMAIL),
		FormField(context.getString(R.string.date_of_birth), FormValueType.DATE, CategoryType.DATE_OF_BIRTH),
		FormField(context.getString(R.string.sex), FormValueType.SEX)
	)
	// </editor-fold>
}
