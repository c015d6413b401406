package com.sdk.getidlib

import android.os.Looper
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.GetIdBackend
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverListener
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.ui.activity.GetIdActivity
import com.sdk.getidlib.ui.global.BaseFragment
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** A host app for the tests: starts the SDK against the backend stand-in and records what it receives. */
class Host(val backend: GetIdBackend = GetIdBackend(KEY).apply { start() }) : BroadcastReceiverListener {

    val events = mutableListOf<String>()
    /** Uncaught exceptions, where the app would end: any one fails a wait. */
    val crashes = mutableListOf<Throwable>()
    // The default handler is JVM-wide and each new Host replaces it, so once a second Host exists,
    // crashes on any thread land only in that later Host's list.
    init { Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e } }
    lateinit var controller: ActivityController<GetIdActivity>
    val activity: GetIdActivity get() = controller.get()

    override fun verificationFlowStart() { events += "start" }
    override fun verificationFlowCancel() { events += "cancel" }
    override fun verificationFlowFail(error: GetIDError) { events += "fail:$error" }
    override fun verificationFlowComplete(application: GetIDApplication) { events += "complete:${application.applicationId}" }

    fun start(flow: String, key: String = KEY, profileData: Map<String, String>? = null,
              acceptableDocuments: AcceptableDocuments? = null): Host {
        val app = RuntimeEnvironment.getApplication()
        GetIDSDK.startVerificationFlow(app, backend.url, flow, apiKey = key, profileData = profileData,
            acceptableDocuments = acceptableDocuments, listener = this)
        // Under Robolectric the SDK's activity start is only recorded, so the recorded intent is
        // taken and the activity built from it; setup() runs create, start and resume.
        controller = Robolectric.buildActivity(GetIdActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        return this
    }

    /** Runs the main looper until [done] holds (network calls run on other threads). */
    fun waitFor(what: String, done: () -> Boolean) {
        // The 20-second limit is wall-clock time, not looper time, because network replies arrive
        // on real threads.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(crashes.isEmpty()) { "crashed waiting for $what: ${crashes.first()}" }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; events $events, screen ${screen()}" }
            // idle() runs work already posted to the main looper, and the short sleep lets
            // background threads reach it before the next check.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more pass, so work posted by the step that met the condition has run before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
        check(crashes.isEmpty()) { "crashed waiting for $what: ${crashes.first()}" }
    }

    // The newest BaseFragment in the manager; null before the first screen is added.
    fun screen(): String? =
        activity.supportFragmentManager.fragments.lastOrNull { it is BaseFragment<*> }?.javaClass?.simpleName

    fun waitForScreen(name: String) = waitFor(name) { screen() == name }


    /** Agrees on the consent screen and waits for the form. */
    fun consent() = apply {
        waitForScreen("ConsentFragment")
        click(R.id.ivConsentCheckMark)
        click(R.id.btn_agree)
        waitForScreen("FormFieldsFragment")
    }

    /** Chooses the first document type offered and waits for the source choice. */
    fun chooseFirstDocumentType() {
        waitForScreen("ChoosingDocumentTypeFragment")
        (activity.findViewById<RadioGroup>(R.id.radioGroup).getChildAt(0) as RadioButton).isChecked = true
        click(R.id.btn_chooseDocument)
        waitForScreen("PickDocumentImageFragment")
    }

    fun text(id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun click(id: Int) {
        activity.findViewById<android.view.View>(id).performClick()
        // Runs whatever the click posted, so the caller sees its effect at once.
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Each recorded backend event carries an "event" object; events without a stepPhase are left
    // out.
    fun steps(phase: String): List<String> = backend.events.map { it.asJsonObject["event"].asJsonObject }
        .filter { it["stepPhase"]?.asString == phase }.map { it["step"].asString }

    companion object {
        const val KEY = "test-sdk-key"
    }
}
