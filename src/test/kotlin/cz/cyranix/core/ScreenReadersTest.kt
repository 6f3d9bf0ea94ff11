/*
 * Runs the screen readers PhoneScreen and HelpTip on OCR lines in pixels of a 1920 × 1080 frame.
 * PhoneScreen groups chat lines into paragraphs with a side for each and gives the box they cover;
 * panel then places a translation panel beside it. HelpTip picks out a help sentence split over
 * lines, and place chooses where its translation goes, below the text or to its right.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class ScreenReadersTest {
    /**
     * Lines are 30 pixels high unless a bottom is given.
     */
    private fun line(text: String, l: Int, t: Int, r: Int, b: Int = t + 30) = MenuLine(text, l, t, r, b, 0)

    @Test
    fun phoneScreenReadsAChatIntoSides() {
        val hey = line("Hey, where are you now?", 1300, 300, 1560)
        val hey2 = line("I need you here", 1300, 334, 1500)
        val reply = line("At the docks, come quick", 1420, 400, 1700)
        val clock = line("12:30", 1600, 200, 1680)
        val r = PhoneScreen.read(listOf(clock, hey, hey2, reply), 1920, 1080) { it !== clock }!!
        assertEquals(listOf("Hey, where are you now? I need you here", "At the docks, come quick"), r.paragraphs)
        assertEquals(listOf('l', 'p'), r.sides)
        assertEquals(1300f / 1920, r.left)
        // The bottom is the reply's 400 + 30 = 430 over the height 1080.
        assertEquals(430f / 1080, r.bottom)
        // A single chat line is not read as a phone screen.
        assertNull(PhoneScreen.read(listOf(hey), 1920, 1080) { true })
        // the phone is on the right half, so the panel goes to its left
        assertArrayEquals(floatArrayOf(r.left - 0.27f, r.top - 0.03f, r.left - 0.03f, 0.80f), PhoneScreen.panel(r), 1e-5f)
    }

    @Test
    fun helpTipFindsTheSentenceAndPlacesItsTranslation() {
        val lines = listOf(
            line("MISSIONS", 60, 40, 260),
            line("Press the button to open", 60, 100, 520),
            line("your phone and call Lamar.", 60, 134, 560),
            line("Far right text that is a sentence too", 1200, 100, 1800),
        )
        // The two sentence lines join into one text spanning 60..560 across and 100..164 down (134
        // + 30), with line height 30 and a count of two lines; the heading and the far right line
        // are not used.
        val tip = HelpTip.read(lines, 1920, 1080)!!
        assertEquals(HelpTip.Tip("Press the button to open your phone and call Lamar.",
            60f / 1920, 100f / 1080, 560f / 1920, 164f / 1080, 30f / 1080, 2), tip)
        // When the filter accepts no line, there is no tip.
        assertNull(HelpTip.read(lines, 1920, 1080) { false })
        val box = HelpTip.place(tip)
        // The box starts 0.9 line heights below the text and 0.008 left of it.
        assertEquals(tip.bottom + tip.lineH * 0.9f, box[1], 1e-6f)
        assertEquals(tip.left - 0.008f, box[0], 1e-6f)
        // no room below: placed to the right of the text
        val low = tip.copy(top = 0.6f, bottom = 0.7f)
        assertEquals(tip.right + 0.02f, HelpTip.place(low)[0], 1e-6f)
    }
}
