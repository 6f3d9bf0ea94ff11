/*
 * Tests crash report formatting and storage, the DiagLog buffer of recent lines, and Redact
 * masking, each through its public calls with fixed inputs.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CrashReportTest {
    @Test
    fun crashEntriesAreMaskedCutAndKeptToThree() {
        // Secrets sit in both the message and the cause, so masking must cover the whole exception
        // chain.
        val e = RuntimeException("login failed token=abc123456789", IllegalStateException("npsso: Zx9k2LmQpR"))
        val entry = CrashReport.format("2026-12-16 10:00", "1.2", "main", e)
        assertTrue(entry.startsWith("2026-12-16 10:00 · CyraNix 1.2 · vlákno main\njava.lang.RuntimeException"))
        assertFalse(entry.contains("abc123456789") || entry.contains("Zx9k2LmQpR"))
        assertTrue(entry.lines().size <= 32)
        var all: String? = null
        // Four appends leave only the last three entries, with the oldest dropped first.
        for (i in 1..4) all = CrashReport.append(all, "pád $i\nřádek")
        assertEquals(listOf("pád 2\nřádek", "pád 3\nřádek", "pád 4\nřádek"), CrashReport.entries(all))
        assertEquals("pád 4\nřádek", CrashReport.last(all))
        assertEquals(entry.lines().take(2).joinToString("\n"), CrashReport.summary(entry))
    }

    @Test
    fun diagLogKeepsTheLastLinesAndMarks() {
        // DiagLog is shared state, so it is cleared before any marks and counts are checked.
        DiagLog.clear()
        val mark = DiagLog.mark()
        // The prefix comes from now: 123_456_000 gives 23456 and 0 gives 0. The 400-character line
        // is cut to 300 characters.
        DiagLog.add("jedna", now = 123_456_000L)
        DiagLog.add("x".repeat(400), now = 0L)
        assertEquals("23456 jedna", DiagLog.since(mark).first())
        assertEquals(300, DiagLog.since(mark)[1].length)
        val later = DiagLog.mark()
        // 305 lines exceed the 300-line cap, so since(later) returns only the newest 300, ending
        // with r304.
        repeat(305) { DiagLog.add("r$it", 0L) }
        assertEquals(300, DiagLog.size())
        assertEquals("0 r304", DiagLog.since(later).last())
        assertEquals(300, DiagLog.since(later).size)
        assertEquals(emptyList<String>(), DiagLog.since(DiagLog.mark()))
    }

    @Test
    fun redactMasksSecretsAndLeavesText() {
        val key = "12345678-90ab-cdef-1234-567890abcdef:fx"
        // Extra secrets can be passed in; the word pin with no secret value after it is left
        // alone.
        val out = Redact.clean("DeepL $key, password: hunter2, the pin is open, user Alice Secret42", listOf("Secret42"))
        assertEquals("DeepL •••, password: •••, the pin is open, user Alice •••", out)
        assertEquals("id •••", Redact.clean("id 123456789012345"))
        assertEquals("t •••", Redact.clean("t eyJhbGciOiJIUzI1NiJ9.payload"))
    }
}
