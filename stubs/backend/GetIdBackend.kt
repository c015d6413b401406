// Stands in for the GetID verification backend (not reachable): the /sdk/v2 HTTP API and the liveness
// WebSocket, as the SDK's Retrofit services and LivenessRepositoryImpl use them. Verdicts come from Settings.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.file.Files
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

/** One stored multipart part. */
data class Upload(val id: String, val endpoint: String, val part: String, val fileName: String?,
                  val contentType: String?, val size: Int, val file: File)

class GetIdBackend(
    val sdkKey: String,
    val dataDir: File = File("stubs/backend/data"),
    httpPort: Int = 0,
    wsPort: Int = 0,
    bindHost: String = "127.0.0.1",
    publicHost: String = "127.0.0.1",
) {
    val settings: Settings = File(dataDir, "settings.json").let { f ->
        if (f.isFile) Gson().fromJson(f.readText(), Settings::class.java) ?: Settings() else Settings()
    }
    /** Issued token -> customerId given at /token (may be null). */
    val tokens: MutableMap<String, String> = ConcurrentHashMap()
    val events: MutableList<JsonElement> = CopyOnWriteArrayList()
    val applications: MutableList<JsonElement> = CopyOnWriteArrayList()
    val uploads: MutableList<Upload> = CopyOnWriteArrayList()
    /** Every text message the liveness server sent, in order. */
    val livenessMessages: MutableList<String> = CopyOnWriteArrayList()
    val storageDir: File = Files.createTempDirectory("getid-backend-uploads").toFile()

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val appCounter = AtomicInteger()
    private val http: HttpServer = HttpServer.create(InetSocketAddress(bindHost, httpPort), 0)
    private val wsPortReal = if (wsPort != 0) wsPort else ServerSocket(0).use { it.localPort }
    private val ws = LivenessServer(InetSocketAddress(bindHost, wsPortReal))
    private val pool = Executors.newCachedThreadPool()

    val url: String = "http://$publicHost:${http.address.port}"
    val wsUrl: String = "ws://$publicHost:$wsPortReal"

    init {
        http.executor = pool
        http.createContext("/") { ex -> try { handle(ex) } catch (e: Exception) {
            e.printStackTrace(); runCatching { send(ex, 500, mapOf("responseCode" to 500, "statusCode" to "internal-error")) }
        } finally { ex.close() } }
    }

    fun start() {
        http.start()
        ws.isReuseAddr = true
        ws.start()
        ws.started.await()
        ws.startError?.let { http.stop(0); throw IllegalStateException("liveness server failed to start", it) }
    }

    fun stop() {
        runCatching { ws.stop(1000) }
        http.stop(0)
        pool.shutdownNow()
    }

    // ------------------------------------------------------------------ HTTP

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimEnd('/')
        val method = ex.requestMethod.uppercase()
        if (!path.startsWith("/sdk/v2/")) return send(ex, 404, err(404, "not-found"))
        if (path == "/sdk/v2/token") {
            if (method != "POST") return send(ex, 405, err(405, "method-not-allowed"))
            if (ex.requestHeaders.getFirst("x-sdk-key") != sdkKey) return send(ex, 401, err(401, "invalid-key"))
            val customerId = parseJson(ex.requestBody.readBytes())?.takeIf { it.isJsonObject }
                ?.asJsonObject?.get("customerId")?.takeIf { it.isJsonPrimitive }?.asString
            val token = "jwt-" + UUID.randomUUID().toString().replace("-", "")
            tokens[token] = customerId ?: ""
            return send(ex, 200, mapOf("token" to token))
        }
        val auth = ex.requestHeaders.getFirst("Authorization")
        val token = auth?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
        if (token == null || !(tokens.containsKey(token) || settings.hostTokens.contains(token)))
            return send(ex, 401, err(401, "invalid-token"))
        val query = parseQuery(ex.requestURI.rawQuery)
        when ("$method $path") {
            "GET /sdk/v2/configuration" -> {
                val name = query["name"]?.takeIf { it.isNotBlank() } ?: "default"
                val f = File(dataDir, "flows/$name.json")
                if (name.contains('/') || name.contains("..") || !f.isFile) return send(ex, 404, err(404, "flow-not-found"))
                sendRaw(ex, 200, f.readText().replace("\${wsUrl}", wsUrl))
            }
            "GET /sdk/v2/locales" -> sendRaw(ex, 200, File(dataDir, "locales.json").readText())
            "GET /sdk/v2/translations" -> {
                val f = translationFile(query["locale"]) ?: return send(ex, 404, err(404, "locale-not-found"))
                val body = JsonParser.parseString(f.readText()).asJsonObject
                // x_countries_* keys also at top level: the SDK may scan either object for them
                body.getAsJsonObject("translations")?.entrySet()?.filter { it.key.startsWith("x_countries_") }
                    ?.forEach { if (!body.has(it.key)) body.add(it.key, it.value) }
                sendRaw(ex, 200, gson.toJson(body))
            }
            "POST /sdk/v2/event" -> {
                events.add(parseJson(ex.requestBody.readBytes()) ?: JsonObject())
                if (settings.customerIdExists) send(ex, 200, err(400, "customerId_exists")) else sendRaw(ex, 200, "{}")
            }
            "POST /sdk/v2/document" -> {
                val parts = storeParts(ex, "document")
                val conclusion = settings.nextDocumentConclusion()
                send(ex, 200, linkedMapOf(
                    "responseCode" to 200, "conclusion" to conclusion,
                    "fileIds" to mapOf("front" to parts["front"]?.id, "back" to parts["back"]?.id),
                    "issuingCountry" to settings.issuingCountry, "documentType" to settings.documentType,
                    "extractedData" to settings.extractedData, "photoIssues" to settings.photoIssues))
            }
            "POST /sdk/v2/selfie" -> {
                val parts = storeParts(ex, "selfie")
                send(ex, 200, mapOf("responseCode" to 200, "conclusion" to settings.selfieConclusion,
                    "fileId" to parts["selfie"]?.id))
            }
            "POST /sdk/v2/upload" -> send(ex, 200, mapOf("fileId" to storeParts(ex, "upload")["file"]?.id))
            "POST /sdk/v2/verify" -> {
                val body = parseJson(ex.requestBody.readBytes())
                val fail = synchronized(settings) { if (settings.failVerify > 0) { settings.failVerify--; true } else false }
                if (fail) return send(ex, 500, err(500, "internal-error"))
                applications.add(body ?: JsonObject())
                send(ex, 200, mapOf("responseCode" to 200, "applicationId" to "app-${appCounter.incrementAndGet()}"))
            }
            else -> send(ex, 404, err(404, "not-found"))
        }
    }

    private fun translationFile(locale: String?): File? {
        val dir = File(dataDir, "translations")
        val candidates = mutableListOf<String>()
        if (!locale.isNullOrBlank()) { candidates += locale; candidates += locale.split('-', '_')[0] }
        candidates += defaultLocale()
        return candidates.filter { it.matches(Regex("[A-Za-z0-9_-]+")) }.map { File(dir, "$it.json") }.firstOrNull { it.isFile }
    }

    private fun defaultLocale(): String = runCatching {
        JsonParser.parseString(File(dataDir, "locales.json").readText()).asJsonObject.getAsJsonArray("locales")
            .map { it.asJsonObject }.firstOrNull { it.get("default")?.asBoolean == true }?.get("locale")?.asString
    }.getOrNull() ?: "en"

    private fun err(code: Int, status: String) = mapOf("responseCode" to code, "statusCode" to status)

    private fun parseJson(bytes: ByteArray): JsonElement? =
        runCatching { JsonParser.parseString(String(bytes, Charsets.UTF_8)) }.getOrNull()?.takeUnless { it.isJsonNull }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { val kv = it.split('=', limit = 2); dec(kv[0]) to dec(kv.getOrElse(1) { "" }) }

    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun send(ex: HttpExchange, status: Int, body: Any) = sendRaw(ex, status, gson.toJson(body))

    private fun sendRaw(ex: HttpExchange, status: Int, json: String) {
        val bytes = json.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    // ------------------------------------------------------------------ multipart

    /** Parses the multipart body, stores every part and returns part name -> Upload. */
    private fun storeParts(ex: HttpExchange, endpoint: String): Map<String, Upload> {
        val ct = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val body = ex.requestBody.readBytes()
        val boundary = Regex("boundary=(\"([^\"]+)\"|[^;\\s]+)", RegexOption.IGNORE_CASE).find(ct)
            ?.let { it.groupValues[2].ifEmpty { it.groupValues[1] } }
            ?: guessBoundary(body) ?: return emptyMap()
        val result = LinkedHashMap<String, Upload>()
        for (part in MultipartParser.parse(body, boundary)) {
            val name = part.name ?: continue
            val id = "file-" + sha256(part.data).take(16)
            val file = File(storageDir, "$endpoint-$name-$id")
            file.writeBytes(part.data)
            val up = Upload(id, endpoint, name, part.fileName, part.contentType, part.data.size, file)
            uploads.add(up); result[name] = up
        }
        return result
    }

    /** The SDK's client might force a JSON content type; then take the boundary from the first body line. */
    private fun guessBoundary(body: ByteArray): String? {
        val line = String(body, 0, minOf(body.size, 200), Charsets.ISO_8859_1).substringBefore("\r\n")
        return if (line.startsWith("--") && line.length > 2) line.substring(2) else null
    }

    // ------------------------------------------------------------------ liveness WebSocket

    private class Session {
        var needArtifacts = false
        var tasksDone = 0
        var currentTask: String? = null
        var frames = 0
        var failed = false
        var finished = false
        var firstFrame: ByteArray? = null
        val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
    }

    private inner class LivenessServer(address: InetSocketAddress) : WebSocketServer(address) {
        val started = java.util.concurrent.CountDownLatch(1)
        @Volatile var startError: Exception? = null

        override fun onStart() { started.countDown() }

        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
            val path = handshake.resourceDescriptor.substringBefore('?')
            val prefix = "/0.4/liveness/"
            if (!path.startsWith(prefix) || path.removePrefix(prefix) != settings.livenessToken) {
                return // refused on its first message
            }
            conn.setAttachment(Session())
        }

        override fun onMessage(conn: WebSocket, message: String) {
            val s = conn.getAttachment<Session>() ?: return conn.close(1008, "401 invalid liveness token")
            synchronized(s) {
                when (message.trim()) {
                    "needArtifacts" -> s.needArtifacts = true
                    "giveMeTask" -> giveTask(conn, s)
                }
            }
        }

        override fun onMessage(conn: WebSocket, message: ByteBuffer) {
            val s = conn.getAttachment<Session>() ?: return
            val bytes = ByteArray(message.remaining()).also { message.get(it) }
            synchronized(s) {
                if (bytes.size < 2 || bytes[0] != 0xFF.toByte() || bytes[1] != 0xD8.toByte()) {
                    reply(conn, mapOf("messageType" to "warning",
                        "warning" to mapOf("warningType" to "sessionError", "sessionError" to "bad-frame")))
                    return
                }
                val task = s.currentTask ?: return
                if (s.firstFrame == null) s.firstFrame = bytes
                s.digest.update(bytes)
                if (++s.frames < settings.framesPerTask) return
                s.currentTask = null; s.frames = 0
                val failure = settings.livenessFailure
                if (failure != null && !s.failed && s.tasksDone == 0) {
                    s.failed = true
                    reply(conn, mapOf("messageType" to "failure", "errorType" to failure))
                } else {
                    s.tasksDone++
                    reply(conn, mapOf("messageType" to "taskComplete", "task" to task))
                }
            }
        }

        private fun giveTask(conn: WebSocket, s: Session) {
            val tasks = settings.tasks
            if (s.tasksDone < tasks.size) {
                val task = s.currentTask ?: tasks[s.tasksDone]
                s.currentTask = task
                reply(conn, mapOf("messageType" to "task", "task" to task))
                return
            }
            if (s.needArtifacts && !s.finished) {
                val all = (s.digest.clone() as MessageDigest).digest().joinToString("") { "%02x".format(it) }
                val face = sha256(s.firstFrame ?: ByteArray(0))
                reply(conn, mapOf("messageType" to "artifactInfo", "artifactInfo" to
                    mapOf("kind" to "fullFace", "fileId" to "face-" + face.take(16), "signature" to "sig-" + face.take(32))))
                reply(conn, mapOf("messageType" to "artifactInfo", "artifactInfo" to
                    mapOf("kind" to "video", "fileId" to "video-" + all.take(16), "signature" to "sig-" + all.take(32))))
            }
            s.finished = true
            reply(conn, mapOf("messageType" to "success"))
        }

        private fun reply(conn: WebSocket, msg: Any) {
            val text = gson.toJson(msg)
            livenessMessages.add(text)
            if (conn.isOpen) conn.send(text)
        }

        override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
        override fun onError(conn: WebSocket?, ex: Exception) { if (conn == null) { startError = ex; started.countDown() } }
    }
}

internal fun sha256(data: ByteArray): String =
    MessageDigest.getInstance("SHA-256").digest(data).joinToString("") { "%02x".format(it) }

/** Minimal multipart/form-data parser over the raw body bytes. */
internal object MultipartParser {
    class Part(val name: String?, val fileName: String?, val contentType: String?, val data: ByteArray)

    fun parse(body: ByteArray, boundary: String): List<Part> {
        val delim = ("--$boundary").toByteArray(Charsets.ISO_8859_1)
        val parts = mutableListOf<Part>()
        var pos = indexOf(body, delim, 0)
        while (pos >= 0) {
            var start = pos + delim.size
            if (start + 1 < body.size && body[start] == '-'.code.toByte() && body[start + 1] == '-'.code.toByte()) break
            if (start + 1 < body.size && body[start] == '\r'.code.toByte()) start += 2 else if (start < body.size && body[start] == '\n'.code.toByte()) start += 1
            val next = indexOf(body, delim, start)
            if (next < 0) break
            var end = next
            if (end >= 2 && body[end - 2] == '\r'.code.toByte() && body[end - 1] == '\n'.code.toByte()) end -= 2
            else if (end >= 1 && body[end - 1] == '\n'.code.toByte()) end -= 1
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), start).takeIf { it in start until end }
            if (headerEnd != null) {
                val headers = String(body, start, headerEnd - start, Charsets.UTF_8).split("\r\n")
                val disp = headers.firstOrNull { it.startsWith("content-disposition:", true) } ?: ""
                val type = headers.firstOrNull { it.startsWith("content-type:", true) }?.substringAfter(':')?.trim()
                fun attr(n: String) = Regex(";\\s*$n=\"([^\"]*)\"|;\\s*$n=([^;\\s]+)", RegexOption.IGNORE_CASE)
                    .find(disp)?.let { it.groupValues[1].ifEmpty { it.groupValues[2] } }
                parts += Part(attr("name"), attr("filename"), type, body.copyOfRange(headerEnd + 4, maxOf(end, headerEnd + 4)))
            }
            pos = next
        }
        return parts
    }

    private fun indexOf(hay: ByteArray, needle: ByteArray, from: Int): Int {
        outer@ for (i in maxOf(from, 0)..hay.size - needle.size) {
            for (j in needle.indices) if (hay[i + j] != needle[j]) continue@outer
            return i
        }
        return -1
    }
}

/** Runs the backend alone: args = [httpPort=8080] [wsPort=8081] [sdkKey=local-sdk-key] [dataDir] [bindHost] [publicHost]. */
fun main(args: Array<String>) {
    val bind = args.getOrElse(4) { "127.0.0.1" }
    val backend = GetIdBackend(
        sdkKey = args.getOrElse(2) { "local-sdk-key" },
        dataDir = File(args.getOrElse(3) { "stubs/backend/data" }),
        httpPort = args.getOrNull(0)?.toInt() ?: 8080,
        wsPort = args.getOrNull(1)?.toInt() ?: 8081,
        bindHost = bind,
        publicHost = args.getOrElse(5) { if (bind == "0.0.0.0") "127.0.0.1" else bind })
    backend.start()
    println("GetID backend stand-in: url=${backend.url} wsUrl=${backend.wsUrl} sdkKey=${backend.sdkKey} data=${backend.dataDir.absolutePath}")
    Runtime.getRuntime().addShutdownHook(Thread { backend.stop() })
    Thread.currentThread().join()
}
