/*
 * Describes one menu label's text, box and pixel size; every other property has a default, such as
 * bg 0 and maxChars 0.
 */
package cz.cyranix.core

data class MenuLabel(
    val text: String,
    val box: FloatArray,
    val px: Int,
    val right: Boolean = false,
    val selected: Boolean = false,
    val bg: Int = 0,
    val icon: String? = null,
    val parts: List<Pair<String, String?>> = emptyList(),
    val boxed: Boolean = false,
    val maxChars: Int = 0,
)
