/*
 * Checks the key-entry page renderer DeeplPage and the DeeplStats counters. The page must
 * HTML-escape both its message and its form action, and a given message replaces the built-in
 * rejection sentence. The form appears in the REJECTED and BAD_SHAPE states but not in DONE or
 * GONE. The stats keep answers, cache hits and failures in separate counters.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DeeplPageTest {
    @Test
    fun keyPageShowsTheOutcomeAndTheFormOnlyWhileAsking() {
        // The action holds both an ampersand and quotes, so the check below can see each one
        // escaped inside the attribute.
        val rejected = DeeplPage.page(Lang.EN, DeeplPage.State.REJECTED, "/k?a=1&b=\"2\"", "Key <x> refused")
        assertTrue("<p class=\"bad\">Key &lt;x&gt; refused</p>" in rejected)
        assertFalse("DeepL rejected the key" in rejected)
        assertTrue("action=\"/k?a=1&amp;b=&quot;2&quot;\"" in rejected)
        // With no message argument, the REJECTED page shows its built-in sentence.
        assertTrue("DeepL rejected the key" in DeeplPage.page(Lang.EN, DeeplPage.State.REJECTED, "/k"))
        val done = DeeplPage.page(Lang.EN, DeeplPage.State.DONE, "/k", "Free <500k>")
        assertTrue("The key is on the TV, you can close this page." in done && "Free &lt;500k&gt;" in done)
        assertFalse("<form" in done)
        assertFalse("<form" in DeeplPage.page(Lang.EN, DeeplPage.State.GONE, "/k"))
        assertTrue("<form" in DeeplPage.page(Lang.EN, DeeplPage.State.BAD_SHAPE, "/k"))
    }

    @Test
    fun statsCountAnswersFailuresAndCacheApart() {
        val s = DeeplStats()
        assertEquals(0L, s.avgMs)
        s.answer(120, Deepl.Swap.YES, 10)
        s.answer(81, Deepl.Swap.STALE, 5)
        s.fromCache()
        s.failure(7)
        // Only the two answers count as requests; the cache hit and the failure each go to their
        // own counter.
        assertEquals(listOf(2, 1, 0, 0, 1, 1, 1), listOf(s.requests, s.improved, s.late, s.same, s.stale, s.cached, s.failed))
        // The failure's characters are counted too: 10 + 5 + 7 = 22.
        assertEquals(22L, s.chars)
        assertEquals(100L, s.avgMs)                 // 201 / 2, failures not counted
    }
}
