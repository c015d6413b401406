/*
 * Field checks for the form, plus factories that wrap each check with its error message in a
 * one-element InputValidator array.
 */
package com.sdk.getidlib.helpers

object ValidationHelper {

    private val emailRegex = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")
    /**
     * This checks only the shape; the digit count is checked separately. So "+1 (555) 123-4567",
     * which has 11 digits, passes, and "123" fails.
     */
    private val phoneRegex = Regex("^\\+?[0-9 ()-]+$")

    // Letters, spaces, hyphens and apostrophes, with at least one letter
    fun isValidName(value: String): Boolean =
        value.any { it.isLetter() } && value.all { it.isLetter() || it == ' ' || it == '-' || it == '\'' }

    // Letters and digits only
    fun isValidNumber(value: String): Boolean =
        value.isNotEmpty() && value.all { it.isLetterOrDigit() }

    // Optional leading "+", digits with spaces, hyphens or brackets; 7 to 15 digits
    fun isValidPhoneNumber(value: String): Boolean =
        phoneRegex.matches(value) && value.count { it.isDigit() } in 7..15

    fun isValidEmail(value: String): Boolean = emailRegex.matches(value)

    /**
     * Each check lambda takes the field text as its receiver. Blank text, including text of only
     * spaces, fails here.
     */
    fun notEmptyValidator(errorMessage: String): Array<InputValidator> =
        arrayOf(InputValidator({ isNotBlank() }, errorMessage))

    fun getNameFieldValidators(errorMessage: String): Array<InputValidator> =
        arrayOf(InputValidator({ isValidName(this) }, errorMessage))

    fun getNumberFieldValidators(errorMessage: String): Array<InputValidator> =
        arrayOf(InputValidator({ isValidNumber(this) }, errorMessage))

    fun getPhoneNumberFieldValidators(errorMessage: String): Array<InputValidator> =
        arrayOf(InputValidator({ isValidPhoneNumber(this) }, errorMessage))

    fun getEmailFieldValidators(errorMessage: String): Array<InputValidator> =
        arrayOf(InputValidator({ isValidEmail(this) }, errorMessage))
}
