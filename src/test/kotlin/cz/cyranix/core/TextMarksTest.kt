/*
 * Checks the emoji marks put before account names and the detection of right-to-left scripts.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TextMarksTest {
    @Test
    fun accountMarkIsOneEmojiBeforeTheName() {
        assertEquals("🔵 Ana", AccountMarks.named("Ana"))
        for (m in listOf(AccountMarks.CYRANIX, AccountMarks.GAME, AccountMarks.GAME_OLD))
            // Each mark is two UTF-16 chars but a single code point, so it is one
            // supplementary-plane emoji with nothing attached.
            assertEquals(listOf(2, 1), listOf(m.length, m.codePointCount(0, m.length)))
    }

    @Test
    fun bidiSpotsRightToLeftScripts() {
        assertTrue(Bidi.hasRtl("Hi שלום"))
        assertTrue(Bidi.hasRtl("مرحبا"))
        // U+FB1D and U+FEFC lie in the Hebrew and Arabic presentation-form blocks, which still
        // count as right-to-left.
        assertTrue(Bidi.isRtl('\uFB1D') && Bidi.isRtl('\uFEFC'))   // presentation forms
        assertFalse(Bidi.isRtl('\uFEFF'))                          // byte order mark, not a letter
        assertFalse(Bidi.hasRtl("Příliš žluťoučký kůň"))
        assertFalse(Bidi.hasRtl(null))
    }
}
