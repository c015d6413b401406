/*
 * Where the current screen stands in the flow; this state drives the agree button.
 */
package com.sdk.getidlib.model.app.flow

enum class FlowScreenPositionState {
    EMPTY_FLOW,
    NOT_INITIALIZED,
    NEXT_IS_NOT_LAST,
    NEXT_LAST,
    CURRENT_LAST,
}
