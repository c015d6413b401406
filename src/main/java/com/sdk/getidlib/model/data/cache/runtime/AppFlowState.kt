/*
 * Holds the current flow screen name, form title and list of flow items, all reset by clean().
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem

class AppFlowState {
	var currentFlowScreenName: String? = null
	var currentFormTitle: String? = null
	var flows = arrayListOf<ScreenFlowItem>()

	/**
	 * Reads flows on each call and returns that list itself rather than a copy, so after clean()
	 * it yields the new empty list.
	 */
	val activeFlows: List<ScreenFlowItem>
		get() = flows

	fun clean() {
		currentFlowScreenName = null
		currentFormTitle = null
		flows = arrayListOf()
	}
}
