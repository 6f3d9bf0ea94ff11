/*
 * Checks PhoneNotice.read on pixel lines scaled by a 1000 × 1000 frame. An app banner yields its
 * app name and text, with the box of the text line. A block of a sender and several text lines is
 * read as an SMS, and the same banner placed further left is rejected.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class PhoneNoticeTest {
    /**
     * Lines are 20 pixels high and 200 wide unless a right edge is given.
     */
    private fun line(t: String, l: Int, top: Int, r: Int = l + 200) = MenuLine(t, l, top, r, top + 20, 200)

    @Test
    fun readsAppNoticesAndSms() {
        val n = PhoneNotice.read(listOf(line("WHATSAPP", 800, 850), line("See you at eight", 805, 875)), 1000, 1000)!!
        // The box is the text line's box divided by 1000: 805 → 0.805, 875 → 0.875, right 805 +
        // 200 = 1005 → 1.005, bottom 895 → 0.895.
        assertEquals(Notice("WHATSAPP", "See you at eight", 0.805f, 0.875f, 1.005f, 0.895f), n)
        // The same two lines moved from 800 to 300 across are not read as a notice.
        assertNull(PhoneNotice.read(listOf(line("WHATSAPP", 300, 850), line("See you at eight", 305, 875)), 1000, 1000))
        val sms = PhoneNotice.read(listOf(line("Mom", 760, 800), line("Dinner is ready,", 760, 822), line("come home", 760, 844),
            line("Anna", 760, 890)), 1000, 1000)!!
        assertEquals("Mom" to "Dinner is ready, come home", sms.app to sms.text)
        assertEquals(true, sms.sms)
        // sms alone returns null for this sender with a single text line.
        assertNull(PhoneNotice.sms(listOf(line("Mom", 760, 800), line("Dinner is ready", 760, 822)), 1000, 1000))
    }
}
