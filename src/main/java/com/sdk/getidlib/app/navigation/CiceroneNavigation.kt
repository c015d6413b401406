package com.sdk.getidlib.app.navigation

import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder

class CiceroneNavigation {

    private val cicerone: Cicerone<FlowRouter> by lazy { Cicerone.create(FlowRouter()) }

    fun navigatorHolder(): NavigatorHolder {
        return cicerone.navigatorHolder
    }

    fun router(): FlowRouter {
        return cicerone.router
    }
}
