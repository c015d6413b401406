/*
 * Pairs a String-receiver predicate with the message shown when it returns false.
 */
package com.sdk.getidlib.helpers

data class InputValidator(
    val validator: String.() -> Boolean,
    val errorMessage :String = "Invalid input"
)
