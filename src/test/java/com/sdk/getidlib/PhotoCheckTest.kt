/*
 * Drives the SDK through document and selfie capture under Robolectric, with verdicts, photo
 * issues and extracted data set on the host's backend before the step that reads them. Each test
 * starts a Host with a flow name and waits for named screens or fragment types. It then acts as
 * the user: it clicks views, answers permission requests and returns gallery results. Camera
 * captures go through captureAndUse, and gallery picks go through toGallery and then pick. Both
 * record the upload count first and wait for it to grow, so a test moves on only after the backend
 * has the new picture. Results are checked in the backend's uploads, in the file ids the SDK's
 * repositories keep, and in files saved under filesDir.
 */
package com.sdk.getidlib

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.otaliastudios.cameraview.CameraView
import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.document.DocumentEnum
import com.sdk.getidlib.ui.features.form.FormFieldsFragment
import com.sdk.getidlib.ui.features.photo_document.LibraryDocumentFragment
import com.sdk.getidlib.ui.features.photo_document.PhotoDocumentFragment
import com.sdk.getidlib.ui.features.selfie.SelfieFragment
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Document photos (camera, gallery) and the selfie, checked by the backend stand-in; pictures are fed where the camera would deliver them. */
@RunWith(RobolectricTestRunner::class)
class PhotoCheckTest {

    /**
     * The Robolectric application, used to grant permissions and to find the cache and files
     * directories.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the container of the flow the test has started rather than one
     * captured at construction; the !! throws if no container is set.
     */
    private val repos get() = GetIDSDK.di!!.repository

    /**
     * Waits, under the fragment's simple class name as the label, until the fragment manager holds
     * a fragment of type T. It then returns the last such fragment, which is the newest when one
     * screen of that type follows another. Subclasses match too.
     */
    private inline fun <reified T : Fragment> Host.await(): T {
        waitFor(T::class.java.simpleName) { activity.supportFragmentManager.fragments.any { it is T } }
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().last()
    }

    /**
     * isShown is true only while the view and all its ancestors are visible and attached; an id
     * absent from the current layout makes findViewById give null, and this throws instead of
     * returning false.
     */
    private fun Host.shown(id: Int) = activity.findViewById<View>(id).isShown

    /** Answers the pending runtime permission request as the system would. */
    private fun Host.answerPermission(granted: Boolean) {
        // Robolectric records permission requests instead of showing a dialog, so the answer can
        // only be given once a request is recorded; the shadow keeps the last one, so each call
        // here answers the latest request.
        waitFor("permission request") { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        // Granting in the shadow application too keeps later permission checks in line with the
        // answer; a denial grants nothing.
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        // One result per requested permission, all granted or all denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { if (granted) PERMISSION_GRANTED else PERMISSION_DENIED })
        // Runs the work the activity posted in reply, so callers can assert on the resulting views
        // at once.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Photo flow up to the front camera screen with the camera permission granted through the request. */
    private fun photoFlow(vararg verdicts: String): Host = Host().apply {
        // Verdicts are appended in the order given; the tests show the first capture meeting the
        // first verdict and the next capture the second.
        backend.settings.documentConclusions.addAll(verdicts)
        // Only passports of EST are acceptable in this flow.
        start("photo", acceptableDocuments = AcceptableDocuments(mapOf("EST" to listOf(DocumentEnum.PASSPORT))))
        waitForScreen("FrontGuidelineFragment")
        click(R.id.btn_chooseDocument)
        // The camera screen asks for its permission here, and the grant that follows keeps the
        // no-access panel hidden.
        await<PhotoDocumentFragment>()
        answerPermission(granted = true)
    }

    /** Capture, the picture delivered, then "use photo"; returns once the stand-in has the upload. */
    private fun Host.captureAndUse(fragment: PhotoDocumentFragment) {
        // Counting uploads first lets the final wait ignore uploads made earlier in the same test.
        val before = backend.uploads.size
        click(R.id.btnCapture)
        // The 1200x800 bitmap goes straight to the presenter after the capture click, with the
        // activity as the second argument.
        fragment.presenter.onPictureTaken(Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888), activity)
        // Idling runs the posted UI updates so the preview is visible for the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown(R.id.clPhotoPreview))
        click(R.id.tvUsePhoto)
        // Returns once at least one new upload is recorded.
        waitFor("document upload") { backend.uploads.size > before }
    }

    /** Chooses the gallery as the source and returns a picture to pick there. */
    private fun Host.toGallery(): File {
        // Storage access is granted on the shadow application directly, so no request has to be
        // answered as for the camera.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        waitForScreen("PickDocumentImageFragment")
        click(R.id.tvPickDocumentFromGallery)
        await<LibraryDocumentFragment>()
        // Robolectric runs on the JVM, so javax.imageio writes a real 600x400 PNG into the cache
        // directory; every pick in a test returns this same file.
        return File(app.cacheDir, "picked.png").also { ImageIO.write(BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", it) }
    }

    /** Picks [image] from the gallery for the [container] side and waits for its upload. */
    private fun Host.pick(container: Int, image: File) {
        val before = backend.uploads.size
        click(container)
        // nextStartedActivityForResult removes the recorded request, so each pick consumes its own
        // intent.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, request.intent.action)
        // Delivers the result as the gallery would, RESULT_OK with the file Uri as data; the wait
        // then needs a new upload, as in captureAndUse.
        shadowOf(activity).receiveResult(request.intent, RESULT_OK, Intent().setData(Uri.fromFile(image)))
        waitFor("gallery upload") { backend.uploads.size > before }
    }

    private fun Host.formValues(): List<String> {
        // The form must exist before its view tree is walked.
        await<FormFieldsFragment>()
        // Depth-first walk from the decor view that lists each view before its children, so the
        // texts come out in layout order; views that are not groups end the recursion.
        fun all(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        return all(activity.window.decorView).filterIsInstance<EditSpinner>().map { it.text.toString() }
    }

    @Test
    fun deniedCameraShowsNoAccessPanelAndReportsDenyPermission() {
        val host = Host().start("photo")
        host.waitForScreen("FrontGuidelineFragment")
        host.click(R.id.btn_chooseDocument)
        host.await<PhotoDocumentFragment>()
        host.answerPermission(granted = false)
        assertTrue(host.shown(R.id.clCameraPermission))
        assertEquals(Localization.dictionary.global_shared_goToSettings_mobile, host.text(R.id.tvGoToSettings))
        // The denial reaches the host as a failure event.
        assertTrue(host.events.contains("fail:DENY_PERMISSION"))
    }

    @Test
    fun frontPhotoIssuesLeadBackToRetakeThenOkKeepsTheFileIdAndGoesOn() {
        // "photo-issues" answers the first upload and "ok" the second.
        val host = photoFlow("photo-issues", "ok")
        // Set after start and before the first upload, so that upload reports blur for the front.
        host.backend.settings.photoIssues = mapOf("front" to listOf("blur"))
        val fragment = host.await<PhotoDocumentFragment>()
        assertFalse(host.shown(R.id.clCameraPermission))
        host.controller.pause().stop().start().resume() // the app left and back: the camera keeps one listener
        // Reads CameraView's private listener list by reflection; if the library drops or renames
        // that field, getDeclaredField throws NoSuchFieldException before the assertion.
        val listeners = CameraView::class.java.getDeclaredField("mListeners").apply { isAccessible = true }
        assertEquals(1, (listeners.get(host.activity.findViewById(R.id.camera)) as List<*>).size)
        host.captureAndUse(fragment)
        // The error dialog replaces the preview, and the same fragment then takes the retake.
        host.waitFor("error dialog") { host.shown(R.id.frameDocumentErrorDialog) }
        assertEquals(Localization.dictionary.document_errors_blur, host.text(R.id.tvTitle))
        assertFalse(host.shown(R.id.clPhotoPreview))

        // The second capture meets "ok", so the flow moves on to the form.
        host.captureAndUse(fragment)
        host.await<FormFieldsFragment>()
        val upload = host.backend.uploads.last()
        assertEquals("front", upload.part)
        // The front file id the SDK keeps is the id the backend gave this upload.
        assertEquals(upload.id, repos.documentTypeRepository().getFrontId())
        // the picture is scaled (shorter side 2048) and saved inside files/
        val file = File(app.filesDir, "document_image_front")
        assertTrue(file.isFile)
        val saved = BitmapFactory.decodeFile(file.path)
        // Worked example: the 1200x800 capture has a shorter side of 800, so the factor is
        // 2048/800 = 2.56, and the width becomes 1200 x 2.56 = 3072, giving 3072x2048.
        assertEquals(3072 to 2048, saved.width to saved.height)
    }

    @Test
    fun backSideMissingInsertsBackScreensAndBackPhotoSendsBothSides() {
        // back-side-missing on the front upload makes the SDK insert the back guideline and back
        // camera screens before the form.
        val host = photoFlow("back-side-missing", "ok")
        host.captureAndUse(host.await())
        host.waitForScreen("BackGuidelineFragment")
        host.click(R.id.btn_chooseDocument)
        // await matches subclasses, so the back screen arrives as a PhotoDocumentFragment whose
        // runtime class is BackPhotoDocumentFragment.
        val back = host.await<PhotoDocumentFragment>().also { assertEquals("BackPhotoDocumentFragment", it.javaClass.simpleName) }
        host.captureAndUse(back)
        host.await<FormFieldsFragment>()
        // The last two uploads are the front and then the back, and their ids become the kept
        // front and back ids.
        val last = host.backend.uploads.takeLast(2)
        assertEquals(listOf("front", "back"), last.map { it.part })
        assertEquals(last.map { it.id }, listOf(repos.documentTypeRepository().getFrontId(), repos.documentTypeRepository().getBackId()))
        assertTrue(File(app.filesDir, "document_image_back").isFile)
    }

    @Test
    fun galleryFrontOnlyAnswerSwitchesToFrontAndBackThenOkEnablesNext() {
        // The same verdict order as the camera test, but with the gallery as the source.
        val host = Host().apply { backend.settings.documentConclusions.addAll(listOf("back-side-missing", "ok")) }.start("gallery")
        val image = host.toGallery()
        fun pick(container: Int) = host.pick(container, image)
        // The single container is swapped for front and back containers by the back-side-missing
        // answer.
        pick(R.id.single_container)
        host.waitFor("front and back layout") { host.shown(R.id.back_container) }
        assertTrue(host.shown(R.id.front_container))
        assertFalse(host.shown(R.id.single_container))
        // Next stays disabled while only the front has been accepted.
        assertFalse(host.activity.findViewById<View>(R.id.btn_next).isEnabled)

        // Picking the back meets "ok", which enables Next.
        pick(R.id.back_container)
        host.waitFor("next enabled") { host.activity.findViewById<View>(R.id.btn_next).isEnabled }
        assertEquals(listOf("front", "back"), host.backend.uploads.takeLast(2).map { it.part })
        assertEquals(host.backend.uploads.last().id, repos.documentTypeRepository().getBackId())
        assertTrue(File(app.filesDir, "document_image_front").isFile && File(app.filesDir, "document_image_back").isFile)
    }

    @Test
    fun galleryTwoSidedDocumentTakesTheBackFirstAndSkipsEmptyExtractedFields() {
        val host = Host().apply { backend.settings.documentConclusions.addAll(listOf("back-side-missing", "ok")) }.start("gallery-form")
        // This flow asks for the document type before the source.
        host.waitForScreen("ChoosingDocumentTypeFragment")
        (host.activity.findViewById<RadioGroup>(R.id.radioGroup).getChildAt(1) as RadioButton).isChecked = true // driving licence
        host.click(R.id.btn_chooseDocument)
        val image = host.toGallery()
        // A two-sided type shows both containers from the start.
        assertTrue(host.shown(R.id.front_container) && host.shown(R.id.back_container))
        // the back picked alone is taken by the backend for a front
        host.pick(R.id.back_container, image)
        // front_pencil appearing marks the front filled from the back pick.
        host.waitFor("front preview") { host.shown(R.id.front_pencil) }
        // An entry with a field type and no value goes ahead of the configured extracted data; the
        // expected values below show that it does not override them.
        host.backend.settings.extractedData.add(0, mapOf("fieldType" to "gender"))
        // The second pick of the back meets "ok".
        host.pick(R.id.back_container, image)
        host.waitFor("next enabled") { host.activity.findViewById<View>(R.id.btn_next).isEnabled }
        host.click(R.id.btn_next)
        assertEquals(listOf("JOHN", "SMITH", "Male"), host.formValues())
    }

    @Test
    fun selfieFailedCheckShowsNoFaceThenOkKeepsTheFileIdAndOffersUsePhoto() {
        // Granted before start, so the selfie camera opens without a request to answer.
        shadowOf(app).grantPermissions(CAMERA)
        val host = Host().apply { backend.settings.selfieConclusion = "no-face" }.start("selfie")
        host.waitForScreen("SelfieGuidelineFragment")
        host.click(R.id.btn_chooseDocument)
        val selfie = host.await<SelfieFragment>()
        // Records the upload count and delivers a 600x800 portrait bitmap. It then waits for the
        // upload and for the SDK's reaction: a toast on failure or a stored file id on success.
        fun take() {
            val before = host.backend.uploads.size
            host.click(R.id.btnCapture)
            selfie.presenter.onPictureTaken(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888), host.activity)
            // The check runs asynchronously, so right after delivery the request is still in
            // progress.
            assertTrue(selfie.presenter.isRequestInProgress())
            host.waitFor("selfie upload") { host.backend.uploads.size > before }
            host.waitFor("selfie answer") { ShadowToast.getTextOfLatestToast() != null || repos.photoRepository().getFileId() != null }
        }
        take()
        assertEquals(Localization.dictionary.selfie_badPhoto_noFace, ShadowToast.getTextOfLatestToast())
        // A failed check keeps no file id.
        assertEquals(null, repos.photoRepository().getFileId())

        host.backend.settings.selfieConclusion = "ok"
        // Clearing the first answer's toast stops the second take's wait from passing on it.
        ShadowToast.reset()
        take()
        assertTrue(host.shown(R.id.clPhotoPreview))
        assertEquals(Localization.dictionary.global_shared_usePhoto_mobile, host.text(R.id.tvUsePhoto))
        assertEquals(Localization.dictionary.global_shared_retake, host.text(R.id.tvRetake))
        // Success keeps the backend's id for this upload and saves the picture as files/selfie.
        assertEquals(host.backend.uploads.last().id, repos.photoRepository().getFileId())
        assertTrue(File(app.filesDir, "selfie").isFile)
    }

    @Test
    fun extractedDocumentFieldsPrefillTheFormThatFollows() {
        val host = photoFlow("ok")
        // A first-name entry with no value is put ahead of the configured extracted data; the
        // expected values show that it does not displace them.
        host.backend.settings.extractedData.add(0, mapOf("fieldType" to "first-name"))
        host.captureAndUse(host.await())
        assertEquals(listOf("JOHN", "SMITH"), host.formValues())
    }
}
