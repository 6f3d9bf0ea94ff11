package cz.cyranix.pc

import java.awt.Color

/**
 * Barevná paleta UI (zlatá žlutá na tmavé).
 */
object Paleta {
    /**
     * Opaque RGB colors; this constructor takes 24 bits and sets no alpha.
     */
    val BG = Color(0x0E1014)
    val SIDEBAR = Color(0x14171D)
    val CARD = Color(0x1B1F27)
    val CARD2 = Color(0x242933)
    val FOCUS = Color(0x4A4022)           // zlaté pozadí najetí/výběru
    val ACCENT_FOCUS = Color(0xFFE38F)
    val TEXT = Color(0xF2F2F2)
    val MUTED = Color(0x9AA4AE)
    val ACCENT = Color(0xF2C14E)          // golden yellow
    val ACCENT_DARK = Color(0x1A1405)
    val OK = Color(0x4ADE80)
    val WARN = Color(0xF59E0B)
}
