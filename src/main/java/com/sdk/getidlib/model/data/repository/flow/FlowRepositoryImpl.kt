/*
 * Keeps screen flow state in a shared AppFlowState: a full flow list that can be replaced or
 * extended by index, a separate active list, and the current screen name with its form title.
 * getIndexNextScreen walks the active list through isCurrentScreen, so the current name and title
 * must be set before it is called.
 */
package com.sdk.getidlib.model.data.repository.flow

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.cache.runtime.AppFlowState

class FlowRepositoryImpl(private val flowState: AppFlowState) : FlowRepository {
    /***
     * Вставляет flow в список flows по index
     */
    override fun onUpdateFlow(indexItemPosition: Int, flow: ScreenFlowItem) {
        // Later items shift right; an index below zero or above the list size makes add throw.
        flowState.flows.add(indexItemPosition, flow)
    }

    /***
     * Обновляет значение полей flows
     */
    override fun onUpdateFlows(flows: List<ScreenFlowItem>) {
        // Copies the input, so later changes to the caller's list do not reach the stored flows.
        flowState.flows = ArrayList(flows)
    }

    override fun getAllFlow(): ArrayList<ScreenFlowItem> {
        return flowState.flows
    }

    override fun getActiveFlows(): List<ScreenFlowItem> {
        return flowState.activeFlows
    }

    /***
     * Обновляет значение полей current flow screen
     */
    override fun updateCurrentFlowScreen(flowScreen: String?) {
        flowState.currentFlowScreenName = flowScreen
    }

   /***
    * Обновляет значение поля current form title
    */
   override fun updateCurrentFormTitle(formTitleScreen: String?) {
       flowState.currentFormTitle = formTitleScreen
   }

    // Индекс экрана после текущего среди активных, либо -1
    override fun getIndexNextScreen(): Int {
        var indexNextScreen = -1
        // Example: active [A, Form(x), B] with current Form and title x gives 2; if the current
        // screen is last, the result equals the list size, and -1 comes only when nothing matches.
        for ((index, value) in getActiveFlows().withIndex()) {
            if (isCurrentScreen(value)) {
                indexNextScreen = (index + 1)
                break
            }
        }
        return indexNextScreen
    }

    /**
     * A null name means no screen has been set yet.
     */
    override fun isInitFlow() = flowState.currentFlowScreenName == null

    /***
     * Проверяет, является ли ScreenFlow текущим экраном
     */
    private fun isCurrentScreen(value: ScreenFlowItem): Boolean {
        // The title is only compared for the "Form" screen, so several Form entries are told apart
        // by title.
        return if (flowState.currentFormTitle != null && flowState.currentFlowScreenName == "Form") {
            value.name == flowState.currentFlowScreenName && value.formTitle == flowState.currentFormTitle
        } else {
            value.name == flowState.currentFlowScreenName
        }
    }
}
