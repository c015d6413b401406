/*
 * Named screen-flow entry that is inactive by default, with hasSubPref false and formTitle null.
 */
package com.sdk.getidlib.model.app.navigation

class ScreenFlowItem(val name: String, var isActive: Boolean = false, val hasSubPref: Boolean = false, val formTitle: String? = null)
