package cz.cyranix.core

/**
 * One word with its bounding box in pixels and its measured brightness values.
 */
data class MenuWord(
    val text: String,
    val left: Int, val top: Int, val right: Int, val bottom: Int,
    /** Brightness measured for the word. */
    val bright: Int,
    /** Peak value measured for the word. -1 = no measurement. */
    val peak: Int = -1,
)
