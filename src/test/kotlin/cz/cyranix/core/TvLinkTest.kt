/*
 * Checks the log received from the TV screen and the status that tells the user whether a picture
 * arrives. TvLog writes to a global file that is reset in a finally block. LinkStatus.evaluate is
 * driven by explicit clock values, so each stage boundary can be hit to the millisecond.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class TvLinkTest {
    @Test
    fun tvLogStoresCleanLinesAndKeepsTheEnd(@TempDir dir: File) {
        TvLog.file = File(dir, TvLog.FILE)
        try {
            // The raw string holds JSON escapes. The non-string 5 is skipped, the tab becomes a
            // space with the trailing blank trimmed, and the control-only line is dropped.
            TvLog.add(TvLog.parse("""{"typ":"zaznam","radky":["a\tb ",5,"\u0007","c"]}""")!!)
            TvLog.add(listOf("d"))
            assertEquals("a b\nc\nd\n", TvLog.read())
        } finally {
            TvLog.file = null
        }
        assertNull(TvLog.parse("""{"typ":"zmen"}"""))
        assertEquals(emptyList<String>(), TvLog.parse("""{"typ":"zaznam"}"""))
        // "abc\ndefgh\nij\n" is 13 chars, so keeping the last 8 leaves "efgh\nij\n". The cut
        // "efgh" line is then dropped, leaving "ij\n".
        assertEquals("ij\n", TvLog.merge("abc\ndefgh\n", listOf("ij"), 8)) // the cut first line goes
        // Empty lines are skipped and CRLF endings are normalised before the last two lines are
        // taken.
        assertEquals("b\nc", TvLog.tail("a\n\nb\r\nc\n", 2))
    }

    @Test
    fun linkStatusTellsMissingAndFrozenPicture() {
        val on = Ps5.Link.CONNECTED
        // A frame from before connecting does not count: 11 s without a picture.
        val none = LinkStatus.evaluate(12_000, true, false, false, on, connectedAt = 1_000, lastFrameAt = 500)
        assertEquals(LinkStatus.Stage.NO_IMAGE, none.stage)
        assertTrue(none.warning)
        assertEquals("Connected to the PlayStation, but no picture for 11 s", LinkStatus.line(Lang.EN, none))
        // At 10999 ms, 9999 ms after connecting, the status is still waiting.
        assertEquals(LinkStatus.Stage.WAIT_IMAGE, LinkStatus.evaluate(10_999, true, false, false, on, 1_000, 0).stage)
        assertEquals(LinkStatus.Stage.IMAGE, LinkStatus.evaluate(8_000, true, false, false, on, 1_000, 3_000).stage)
        // The last frame was 5000 ms old at 8000, which still counts as a picture. One millisecond
        // later it counts as stalled, and the 5001 ms age is shown as 5 s.
        val stalled = LinkStatus.evaluate(8_001, true, false, false, on, 1_000, 3_000)
        assertEquals(LinkStatus.Stage.STALLED, stalled.stage)
        assertEquals(listOf("✔ Translation is running", "✔ Connected to the PlayStation", "✘ No picture (last frame 5 s ago)"),
            LinkStatus.details(Lang.EN, stalled))
        assertEquals(LinkStatus.Stage.PAUSED, LinkStatus.evaluate(0, true, true, true, Ps5.Link.OFF, 0, 0).stage)
        assertEquals(LinkStatus.Stage.OFF, LinkStatus.evaluate(0, false, false, false, on, 0, 0).stage)
    }
}
