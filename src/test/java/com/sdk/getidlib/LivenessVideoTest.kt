package com.sdk.getidlib

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.EditText
import backend.GetIdBackend
import androidx.recyclerview.widget.RecyclerView
import com.sdk.getidlib.app.common.PermissionRequestFragment
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepositoryImpl
import com.sdk.getidlib.presentation.features.liveness.LivenessPresenter
import com.sdk.getidlib.ui.features.liveness.LivenessFragment
import com.sdk.getidlib.ui.features.photo_document.PhotoDocumentFragment
import com.sdk.getidlib.ui.features.selfie.SelfieFragment
import com.sdk.getidlib.ui.features.video_recording.VideoRecordingFragment
import java.io.File
import java.time.Duration
import java.time.Instant
import java.util.TimeZone
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class LivenessVideoTest {

    private val app = RuntimeEnvironment.getApplication()
    private val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3, 0xFF.toByte(), 0xD9.toByte())

    /**
     * The default time zone is JVM-wide and one test changes it, so it is put back after every
     * test.
     */
    private val zone = TimeZone.getDefault()

    private fun Host.shown(id: Int) = activity.findViewById<View>(id)?.isShown == true

    @After
    fun restore() = TimeZone.setDefault(zone)

    @Test
    fun livenessRunsTwoTasksOverTheSocketAndEndsInSuccess() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Five hours off UTC: a timestamp written in local time would miss the 60-second check
        // below by 18,000,000 ms.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00")) // a device outside UTC
        val host = Host().start("liveness")
        host.waitForScreen("LivenessFragment")
        host.click(R.id.ivInfoDialogAccept)
        val fragment = host.activity.supportFragmentManager.fragments.last() as LivenessFragment
        // A linked set keeps the order in which texts were first seen and drops the repeats from
        // polling every 50 ms.
        val seen = linkedSetOf<String>()
        host.waitFor("liveness success") {
            if (host.shown(R.id.frameLivenessTaskDialog)) seen += host.text(R.id.tvTask)
            if (host.shown(R.id.frameLivenessCommandDialog)) seen += "done"
            fragment.presenter.sendFrame(jpeg) // where CameraView's frame processor would
            // Advances the paused looper's clock, so delayed presenter and repository work becomes
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // the presenter's and repository's delays
            host.shown(R.id.frameLivenessCheckStatusDialog)
        }
        val d = Localization.dictionary
        // "done" between the two tasks is the command dialog shown after the first task.
        assertEquals(listOf(d.liveness_actions_smileCommand, "done", d.liveness_actions_turnLeftCommand), seen.toList())
        assertEquals(d.global_shared_wellDone, host.text(R.id.tvTitle))
        val types = host.backend.livenessMessages.map { Regex("\"messageType\":\"(\\w+)\"").find(it)!!.groupValues[1] }
        assertEquals(listOf("task", "taskComplete", "task", "taskComplete", "artifactInfo", "artifactInfo", "success"), types)
        // Server messages reach the backend as events later than the screen change, so the test
        // waits for all of them.
        host.waitFor("server messages posted as events") {
            host.backend.events.count { it.toString().contains("livenessServerMessage") } == types.size
        }
        val now = System.currentTimeMillis() // screen and liveness events are stamped in UTC
        assertTrue(host.backend.events.all {
            abs(Instant.parse(it.asJsonObject["event"].asJsonObject["clientTimestamp"].asString).toEpochMilli() - now) < 60_000
        })
        val liveness = GetIDSDK.di!!.repository.livenessRepository()
        assertTrue(liveness.getFullFaceId()!!.startsWith("face-") && liveness.getLivenessFullFaceSignature()!!.startsWith("sig-"))
        assertTrue(liveness.getLivenessVideoId()!!.startsWith("video-") && liveness.getLivenessVideoSignature()!!.startsWith("sig-"))
        host.click(R.id.ivStatusDialogAccept)
        host.waitForScreen("ThankYouFragment")
    }

    @Test
    fun livenessFollowedByVideoGoesOnToTheVideoAndTheApplicationIsSentOnceAtTheEnd() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val host = Host().start("default").consent()
        val form = host.activity.findViewById<RecyclerView>(R.id.recyclerView)
        listOf("John", "Smith").forEachIndexed { i, v -> form.getChildAt(i).findViewById<EditText>(R.id.eSField).setText(v) }
        host.click(R.id.btn_accept)
        host.chooseFirstDocumentType()
        host.click(R.id.btn_pickDocumentFromCamera)
        host.waitForScreen("PassportGuidelineFragment")
        host.click(R.id.btn_chooseDocument)
        val repos = GetIDSDK.di!!.repository
        fun takePhoto(screen: String, ready: () -> Boolean) {
            host.waitForScreen(screen)
            host.click(R.id.btnCapture)
            val fragment = host.activity.supportFragmentManager.fragments.last()
            val bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
            (fragment as? PhotoDocumentFragment)?.presenter?.onPictureTaken(bitmap, host.activity)
                ?: (fragment as SelfieFragment).presenter.onPictureTaken(bitmap, host.activity)
            host.waitFor("$screen preview", ready)
            host.click(R.id.tvUsePhoto)
        }
        takePhoto("FrontPhotoDocumentFragment") { host.shown(R.id.clPhotoPreview) }
        host.waitForScreen("SelfieGuidelineFragment")
        host.click(R.id.btn_chooseDocument)
        takePhoto("SelfieFragment") { repos.photoRepository().getFileId() != null }
        host.waitForScreen("LivenessFragment")
        host.click(R.id.ivInfoDialogAccept)
        val liveness = host.activity.supportFragmentManager.fragments.last() as LivenessFragment
        host.waitFor("liveness success") {
            liveness.presenter.sendFrame(jpeg)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            host.shown(R.id.frameLivenessCheckStatusDialog)
        }
        host.click(R.id.ivStatusDialogAccept)
        host.waitForScreen("VideoRecordingFragment")
        // Nothing is sent while liveness ends; the application goes out only once, after the
        // video.
        assertEquals(0, host.backend.applications.size)
        host.record(stopByTap = true)
        host.click(R.id.tvUseVideo)
        host.waitFor("upload") { host.shown(R.id.clVideoRecordingFinish) }
        host.click(R.id.tvVideoRecordedFinishNext)
        host.waitForScreen("ThankYouFragment")
        host.click(R.id.btn_done)
        host.waitFor("complete") { host.events.size == 2 }
        assertEquals(listOf("start", "complete:app-1"), host.events)
        val sent = host.backend.applications.single().toString()
        // The three uploads in this flow plus the liveness face id make the 4 ids that the single
        // application must contain.
        val ids = host.backend.uploads.map { it.id } + repos.livenessRepository().getFullFaceId()!!
        assertTrue(ids.size == 4 && ids.all { sent.contains(it) })
    }

    @Test
    fun refusedLivenessTokenReachesTheHostAndShowsTheErrorScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val host = Host()
        host.backend.settings.livenessToken = "another-token"
        host.start("liveness").waitForScreen("LivenessFragment")
        host.click(R.id.ivInfoDialogAccept)
        // "start" is always recorded first, so a second event is the outcome.
        host.waitFor("fail") { host.events.size > 1 }
        assertEquals(listOf("start", "fail:INVALID_LIVENESS_TOKEN"), host.events)
        host.waitFor("error screen") { host.shown(R.id.clError) }
    }

    @Test
    fun livenessGoesOnWhenItsEventsCannotBeSent() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val host = Host().start("liveness")
        host.waitForScreen("LivenessFragment")
        val socket = GetIdBackend(Host.KEY).apply { start() }
        GetIDSDK.di!!.repository.livenessRepository().setLivenessServers(listOf(socket.wsUrl))
        host.backend.stop() // the events' server goes away, the liveness socket's stays
        host.click(R.id.ivInfoDialogAccept)
        host.waitFor("first task") { host.shown(R.id.frameLivenessTaskDialog) }
        socket.stop()
        assertEquals(emptyList<Throwable>(), host.crashes)
    }

    @Test
    fun theTaskAskedForAfterATaskNeitherReopensALeftScreensSocketNorSendsOnAFailedReconnect() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val left = Host().start("liveness")
        val leftSocket = left.firstTaskDone()
        // 1,100 ms passes the one-second delay before the next task is asked for, which here falls
        // after the screen is gone.
        left.controller.pause().stop().destroy() // left within the second before the next task is asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertFalse(leftSocket.isOpen)
        val host = Host().start("liveness")
        val socket = host.firstTaskDone()
        // With the backend stopped, the scheduled task request must not reopen the socket or send
        // on it.
        host.backend.stop() // the connection drops and cannot be made again
        host.waitFor("connection down") { !socket.isOpen }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertFalse(socket.isOpen)
        // Crashes after the second Host was created are recorded only in host.crashes, because its
        // handler replaced the first.
        assertEquals(emptyList<Throwable>(), left.crashes + host.crashes)
    }

    private fun Host.firstTaskDone(): org.java_websocket.client.WebSocketClient {
        waitForScreen("LivenessFragment")
        click(R.id.ivInfoDialogAccept)
        val fragment = activity.supportFragmentManager.fragments.last() as LivenessFragment
        waitFor("first task done") { fragment.presenter.sendFrame(jpeg); shown(R.id.frameLivenessCommandDialog) }
        // Reads the presenter's private field by name; renaming that field breaks this helper.
        val repository = LivenessPresenter::class.java.getDeclaredField("repository").apply { isAccessible = true }
        return (repository.get(fragment.presenter) as LivenessRepositoryImpl).mWebSocketClient
    }

    @Test
    fun videoIsRecordedPreviewedRetakenUploadedAndItsIdKept() {
        // ShadowMediaPlayer only plays sources that have registered media info: here 10,000 ms
        // long with no preparation delay, registered before the flow previews the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(File(app.filesDir, VideoRecordingFragment.VIDEO_NAME).absolutePath),
            ShadowMediaPlayer.MediaInfo(10_000, 0))
        val host = Host().start("video")
        // the SDK asks for the camera, then the microphone, granted as the system would
        listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).forEach { permission ->
            host.waitFor("$permission request") {
                // Both the SDK's request fragment and the activity's last request must name the
                // same single permission, so the answer goes to the current request.
                host.activity.supportFragmentManager.findFragmentByTag(PermissionRequestFragment.TAG)?.arguments?.getString("PERMISSION NAME") == permission &&
                    shadowOf(host.activity).lastRequestedPermission?.requestedPermissions?.contentEquals(arrayOf(permission)) == true
            }
            shadowOf(app).grantPermissions(permission)
            // Hands the result back through the activity-result path the framework uses for
            // permission requests.
            shadowOf(host.activity).internalCallDispatchActivityResult("@android:requestPermissions:", shadowOf(host.activity).lastRequestedPermission.requestCode, RESULT_OK,
                Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(permission))
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_GRANTED)))
        }
        host.waitForScreen("VideoRecordingFragment")
        assertEquals("My name is ...\nI confirm that I want to be verified.", host.text(R.id.tvReadableText))

        host.record(stopByTap = true)
        host.click(R.id.tvRetake)
        host.waitForScreen("VideoRecordingFragment")
        val video = host.record(stopByTap = false)
        host.click(R.id.tvUseVideo)
        host.waitFor("upload") { host.shown(R.id.clVideoRecordingFinish) }
        // the app left and back on the finish screen: the released preview's surface is created again
        val surface = host.activity.findViewById<SurfaceView>(R.id.ivPreviewVideo)
        // Fires surfaceCreated on every registered callback, as returning to the app would.
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        val upload = host.backend.uploads.single()
        // The uploaded size must match the 2,048 bytes written by record().
        assertEquals(video.length().toInt(), upload.size)
        assertEquals(upload.id, GetIDSDK.di!!.repository.videoRecordingRepository().getVideoRecordingId())
        host.click(R.id.tvVideoRecordedFinishNext)
        host.waitForScreen("ThankYouFragment")
    }

    @Test
    fun leavingWhileRecordingStopsTheCountdown() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val host = Host().start("video")
        host.waitForScreen("VideoRecordingFragment")
        // A press with no release starts the recording and its countdown.
        host.activity.findViewById<View>(R.id.btnCapture).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        host.controller.pause().stop().destroy()
        // Main-looper work runs on the test thread, so a tick that throws after destroy fails the
        // test here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_000)) // the countdown's next ticks
    }

    private fun Host.record(stopByTap: Boolean): File {
        val fragment = activity.supportFragmentManager.fragments.last() as VideoRecordingFragment
        val button = fragment.requireView().findViewById<View>(R.id.btnCapture)
        fun tap() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
            .forEach { button.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 0f, 0f, 0)) }
        tap()
        // 2,048 bytes of 0..255 repeated; the file must exist before onVideoTaken reads it.
        val file = File(app.filesDir, VideoRecordingFragment.VIDEO_NAME).apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        fragment.presenter.onVideoTaken(file) // where CameraView's onVideoTaken(VideoResult) would
        if (stopByTap) tap() else { // stops by itself at the configured 10 s
            // At 9,900 ms the 10-second limit has not been reached, so the recorded button must
            // still be hidden; 200 ms more takes it to 10,100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9_900))
            assertFalse(shown(R.id.btnVideoRecorded))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        assertTrue(shown(R.id.btnVideoRecorded))
        click(R.id.btnVideoRecorded)
        waitForScreen("VideoRecordingPreviewFragment")
        return file
    }
}
