/*
 * Tests the trial clock in License. state counts down the days left from the first run and turns
 * EXPIRED once TRIAL_MS has passed. An unlock or the free flag lets the app run regardless.
 * firstRun keeps the earlier of the two times and ignores clocks before MIN_SANE.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LicenseTest {
    private val day = 24L * 60 * 60 * 1000
    private val start = License.MIN_SANE + 10 * day

    @Test
    fun trialCountsDownAndExpires() {
        // One millisecond after the start, state shows 5 days left.
        assertEquals(License.State(License.Kind.TRIAL, 5), License.state(false, start, start + 1, free = false))
        // Three and a half days in, state reports 2 days left.
        assertEquals(License.State(License.Kind.TRIAL, 2), License.state(false, start, start + 3 * day + day / 2, free = false))
        val over = License.state(false, start, start + License.TRIAL_MS, free = false)
        assertEquals(License.Kind.EXPIRED, over.kind)
        assertFalse(over.canRun)
        assertEquals(License.Kind.UNLOCKED, License.state(true, start, start + 99 * day, free = false).kind)
    }

    @Test
    fun firstRunNeverMovesLaterAndIgnoresImplausibleClock() {
        assertEquals(start, License.firstRun(start, start + day))
        assertEquals(start, License.firstRun(start + day, start))
        // A stored 0 counts as no first run yet, so the current time is taken.
        assertEquals(start, License.firstRun(0, start))
        // A clock earlier than MIN_SANE is not accepted, leaving 0.
        assertEquals(0L, License.firstRun(0, License.MIN_SANE - 1))
    }

    @Test
    fun wrongCodeIsRefused() {
        assertFalse(License.checkCode(""))
        assertFalse(License.checkCode("neplatny-kod"))
        assertTrue(License.state(false, start, start, free = true).canRun)
    }
}
