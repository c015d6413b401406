/*
 * Runs a liveness check over a WebSocket. It tries each server URL from AppLivenessState in turn,
 * with the stored JWT in the path, and keeps the first connection that opens. Once open, it asks
 * for artifacts and a task, then loops: each `taskComplete` leads to another `giveMeTask` a second
 * later. Every incoming message is logged as an event, parsed from JSON, and then either forwarded
 * to detectListener or stored as artifact data in AppLivenessState. setupDetectListener must be
 * called before init, because message handling dereferences detectListener with `!!`. dispose
 * clears eventListener, and giveTask then stops reconnecting.
 */
package com.sdk.getidlib.model.data.repository.liveness

import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.liveness.LivenessConfig
import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.cache.runtime.AppLivenessState
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import com.sdk.getidlib.model.entity.events.EventScreen
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.model.entity.liveness.LivenessResponse.LivenessDataResponse
import com.sdk.getidlib.model.entity.liveness.LivenessResponse.LivenessWarning
import com.sdk.getidlib.presentation.features.liveness.DetectListener
import com.sdk.getidlib.presentation.features.liveness.EventsListener
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.net.ssl.SSLParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.java_websocket.WebSocket
import org.java_websocket.client.WebSocketClient
import org.java_websocket.enums.ReadyState
import org.java_websocket.handshake.ServerHandshake

class LivenessRepositoryImpl(
    internal val appLivenessState: AppLivenessState,
    internal val eventsRepository: EventsRepository,
    private val preferences: AppPreferences
) : LivenessRepository {

    /**
     * Only assigned here; nothing in this class reads it.
     */
    private var livenessConfig: LivenessConfig? = null

    internal var eventListener: EventsListener? = null
    internal var detectListener: DetectListener? = null

    /**
     * Set only by startDetecting. giveTask and sendFrame read it without an initialization check,
     * so they need a server list to have been tried first.
     */
    internal lateinit var mWebSocketClient: WebSocketClient

    // A refused token is refused again: its connection is not made anew
    private var isTokenRefused = false

    /**
     * Formats client timestamps in UTC with milliseconds; for example, epoch 0 becomes
     * 1970-01-01T00:00:00.000Z.
     */
    internal val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    override fun configLivenessState(config: LivenessConfig) {
        livenessConfig = config
    }

    override fun init(listener: EventsListener) {
        eventListener = listener

        // eventListener is set before connecting, because a failed or refused connection reports
        // through it.
        startDetecting()
    }

    override fun dispose() {
        if (::mWebSocketClient.isInitialized) {
            mWebSocketClient.close()
        }
        // Clearing the listener also blocks the reconnect branch in giveTask.
        eventListener = null
    }

    override fun setLivenessServers(servers: List<String>?) {
        appLivenessState.servers = servers
    }

    override fun getLivenessServers(): String {
        // A null list and an empty list both yield the empty string; otherwise the first server is
        // returned.
        return if ((appLivenessState.servers ?: emptyList()).isEmpty())
            String.empty
        else
            appLivenessState.servers?.get(0)!!
    }

    override fun startDetecting() {
        // The same JWT path suffix is appended to every server URL.
        val additionalUrl = "/0.4/liveness/${preferences.livenessJwt}"
        appLivenessState.servers?.let { servers ->
            for (url in servers) {
                val webSocketEndPointUrl = url + additionalUrl
                val uri = URI(webSocketEndPointUrl)
                // Each attempt replaces the previous client, so after a full failure the field
                // holds the last server's client.
                mWebSocketClient = object : WebSocketClient(uri) {
                    override fun onOpen(serverHandshake: ServerHandshake) {
                    }

                    override fun onSetSSLParameters(sslParameters: SSLParameters?) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Enables hostname verification against the certificate; below API 24
                            // the parameters are left unchanged.
                            sslParameters?.endpointIdentificationAlgorithm = "HTTPS"
                        }
                    }

                    override fun onMessage(message: String) {
                        // The raw message is reported before parsing, so even types this code
                        // ignores are recorded.
                        eventsRepository.sendLivenessEvents(
                            EventScreen(
                                "liveness",
                                clientTimestamp = sdf.format(Date(System.currentTimeMillis())),
                                livenessServerMessage = message
                            )
                        )
                        val newMessage =
                            Gson().fromJson(message, LivenessDataResponse::class.java)
                        // Unknown message types are ignored, as are failure or warning messages
                        // that lack their payload field.
                        when (newMessage.messageType) {
                            "success" -> detectListener!!.success()
                            "failure" -> newMessage.errorType?.also { handleFailure(it) }
                            "artifactInfo" -> newMessage.artifactInfo?.also {
                                // Kinds other than video and fullFace are dropped.
                                when (it.kind) {
                                    "video" -> {
                                        appLivenessState.videoLivenessSignature = it.signature
                                        appLivenessState.videoLivenessId = it.fileId
                                    }
                                    "fullFace" -> {
                                        appLivenessState.fullFaceSignature = it.signature
                                        appLivenessState.fullFaceId = it.fileId
                                    }
                                }
                            }
                            "task" -> detectListener!!.startTask(newMessage.task)
                            "warning" -> newMessage.warning?.also { handleWarning(it) }
                            "taskComplete" -> {
                                detectListener!!.taskComplete()
                                // Waits one second on the main thread after the listener's
                                // taskComplete before requesting the next task.
                                GlobalScope.launch(Dispatchers.Main) {
                                    delay(1000)
                                    giveTask()
                                }
                            }
                        }
                    }

                    // The server's reason comes with its close frame; a send crossing it may end the connection as 1006 without it
                    override fun onClosing(code: Int, closedMessage: String, remote: Boolean) {
                        // Only a close reason containing "401" counts as a refused token; other
                        // codes fall through to the reconnect logic in giveTask.
                        if (closedMessage.contains("401")) {
                            isTokenRefused = true
                            GlobalScope.launch(Dispatchers.Main) { eventListener!!.showFatalErrorScreen(GetIDError.INVALID_LIVENESS_TOKEN) }
                        }
                    }

                    override fun onClose(code: Int, closedMessage: String, remote: Boolean) {
                    }

                    override fun onError(e: Exception) {
                        // A failed connect is handled where it is made; a session's error reconnects off the socket's thread
                        if (connection.readyState != ReadyState.NOT_YET_CONNECTED) GlobalScope.launch(Dispatchers.Main) { giveTask() }
                        Log.i("Websocket", "Error " + e.message)
                    }
                }
                // Blocks until the handshake succeeds or fails; the outcome is then read from the
                // connection state.
                mWebSocketClient.connectBlocking()
                val conn: WebSocket = mWebSocketClient.connection
                if (conn.isOpen) {
                    // Artifacts are requested once before the first task; giveTask's reconnect
                    // path repeats the request.
                    mWebSocketClient.send("needArtifacts")
                    giveTask()
                    return
                } else if (servers.indexOf(url) == servers.size - 1) {
                    eventListener!!.showFatalErrorScreen(GetIDError.UNSUPPORTED_LIVENESS_VERSION)
                }
            }
        }
    }

    /**
     * Forwards the server's error type; detectListener must be set by then.
     */
    internal fun handleFailure(message: String) {
        detectListener!!.failure(message)
    }

    internal fun handleWarning(warning: LivenessWarning) {
        detectListener!!.warning(warning)
    }

    /**
     * On a live connection, only a task is requested.
     */
    override fun giveTask() {
        val conn: WebSocket = mWebSocketClient.connection
        if (conn.isOpen) {
            mWebSocketClient.send("giveMeTask")
        } else if (eventListener != null && !isTokenRefused && mWebSocketClient.reconnectBlocking()) {
            mWebSocketClient.send("needArtifacts")
            mWebSocketClient.send("giveMeTask")
        }
    }

    override fun getLivenessFullFaceSignature(): String? {
        return appLivenessState.fullFaceSignature
    }

    override fun getLivenessVideoSignature(): String? {
        return appLivenessState.videoLivenessSignature
    }

    override fun getFullFaceId(): String? {
        return appLivenessState.fullFaceId
    }

    override fun getLivenessVideoId(): String? {
        return appLivenessState.videoLivenessId
    }

    /**
     * Must run before init so that message handling finds a listener.
     */
    override fun setupDetectListener(listener: DetectListener) {
        detectListener = listener
    }

    override fun sendFrame(data: ByteArray) {
        // Frames go out as binary messages on the current client; nothing is sent in their place
        // if the connection is closed.
        mWebSocketClient.send(data)
    }
}
