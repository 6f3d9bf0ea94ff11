package cz.cyranix.core

/**
 * Strukturovaná jednotka rendereru.
 */
data class Segment(
    val speaker: String?,
    val body: String,
    val choice: Boolean = false,
    val prompt: Boolean = false,
    val selected: Boolean = false,
    val caption: Boolean = false
)
