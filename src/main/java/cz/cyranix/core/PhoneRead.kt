/*
 * Immutable value holding a list of paragraphs, four edge coordinates, and optional per-paragraph
 * and whole-record settings.
 */
package cz.cyranix.core

data class PhoneRead(
    val paragraphs: List<String>,
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val sides: List<Char> = paragraphs.map { 's' },
    val title: String? = null,
    val images: List<FloatArray?> = paragraphs.map { null },
    val card: Boolean = false,
    val boxes: List<FloatArray?> = paragraphs.map { null },
    val lineH: Float = 0f,
    val feed: Boolean = false,
    val names: List<String?> = paragraphs.map { null },
    val attach: List<Boolean> = paragraphs.map { false },
    val tilt: Float = 0f,
)
