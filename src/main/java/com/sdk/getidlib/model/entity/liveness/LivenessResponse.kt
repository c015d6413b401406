/*
 * Groups the liveness message models: LivenessDataResponse is the top-level message, and its
 * optional failure, warning and artifactInfo fields hold the nested classes below.
 */
package com.sdk.getidlib.model.entity.liveness

class LivenessResponse {
    /**
     * Only messageType is non-nullable, so a message may carry any combination of the other
     * fields, or none of them.
     */
    data class LivenessDataResponse(
        val messageType: String,
        val task: String?,
        val warningType: String?,
        val errorType: String?,
        val failure: LivenessFailure?,
        val warning: LivenessWarning?,
        val artifactInfo: ArtifactInfo?,
    )

    data class LivenessFailure(
        val errorType: String,
        val faceDetectionError: String,
    )

    /**
     * otherAction is nullable, so only some warnings carry a nested detected-and-task pair.
     */
    data class LivenessWarning(
        val sessionError: String?,
        val warningType: String,
        val otherAction: LivenessOtherActionWarning?,
    )

    data class LivenessOtherActionWarning(
        val detected: String,
        val task: String,
    )

    data class ArtifactInfo(
        val kind: String,
        val signature: String,
        val fileId: String,
    )
}
