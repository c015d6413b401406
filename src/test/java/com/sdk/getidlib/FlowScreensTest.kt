package com.sdk.getidlib

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.config.GetIDSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Consent, form, document type, document source and guideline screens, from the host's start call. */
@RunWith(RobolectricTestRunner::class)
class FlowScreensTest {

    private fun Host.formFields(): List<EditText> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.eSField) }
    }

    private fun Host.enabled(id: Int) = activity.findViewById<View>(id).isEnabled

    private fun Host.toForm(): Host = apply {
        waitForScreen("ConsentFragment")
        assertFalse(enabled(R.id.btn_agree))
        click(R.id.ivConsentCheckMark)
        assertTrue(enabled(R.id.btn_agree))
        click(R.id.btn_agree)
        waitForScreen("FormFieldsFragment")
    }

    @Test
    fun consentAndFormLeadToThankYouAndTheHostGetsTheCompletion() {
        val host = Host().start("short", profileData = mapOf("last-name" to "Smith")).toForm()
        val fields = host.formFields()
        assertEquals("Smith", fields[1].text.toString())
        assertFalse(host.enabled(R.id.btn_accept))
        fields[0].setText("John")
        assertTrue(host.enabled(R.id.btn_accept))
        host.click(R.id.btn_accept)
        host.waitForScreen("ThankYouFragment")
        host.click(R.id.btn_done)
        host.waitFor("complete") { host.events.size == 2 }
        host.controller.destroy()
        assertEquals(listOf("start", "complete:app-1"), host.events)
        host.waitFor("events") { host.steps("completed").size == 3 }
        assertEquals(listOf("consent", "form", "thank-you"), host.steps("completed"))
        val fieldsSent = host.backend.applications.single().asJsonObject["application"].asJsonObject["fields"].toString()
        assertEquals("""[{"fieldType":"first-name","content":"John"},{"fieldType":"last-name","content":"Smith"}]""", fieldsSent)
    }

    @Test
    fun twoFormStepsEachShowTheirOwnFields() {
        val host = Host().start("forms")
        host.waitForScreen("FormFieldsFragment")
        assertEquals(2, host.formFields().size)
        host.formFields()[0].setText("John")
        host.click(R.id.btn_accept)
        host.waitFor("second form") { host.formFields().size == 1 }
    }

    @Test
    fun invalidRequiredFieldsShowTheirErrorAndKeepTheFormFromGoingOn() {
        val host = Host().start("short", profileData = mapOf("date-of-birth" to "21.10.1985")).toForm()
        assertEquals("21.10.1985", host.formFields()[3].text.toString()) // a date in neither pattern is kept as given
        val first = host.formFields()[0]
        first.setText("J0hn!")
        assertFalse(host.enabled(R.id.btn_accept))
        assertEquals("Invalid name", (first.parent.parent as com.google.android.material.textfield.TextInputLayout).error)
        host.formFields()[2].setText("not-an-email")
        first.setText("John")
        assertTrue(host.enabled(R.id.btn_accept))
    }

    @Test
    fun documentTypeStoresCountryAndTypeThenTheSourceAndGuidelineLeadToThePhoto() {
        val host = Host().start("document")
        host.waitForScreen("ChoosingDocumentTypeFragment")
        assertEquals("United States", host.text(R.id.eSField))
        assertFalse(host.enabled(R.id.btn_chooseDocument))
        host.activity.findViewById<EditText>(R.id.eSField).setText("Estonia")
        val types = host.activity.findViewById<RadioGroup>(R.id.radioGroup)
        assertEquals(listOf("Passport", "ID card", "Driving licence"), (0 until types.childCount).map { (types.getChildAt(it) as RadioButton).text.toString() })
        (types.getChildAt(1) as RadioButton).isChecked = true
        assertTrue(host.enabled(R.id.btn_chooseDocument))
        host.click(R.id.btn_chooseDocument)
        host.waitForScreen("PickDocumentImageFragment")
        GetIDSDK.di!!.repository.documentTypeRepository().run {
            assertEquals("EST", getCountry().country)
            assertEquals("id-card", getDocument().name)
        }
        // an ID card has two sides: the front guideline, then the front photo
        host.click(R.id.btn_pickDocumentFromCamera)
        host.waitForScreen("FrontGuidelineFragment")
        host.click(R.id.btn_chooseDocument)
        host.waitForScreen("FrontPhotoDocumentFragment")
        host.waitFor("events") { host.steps("started").size == 4 }
        assertEquals(listOf("document-type", "document-source-choice", "front-or-single-guide", "front"), host.steps("started"))
        assertEquals(listOf("document-type"), host.steps("completed"))
    }

    @Test
    fun galleryIsTheOtherDocumentSource() {
        val host = Host().start("document")
        host.chooseFirstDocumentType()
        host.click(R.id.tvPickDocumentFromGallery)
        host.waitForScreen("LibraryDocumentFragment")
    }

    @Test
    fun selfieGuidelineShowsItsRulesAndGoesOnToTheSelfie() {
        val host = Host().start("selfie")
        host.waitForScreen("SelfieGuidelineFragment")
        assertEquals(4, host.activity.findViewById<RecyclerView>(R.id.rulesList).adapter!!.itemCount)
        // the guideline picture, recoloured in the flow's accent colour #9c77e0 by updateDesignColor
        val svg = shadowOf(host.activity.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        assertTrue(svg.contains("rgb(156.0,119.0,224.0)") && !svg.contains("rgb(156,119,224)"))
        assertEquals("OK, got it", host.text(R.id.btn_chooseDocument))
        host.click(R.id.btn_chooseDocument)
        host.waitForScreen("SelfieFragment")
    }
}
