/*
 * Lazily creates one Cicerone around a FlowRouter; the navigator holder and router returned here
 * both belong to that single instance.
 */
package com.sdk.getidlib.app.navigation

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder

class CiceroneNavigation {

    private val cicerone: Cicerone<FlowRouter> by lazy { Cicerone.create(FlowRouter()) }

    fun navigatorHolder(): NavigatorHolder {
        return cicerone.getNavigatorHolder()
    }

    fun router(): FlowRouter {
        return cicerone.router
    }
}
