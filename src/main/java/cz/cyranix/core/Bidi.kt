/*
 * Tests characters against Hebrew, Arabic and presentation-form ranges; hasRtl stops at the first
 * match and returns false for null.
 */
package cz.cyranix.core

/** Detekce znaku psanych zprava doleva. */
object Bidi {
    fun isRtl(c: Char) = c in '\u0590'..'\u08FF' || c in '\uFB1D'..'\uFDFF' ||
            c in '\uFE70'..'\uFEFC'

    fun hasRtl(s: CharSequence?): Boolean {
        if (s == null) return false
        for (c in s) if (isRtl(c)) return true
        return false
    }
}
