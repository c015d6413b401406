/*
 * Maps the flow repository's active screens, initialization flag and next-screen index to a
 * FlowScreenPositionState. Checks run in order: an empty flow, then a not-yet-initialized flow,
 * then the next index against the list size, with the ThankYou screen deciding between the last
 * and not-last outcomes.
 */
package com.sdk.getidlib.app.navigation

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.data.repository.flow.FlowRepository

class AgreeButtonStateHandler {

    /**
     * Resolved from GetIDSDK.di on first use; di must be set by then or the !! throws.
     */
    private val flowRepository: FlowRepository by lazy { GetIDSDK.di!!.repository.flowRepository() }

    fun getCurrentButtonState(): FlowScreenPositionState {
        return if (flowRepository.getActiveFlows().isEmpty()) {
            FlowScreenPositionState.EMPTY_FLOW
        } else checkFlowScreenPositionState()
    }

    private fun checkFlowScreenPositionState(): FlowScreenPositionState {
        return if (flowRepository.isInitFlow()) {
            FlowScreenPositionState.NOT_INITIALIZED
        } else getScreenState()
    }

    /**
     * With three active screens: index 1 gives NEXT_IS_NOT_LAST, index 2 is the final slot and
     * goes to getPenultimateState, and index 3 goes to getFinishState, which inspects screen 2.
     */
    private fun getScreenState(): FlowScreenPositionState {
        val indexScreen = flowRepository.getIndexNextScreen()

        return if (indexScreen < flowRepository.getActiveFlows().size) {
            if ((indexScreen + 1) == flowRepository.getActiveFlows().size) {
                getPenultimateState(indexScreen)
            } else FlowScreenPositionState.NEXT_IS_NOT_LAST

        } else getFinishState(indexScreen)
    }

    private fun getPenultimateState(indexScreen: Int): FlowScreenPositionState {
        return if (isThankYouScreen(indexScreen)) {
            FlowScreenPositionState.NEXT_LAST
        } else FlowScreenPositionState.NEXT_IS_NOT_LAST
    }

    private fun getFinishState(indexScreen: Int): FlowScreenPositionState {
        return if (isThankYouScreen(indexScreen - 1)) {
            FlowScreenPositionState.CURRENT_LAST
        } else FlowScreenPositionState.NEXT_LAST
    }

    private fun isThankYouScreen(indexScreen: Int): Boolean {
        val name = flowRepository.getActiveFlows()[indexScreen].name
        return name == Screens.ThankYou.screenKey
    }

}
