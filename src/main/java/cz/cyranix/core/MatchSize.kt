/*
 * Scales a screen-height fraction into an even pixel text size.
 */
package cz.cyranix.core

object MatchSize {
    fun textPx(lineHeight: Float, screenH: Int): Int {
        if (lineHeight <= 0f || screenH <= 0) return 0
        val hPx = lineHeight * screenH
        val clamped = hPx.coerceIn(screenH * 0.022f, screenH * 0.075f)
        // Rounds down to even: 0.0333 on a 1000px screen gives 33.3, then 32.
        return (clamped / 2f).toInt() * 2
    }
}
