/*
 * Feeds OCR lines of a phone screen to PhoneCard.read with the frame size and a line filter, and
 * checks both layouts it recognises. A notification card yields its title plus the count line, and
 * a grouped sheet yields one paragraph per sender. The helpers header and fixed are checked for
 * splitting a count from a heading and for translating notification counts with the right plural
 * form per language.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PhoneCardTest {
    /**
     * Lines are 20 pixels high unless a bottom is given.
     */
    private fun line(text: String, l: Int, t: Int, r: Int, b: Int = t + 20) = MenuLine(text, l, t, r, b, 0)

    @Test
    fun readsNotificationCardsAndGroupedSheets() {
        val title = line("Metal Note", 100, 100, 260)
        val count = line("3 notifications", 100, 124, 300)
        // The clock line far to the right and top is not part of the card; the title comes from
        // the first line and the count becomes the only paragraph.
        val one = PhoneCard.read(listOf(title, count, line("12:30", 900, 20, 960)), 1920, 1080) { true }!!
        assertEquals(listOf("3 notifications"), one.paragraphs)
        assertEquals("Metal Note", one.title)
        assertTrue(one.card)
        // Positions are fractions of the frame: 100 / 1920.
        assertEquals(100f / 1920, one.left)
        // When the filter rejects the count line, no card is read at all.
        assertNull(PhoneCard.read(listOf(title, count), 1920, 1080) { it !== count })
        // On a sheet each sender line is joined with the message line below it by " · ", giving
        // two paragraphs under the "Messages (2)" title.
        val sheet = listOf(line("Messages (2)", 100, 100, 250), line("Lamar", 100, 140, 200), line("Where are you?", 100, 162, 300),
            line("Franklin", 100, 210, 220), line("On my way", 100, 232, 260))
        val list = PhoneCard.read(sheet, 1920, 1080) { true }!!
        assertEquals(listOf("Lamar · Where are you?", "Franklin · On my way"), list.paragraphs)
        assertEquals("Messages (2)", list.title)
        // header splits "Zprávy (12)" into the name and the number 12.
        assertEquals("Zprávy" to 12, PhoneCard.header("Zprávy (12)"))
        // fixed turns the English count into the target language with its plural: 73 gives
        // "oznámení" in Czech, 2 gives "upozornenia" in Slovak; a plain app name is returned
        // unchanged, and a heading with a bracketed count gives null.
        assertEquals("73 oznámení", PhoneCard.fixed("73 notifications", Lang.CS, null))
        assertEquals("2 upozornenia", PhoneCard.fixed("2 notifications", Lang.SK, null))
        assertEquals("Life Invader", PhoneCard.fixed("Life Invader", Lang.DE, null))
        assertNull(PhoneCard.fixed("Messages (4)", Lang.CS, null))
    }
}
