/*
 * Drives the end of a flow through the host in four cases: a send that fails once and then
 * succeeds on retry, and a flow with no thank-you screen that finishes on submission. The other
 * two are back navigation that cancels on the first screen, and a customer id the backend reports
 * as taken. Each test reads the outcome from the host's event list and from the activity's state.
 */
package com.sdk.getidlib

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.config.GetIDSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Submission, its retry, cancel and back, from the host's start call. */
@RunWith(RobolectricTestRunner::class)
class SubmissionTest {

    @Test
    fun aFailedSendShowsTheErrorViewAndTryAgainSendsAgain() {
        val host = Host().start("short").consent()
        // The first verify is refused and the retry gets through.
        host.backend.settings.failVerify = 1
        // Fills the first form row's field before accepting.
        host.activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<EditText>(R.id.eSField).setText("John")
        host.click(R.id.btn_accept)
        host.waitFor("error view") { host.activity.findViewById<android.view.View>(R.id.clLoadingError).isShown }
        assertEquals(listOf("start", "fail:FAILED_TO_SEND_APPLICATION"), host.events)
        host.click(R.id.btn_tryAgain)
        host.waitForScreen("ThankYouFragment")
        // The retry takes the first application id, so the refused attempt used none.
        assertEquals("app-1", GetIDSDK.di!!.repository.setupRepository().getApplicationId())
    }

    @Test
    fun withoutAThankYouStepTheFlowEndsAfterTheSubmission() {
        val host = Host().start("consent")
        host.waitForScreen("ConsentFragment")
        host.click(R.id.ivConsentCheckMark)
        host.click(R.id.btn_agree)
        // With no thank-you step the activity finishes, and complete carries the application id.
        host.waitFor("complete") { host.activity.isFinishing }
        assertEquals(listOf("start", "complete:app-1"), host.events)
        val next = Host().start("consent") // a later flow's events reach only its own host
        next.waitFor("start") { next.events.isNotEmpty() }
        // The first host's list is unchanged after the second flow started.
        assertEquals(listOf("start", "complete:app-1"), host.events)
    }

    @Test
    fun backGoesToThePreviousScreenAndBackOnTheFirstLeavesTheFlow() {
        val host = Host().start("short").consent()
        host.activity.onBackPressed()
        host.waitForScreen("ConsentFragment")
        host.activity.onBackPressed()
        host.waitFor("finish") { host.activity.isFinishing }
        // The cancel event is awaited only after destroy tears down the finishing activity.
        host.controller.destroy()
        host.waitFor("cancel") { host.events.size == 2 }
        assertEquals(listOf("start", "cancel"), host.events)
        host.waitFor("go-back events") { host.steps("go-back").size == 2 }
        // Each back press reports a go-back step for the screen it leaves; toSet ignores their
        // order.
        assertEquals(setOf("form", "consent"), host.steps("go-back").toSet())
    }

    @Test
    fun anExistingCustomerIdShowsItsDialogAndReachesTheHost() {
        val host = Host()
        host.backend.settings.customerIdExists = true
        host.start("short")
        host.waitFor("fail") { host.events.contains("fail:CUSTOMER_ID_ALREADY_EXIST") }
        // The dialog is found by its fragment tag.
        assertTrue(host.activity.supportFragmentManager.findFragmentByTag("error_dialog") != null)
    }
}
