/*
 * Holds the configured flow screens and tracks the current one. Presenters use it to find the next
 * index, and the previous screen when going back.
 */
package com.sdk.getidlib.model.data.repository.flow

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem

interface FlowRepository {
    fun onUpdateFlow(indexItemPosition: Int, flow: ScreenFlowItem)
    fun onUpdateFlows(flows: List<ScreenFlowItem>)
    fun getAllFlow(): ArrayList<ScreenFlowItem>
    fun getActiveFlows(): List<ScreenFlowItem>
    fun updateCurrentFlowScreen(flowScreen: String?)
    fun updateCurrentFormTitle(formTitleScreen: String?)
    fun getIndexNextScreen(): Int
    fun isInitFlow(): Boolean
}
