package cz.cyranix.core

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class ScreenAreaTest {
    @Test fun autoZoneLearnsFromTwoLowSubtitlesAndFallsBackAfterSilence() {
        val z = AutoZone()
        assertFalse(z.onSubtitle(0.85f, 0.88f, 1000))
        assertFalse(z.onSubtitle(0.30f, 0.35f, 1500))   // above the bottom band: not learned from
        assertTrue(z.onSubtitle(0.85f, 0.88f, 2000))
        // 0.79..0.94 grows to 0.18 around its middle (top 0.775), capped at 0.72
        assertEquals(Zone(0.05f, 0.72f, 0.95f, 1f), z.current)
        assertFalse(z.onSubtitle(0.80f, 0.83f, 3000))   // same zone again: no change
        assertFalse(z.onTick(123_000))
        assertTrue(z.onTick(123_001))
        assertEquals(AutoZone.SCAN, z.current)
    }

    @Test fun coverBoxJoinsLineBelowAndRestartsForFarBox() {
        val c = CoverBox()
        assertArrayEquals(floatArrayOf(0.788f, 0.862f, 0.28f, 0.72f), c.next(0.80f, 0.85f, 0.3f, 0.7f), 1e-4f)
        assertArrayEquals(floatArrayOf(0.788f, 0.912f, 0.18f, 0.72f), c.next(0.86f, 0.90f, 0.2f, 0.6f), 1e-4f)
        assertArrayEquals(floatArrayOf(0.088f, 0.162f, -1f, -1f), c.next(0.10f, 0.15f, -1f, -1f), 1e-4f)
        assertNull(c.next(0.5f, 0.5f, 0f, 1f))
    }

    @Test fun coverAreaHoldsAfterTextGoesThenSkipsLoneSideValue() {
        val a = CoverArea()
        val read = AutoZone.SCAN
        assertArrayEquals(floatArrayOf(0.788f, 0.852f, 0.08f, 0.92f), a.next(0.80f, 0.84f, 0.1f, 0.9f, read, 0), 1e-4f)
        a.hidden(1000)
        // back within 10 s: the narrower line is joined to the held area
        assertArrayEquals(floatArrayOf(0.788f, 0.912f, 0.08f, 0.92f), a.next(0.86f, 0.90f, 0.4f, 0.6f, read, 5000), 1e-4f)
        a.hidden(6000)
        // back after 11 s: the hold is gone; the row keeps 0.80..0.90, the lone wide sides 0.1/0.9 are left out
        assertArrayEquals(floatArrayOf(0.788f, 0.912f, 0.38f, 0.62f), a.next(0.86f, 0.90f, 0.4f, 0.6f, read, 17_000), 1e-4f)
        assertNull(a.next(0.2f, 0.3f, -1f, -1f, read, 18_000))   // wholly above the read zone
    }

    @Test fun sizeKeeperIgnoresOneJumpAndFollowsTwoInARow() {
        val k = SizeKeeper()
        assertEquals(0, k.next(0))
        assertEquals(100, k.next(100))
        assertEquals(100, k.next(100))
        assertEquals(100, k.next(130))   // 30 % is no jump: median of 100, 100, 130
        assertEquals(100, k.next(131))   // a jump: held back
        assertEquals(100, k.next(0))
        assertEquals(100, k.next(100))   // drops the pending jump
        assertEquals(100, k.next(140))
        assertEquals(140, k.next(135))   // second jump in a row: series moved
    }
}
