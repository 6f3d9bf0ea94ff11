package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PhoneTrackingTest {
    @Test
    fun followIgnoresJitterAndEasesHalfway() {
        val f = PhoneFollow(0.01f)
        f.target(0.005f, 0f)                    // under the deadband: stays
        assertFalse(f.step())
        f.target(0.02f, 0f)
        assertTrue(f.step())
        assertEquals(0.01f, f.x, 1e-6f)
        repeat(4) { assertTrue(f.step()) }      // 0.015, 0.0175, 0.01875, then 0.019375 snaps to 0.02
        assertEquals(0.02f, f.x)
        assertFalse(f.step())
    }

    @Test
    fun freeSideKeepsItsSideUntilThePhoneCrossesTheMarginBeyondTheMiddle() {
        val s = PhoneFreeSide()
        val left = floatArrayOf(0.03f, 0.27f, 0.29f, 0.8f)
        assertArrayEquals(left, s.place(floatArrayOf(0.5f, 0.3f, 0.8f, 0.9f)), 1e-5f)   // phone right of the middle
        assertArrayEquals(left, s.place(floatArrayOf(0.32f, 0.3f, 0.62f, 0.9f)), 1e-5f)  // centre 0.47 > 0.44: stays left
        assertArrayEquals(floatArrayOf(0.71f, 0.27f, 0.97f, 0.8f), s.place(floatArrayOf(0.28f, 0.3f, 0.58f, 0.9f)), 1e-5f)
        assertNull(s.place(floatArrayOf(0.1f, 0.3f, 0.9f, 0.9f)))                         // no room beside it
        assertNull(s.box)
    }

    @Test
    fun motionFindsTheShiftOfTheProfiles() {
        val box = floatArrayOf(0.1f, 0.2f, 0.5f, 0.6f)
        // A 6×6 bright square: each profile is 37 (= 600 / 16) over the square, 0 elsewhere.
        fun square(x0: Int, y0: Int) = PhoneMotion.profile(box, 16, 16) { x, y -> if (x in x0..x0 + 5 && y in y0..y0 + 5) 100 else 0 }
        // Moved by d samples, the cost of shift s is 2·37·|s−d|/(16−|s|); the parabola through the
        // neighbours of s = d gives d − 1/28 across (d = 2) and d − 1/30 down (d = 1).
        val (dx, dy) = PhoneMotion.shift(square(4, 4), square(6, 5))!!
        assertEquals((2f - 1f / 28) * 0.4f / 16, dx, 1e-5f)
        assertEquals((1f - 1f / 30) * 0.4f / 16, dy, 1e-5f)
        assertNull(PhoneMotion.best(IntArray(16) { 50 + it }, IntArray(16) { 50 }))     // too flat
        assertNull(PhoneMotion.shift(square(4, 4), PhoneMotion.profile(PhoneMotion.area(box), 16, 16) { _, _ -> 0 }))
    }
}
