/*
 * Cicerone router type for the SDK flow; it adds no behaviour of its own.
 */
package com.sdk.getidlib.app.navigation

import com.github.terrakok.cicerone.Router

class FlowRouter : Router()
