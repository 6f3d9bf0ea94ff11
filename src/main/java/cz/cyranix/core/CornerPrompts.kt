package cz.cyranix.core

/**
 * Shared helpers of the corner block: the compact key of a line and the icons of common lines.
 */
object CornerPrompts {

    /** The key of a line: lowercase letters and digits only, so "Life Invader" and "LIFEINVADER" meet. */
    fun compact(s: String): String = s.lowercase().filter { it.isLetterOrDigit() }

    /**
     * How the button icon of a common line looks when a read misses it, in the words icon reads use
     * (colour, then shape): confirming lines sit on the cross, going back on the circle, as in the
     * menu footer.
     */
    val DEFAULT_ICONS: Map<String, String> = mapOf(
        "Select" to "blue cross", "Confirm" to "blue cross", "Accept" to "blue cross",
        "Back" to "red round", "Cancel" to "red round", "Exit" to "red round",
    )
}
