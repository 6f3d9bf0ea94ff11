/*
 * Checks that the translation cache counts unsaved entries and survives a dump and load round
 * trip. Tabs, newlines and backslashes in keys and values come back unchanged.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class TranslationCacheTest {
    @Test
    fun memorySurvivesDumpAndLoad() {
        val a = TranslationCache()
        a.put("Hi\tthere\\n", "Ahoj\nty")
        a.put("Go", "Jdi")
        a.put("Go", "Jdi")
        // The second identical put of "Go" adds nothing, so three puts leave two unsaved entries.
        assertEquals(2, a.dirty)
        val saved = a.dump()
        assertEquals(0, a.dirty)
        val b = TranslationCache()
        // The appended line has no tab separator, so load skips it instead of storing a key.
        b.load(saved + "line without tab\n")
        assertEquals("Ahoj\nty", b.get("Hi\tthere\\n"))
        assertEquals("Jdi", b.get("Go"))
        assertNull(b.get("line without tab"))
    }
}
