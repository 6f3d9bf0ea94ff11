/*
 * Resolves a console from its code and prefers Xbox text keys where they exist.
 */
package cz.cyranix.core

enum class Console (val code: String) {
    PLAYSTATION("ps"),
    XBOX("xbox");

    fun key (k: String) = if (this == XBOX && I18n.has("xb_$k")) "xb_$k" else k

    companion object {
        /**
         * Unknown or null codes give PLAYSTATION.
         */
        fun of (code: String?) = entries.firstOrNull { it.code == code } ?: PLAYSTATION
    }
}
