/*
 * Checks pacing helpers against explicit millisecond times. ShowQueue decides when each subtitle
 * is shown or hidden, given a minimum show time and an optional rule for replacing a growing line.
 * SnapPacer decides when a frame change is worth saving. FrameSignature sums a gray crop into grid
 * cells and compares signatures with a per-pixel limit. Each call returns an action or a value,
 * and the test drives time forward by hand.
 */
package cz.cyranix.core

import cz.cyranix.core.SnapBatches.Change
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class ShowPacingTest {
    @Test fun showQueueHoldsEachLineDropsLaggingOnesAndHidesAfterMinimum() {
        // Each shown line stays at least 6000 ms.
        val q = ShowQueue<String>(6000)
        // An empty queue shows the first line at once; later lines wait until the shown one has
        // had its time.
        assertEquals(ShowQueue.Action.Show("a"), q.submit("a", 0))
        assertEquals(ShowQueue.Action.None, q.submit("b", 100))
        assertEquals(ShowQueue.Action.None, q.submit("c", 5500))
        assertEquals(ShowQueue.Action.None, q.poll(5999))
        assertEquals(ShowQueue.Action.Show("c"), q.poll(6000))   // b waited 5.9 s > 5 s: dropped
        q.requestHide(7000)
        // The hide asked at 7000 is due when c has had 6000 ms, at 12 000, so 4000 remain at 8000;
        // -1 means nothing is due.
        assertEquals(4000L, q.dueIn(8000))
        assertEquals(ShowQueue.Action.None, q.poll(8000))
        assertEquals(ShowQueue.Action.Hide, q.poll(12_000))
        assertEquals(-1L, q.dueIn(12_000))
    }

    @Test fun showQueueReplacesGrowingLineInPlace() {
        // A new line replaces the old one when it continues it.
        val q = ShowQueue<String>(2000, replaces = { old, new -> new.startsWith(old) })
        q.submit("Hel", 0)
        // Hello continues the shown Hel and replaces it at once.
        assertEquals(ShowQueue.Action.Show("Hello"), q.submit("Hello", 500))
        q.submit("Bye", 600)
        // Bye now replaces the waiting Bye, so only one line waits.
        assertEquals(ShowQueue.Action.None, q.submit("Bye now", 700))
        assertEquals(1, q.waitingCount)
        // Hello kept Hel's start at 0, so the next line is due at 0 + 2000.
        assertEquals(ShowQueue.Action.Show("Bye now"), q.poll(2000))   // "Hello" kept the time of "Hel"
    }

    @Test fun snapPacerSavesSmallChangesOncePerSecondBigOnesSoonerAfterCalm() {
        val p = SnapPacer()
        // small differs from a in one value by 10; big differs in every value by 100.
        val a = IntArray(10); val small = IntArray(10).also { it[0] = 10 }; val big = IntArray(10) { 100 }
        assertEquals(Change.BIG, p.offer(a, 0))
        assertNull(p.offer(small, 500))
        assertEquals(Change.SMALL, p.offer(small, 1000))
        assertEquals(Change.BIG, p.offer(big, 1300))   // calm since 500, 300 ms after the last save
        assertNull(p.offer(a, 1600))                   // big, but the picture was not calm
        assertEquals(Change.BIG, p.offer(a, 2300))     // a second after the last save, calm again
        assertNull(p.offer(a, 3500))
    }

    @Test fun frameSignatureSumsCropIntoGridCellsAndComparesPerPixel() {
        val stride = 110; val x0 = 3; val y0 = 2; val w = 100; val h = 32
        // A Y plane 110 wide, 40 high, all 255 outside the crop.
        val y = ByteArray(stride * 40) { 0xFF.toByte() }
        // Inside the 100 × 32 crop at (3, 2), each pixel equals its column index.
        for (r in 0 until h) for (x in 0 until w) y[(y0 + r) * stride + x0 + x] = x.toByte()
        val argb = IntArray(w * h); val sig = IntArray(FrameSignature.SIZE)
        FrameSignature.cropGray(y, stride, x0, y0, w, h, argb, sig)
        // columns 0-1 | 2-3 | 4 | 5-6 form the first cells, column 99 the last; two pixel rows per grid row
        assertEquals(listOf(2, 10, 8, 22), sig.take(4))
        // Index 63 and the last index both hold column 99 over two rows: 99 × 2 = 198.
        assertEquals(198, sig[63])
        assertEquals(198, sig[FrameSignature.SIZE - 1])
        // The last gray value, 99 (0x63), is written as opaque ARGB.
        assertEquals(0xFF636363.toInt(), argb.last())
        val near = sig.copyOf().also { it[5] += 11 }   // limit: level 3 x 4 pixels = 12
        assertFalse(FrameSignature.changed(sig, near, 4))
        // At 12 over the limit the change counts, and a missing earlier signature always counts as
        // changed.
        assertTrue(FrameSignature.changed(sig, near.also { it[5] += 1 }, 4))
        assertTrue(FrameSignature.changed(sig, null, 4))
    }
}
