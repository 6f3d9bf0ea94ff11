package cz.cyranix.core

/**
 * One picked OCR line: the text plus its bounds and OCR line height.
 */
data class Picked(
    val text: String,
    val lineCount: Int,
    val top: Int = -1,
    val bottom: Int = -1,
    val left: Int = -1,
    val right: Int = -1,
    val lineHeight: Int = 0,
    /** The picked OCR line with its bounds, if any. */
    val objective: OcrLine? = null,
)
