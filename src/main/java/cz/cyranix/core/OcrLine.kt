package cz.cyranix.core

/**
 * One OCR line with its bounds. [words] holds per-word entries when available,
 * and [rows] is the line's height in text rows (1 by default).
 */
data class OcrLine(
    val text: String,
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
    val words: List<OcrLine> = emptyList(),
    val rows: Int = 1
) {
    /**
     * Derived from the bounds on each access, so it always matches the current top and bottom.
     */
    val height: Int
        get() = bottom - top
}
