/*
 * Builds header lists of name/value pairs for JSON requests, with or without an API key. Each call
 * returns a new mutable list, so a caller can append headers without touching another request's
 * list.
 */
package com.sdk.getidlib.model.data.network

import com.sdk.getidlib.model.data.service.ServiceParams
import kotlin.collections.ArrayList

class RequestUtilsOptions {

    companion object {
        private const val APPLICATION_JSON = "application/json"
        private const val CONTENT_TYPE = "Content-type"
        private const val ACCEPT = "Accept"
    }

    /**
     * Adds the same two JSON headers as getRequestHeaders, then the API key under the
     * ServiceParams.API_KEY name, stored exactly as given with no check for empty text.
     */
    fun getRequestHeadersWithApiKey(apiKey: String) =
        arrayListOf<Pair<String, String>>().apply {
            add(Pair(ACCEPT, APPLICATION_JSON))
            add(Pair(CONTENT_TYPE, APPLICATION_JSON))
            add(Pair(ServiceParams.API_KEY, apiKey))
        }

    fun getRequestHeaders(): ArrayList<Pair<String, String>> {
        return arrayListOf<Pair<String, String>>().apply {
            add(Pair(ACCEPT, APPLICATION_JSON))
            add(Pair(CONTENT_TYPE, APPLICATION_JSON))
        }
    }
}
