/*
 * Request body wrapping one EventScreen, sent under the JSON key event.
 */
package com.sdk.getidlib.model.entity.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FlowEventRequest(
    @SerializedName("event")
    @Expose
    var eventScreen: EventScreen? = null
)
