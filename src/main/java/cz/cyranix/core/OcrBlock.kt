package cz.cyranix.core

/** A group of OCR lines. */
data class OcrBlock(val lines: List<OcrLine>)
