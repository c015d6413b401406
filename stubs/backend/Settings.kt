// Stands in for the GetID backend's decisions (document/selfie verdicts, liveness script) that cannot be
// computed locally. Loaded from <dataDir>/settings.json; tests may change the vars at any time.
package backend

class Settings {
    var documentConclusion: String = "ok"
    /** Consumed one per /document call before falling back to [documentConclusion]. */
    var documentConclusions: MutableList<String> = mutableListOf()
    var issuingCountry: String? = "EST"
    var documentType: String? = "passport"
    /** Returned as the document's extracted (MRZ) data: list of {"fieldType","content"}. */
    var extractedData: MutableList<Map<String, String>> = mutableListOf(
        mapOf("fieldType" to "first-name", "content" to "JOHN"), mapOf("fieldType" to "last-name", "content" to "SMITH"),
        mapOf("fieldType" to "date-of-birth", "content" to "1985-10-21"), mapOf("fieldType" to "gender", "content" to "Male"),
        mapOf("fieldType" to "nationality", "content" to "EST"))
    var photoIssues: Map<String, List<String>>? = null
    var selfieConclusion: String = "ok"
    var customerIdExists: Boolean = false
    /** Number of /verify calls that still answer HTTP 500. */
    var failVerify: Int = 0
    /** Tokens (e.g. host JWTs) accepted besides the ones issued by /token. */
    var hostTokens: MutableList<String> = mutableListOf()
    var framesPerTask: Int = 3
    var tasks: MutableList<String> = mutableListOf("smile", "turnLeft")
    var livenessToken: String = "liveness-local"
    /** When set, the first task of a liveness session ends with {"messageType":"failure","errorType":<this>}. */
    var livenessFailure: String? = null

    @Synchronized
    fun nextDocumentConclusion(): String =
        if (documentConclusions.isNotEmpty()) documentConclusions.removeAt(0) else documentConclusion
}
