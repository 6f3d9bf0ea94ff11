/*
 * Pairs each on-screen translation position and its display name with a ScreenLayout.Position, and
 * zTv maps back. ABOVE and ABOVE_TEXT both map to NAD, so a round trip from ABOVE ends at
 * ABOVE_TEXT.
 */
package cz.cyranix.pc

import cz.cyranix.core.ScreenLayout

/** Poloha překladu na obrazovce a jí odpovídající ScreenLayout.Position. */
enum class Poloha(val nazev: String, val tv: ScreenLayout.Position) {
    PRES("Přes titulky", ScreenLayout.Position.OVER),
    NAD("Nad titulky", ScreenLayout.Position.ABOVE_TEXT),
    NAHORE("Nahoře", ScreenLayout.Position.TOP),
    DOLE("Dole", ScreenLayout.Position.CUSTOM);

    companion object {
        fun zTv(p: ScreenLayout.Position) = when (p) {
            ScreenLayout.Position.OVER -> PRES
            ScreenLayout.Position.ABOVE_TEXT, ScreenLayout.Position.ABOVE -> NAD
            ScreenLayout.Position.TOP -> NAHORE
            ScreenLayout.Position.CUSTOM -> DOLE
        }
    }
}
