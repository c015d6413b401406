/*
 * Liveness face actions, each paired with the string name used for it.
 */
package com.sdk.getidlib.model.entity.liveness

enum class FaceActionEnum(val action: String) {
    TURN_LEFT("turnLeft"),
    TURN_RIGHT("turnRight"),
    SMILE("smile"),
    CLOSE_EYES("closeEyes"),
}
