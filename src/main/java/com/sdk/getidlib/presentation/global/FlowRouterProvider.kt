/*
 * Fetches the router from GetIDSDK's dependency container on each call; throws if di is null.
 */
package com.sdk.getidlib.presentation.global

import com.sdk.getidlib.app.navigation.FlowRouter
import com.sdk.getidlib.config.GetIDSDK

internal object FlowRouterProvider : () -> FlowRouter {
    override fun invoke(): FlowRouter = GetIDSDK.di!!.ciceroneNavigation.router()
}
