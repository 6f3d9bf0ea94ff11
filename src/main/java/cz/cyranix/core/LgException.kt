/*
 * The message is the code name plus ": detail" when detail is non-null, so TIMEOUT with "x" gives
 * "TIMEOUT: x".
 */
package cz.cyranix.core

class LgException(val code: LgError, val detail: String? = null) :
    Exception(code.name + (detail?.let { ": $it" } ?: ""))
