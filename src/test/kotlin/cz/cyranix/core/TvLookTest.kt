/*
 * Checks the JSON look description sent to the TV. The layout flags choose the position keyword,
 * text bounds and the original text appear only when given, and text size maps to pixels.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class TvLookTest {
    @Test
    fun lookFollowsLayoutAndBounds() {
        val hug = MiniJson.obj(TvLook.json(ScreenLayout(cover = false, hug = true), 80, 40, 0xFFE066, true,
            0.8f, 0.9f, 0.2f, 0.7f, "Hello", origPercent = 50))!!
        assertEquals("tesne", hug["poloha"])
        // The colour goes out as upper-case "#RRGGBB". MiniJson returns fractions as Double and
        // whole numbers as Long, which is why the expected values differ in type.
        assertEquals("#FFE066", hug["barva"])
        assertEquals(listOf(0.8, 0.9, 0.2, 0.7), hug["text"])
        assertEquals("Hello", hug["original"])
        assertEquals(50L, hug["pismoOrig"])
        val box = MiniJson.obj(TvLook.json(ScreenLayout(), 120, 8, 0, false, 0.5f, 0.4f, -1f, -1f, " ",
            box = 0.1f to 0.9f, step = 0.05f, coverAll = true))!!
        assertEquals("misto", box["poloha"])
        assertEquals(listOf(0.1, 0.9, 0.05), box["misto"])
        assertEquals(100L, box["pozadi"])
        assertEquals(16L, box["pismo"])
        // Negative bounds and a blank original leave their keys out entirely.
        assertFalse("text" in box || "original" in box || "kryt" in box)
        // A bar centre with no cover gives the centred position keyword.
        assertEquals("stred", MiniJson.obj(TvLook.json(ScreenLayout(barCenterY = 0.3f, cover = false), 0, 20, 0, false, -1f, -1f, -1f, -1f, null))!!["poloha"])
        assertEquals(50, TvLook.textPx(22, 0))
        assertEquals(120, TvLook.textPx(22, 500))
    }
}
