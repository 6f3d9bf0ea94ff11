package cz.cyranix.core

/**
 * Selhani Priprav ATV s kodem pro UI a volitelnym detailem.
 */
class AtvException(val code: AtvError, val detail: String? = null) : Exception("$code${detail?.let { ": $it" } ?: ""}")
