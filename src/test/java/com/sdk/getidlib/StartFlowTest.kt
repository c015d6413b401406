/*
 * Checks the start of a flow from the host's side. A valid start lands on the consent screen with
 * its translated title and only a start event. A wrong key ends in an INVALID_KEY failure with the
 * error view shown.
 */
package com.sdk.getidlib

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    @Test
    fun startReachesTheFirstScreenWithItsTranslatedTitle() {
        val host = Host().start("short")
        host.waitForScreen("ConsentFragment")
        println("screen: ${host.screen()}, title: ${host.text(R.id.tvScreen)}, events: ${host.events}")
        assertEquals("Consent", host.text(R.id.tvScreen))
        assertEquals(listOf("start"), host.events)
    }

    @Test
    fun wrongKeyReachesTheHostAsInvalidKey() {
        val host = Host().start("short", key = "wrong")
        host.waitFor("fail") { host.events.isNotEmpty() }
        assertEquals(listOf("fail:INVALID_KEY"), host.events)
        assertTrue(host.activity.findViewById<android.view.View>(R.id.clError).isShown)
    }
}
