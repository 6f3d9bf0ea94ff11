/*
 * A menu text line with integer bounds, brightness, optional words and angle.
 */
package cz.cyranix.core

data class MenuLine(
    val text: String,
    val left: Int, val top: Int, val right: Int, val bottom: Int,
    val bright: Int,
    val words: List<MenuWord> = emptyList(),
    val angle: Float = 0f,
)
