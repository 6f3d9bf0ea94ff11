/*
 * Checks the anonymous usage ping (id, body, URL, timing), the local usage counters, the update
 * channel choice and the video guide's URL and clip selection. All of these are pure functions of
 * their inputs, so each rule is tested by its boundary values.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class UsageRulesTest {
    @Test
    fun usagePingBodyAndTiming() {
        // The random source always returns its bound minus one, so each of the 24 digits is 9.
        val id = UsageCount.newId { it - 1 }
        assertEquals("9".repeat(24), id)
        assertTrue(UsageCount.validId(id))
        // "a-b" eight times is 24 chars but holds hyphens, so the length alone does not make it
        // valid.
        assertFalse(UsageCount.validId(null) || UsageCount.validId("short") || UsageCount.validId("a-b".repeat(8)))
        val keys = UsageCount.settingKeys(listOf("tv_size@gta", "psn_id", "klic", "tv_size", "Bad-Key", "deepl_key", "menu"))
        // Per-game keys with "@", keys outside the allowed set and malformed keys are dropped, and
        // the rest come back sorted.
        assertEquals(listOf("menu", "tv_size"), keys)
        assertEquals("{\"id\":\"$id\",\"v\":7,\"typ\":\"pc\",\"predplatne\":false,\"tv\":\"lg\",\"krok\":9,\"akt\":\"o\",\"nast\":[\"menu\",\"tv_size\"]}",
            UsageCount.body(id, 7, "pc", tvTarget = "lg", wizardStep = 9, open = true, settings = keys))
        // Wizard step 10 and the unknown device type "konzole" are both out of range and throw.
        assertThrows(IllegalArgumentException::class.java) { UsageCount.body(id, 7, "pc", wizardStep = 10) }
        assertThrows(IllegalArgumentException::class.java) { UsageCount.body(id, 7, "konzole") }
        assertEquals("http://127.0.0.1:9/v1/ping", UsageCount.url("http://127.0.0.1:9/"))
        // A zero last time, a clock that went back (999 < 1000) and exactly one interval are all
        // due.
        assertTrue(UsageCount.due(0, 5) && UsageCount.due(1000, 999) && UsageCount.due(1, 1 + UsageCount.INTERVAL_MS))
        // One millisecond short of the interval is not yet due.
        assertFalse(UsageCount.due(1000, 1000 + UsageCount.INTERVAL_MS - 1))
        assertFalse(UsageCount.openDue(1000, 1000 + UsageCount.OPEN_INTERVAL_MS - 1))
    }

    @Test
    fun usageStatsCountAndParse() {
        val s = UsageStats.parse("3,x,4")
        // After one line and one cache hit the two counts read 4 and 5.
        s.line(); s.cacheHit()
        assertEquals("4,5", s.serialize())
        assertEquals("1,2", UsageStats.parse("1,2,3,4,5").serialize())
        assertEquals("0,0", UsageStats.parse("1,2,3").serialize())
        assertEquals("0,0", UsageStats.parse("-1,2").serialize())
    }

    @Test
    fun updateOffersTheNewestChannelNeverATestBehindStable() {
        // The first word is the build number and the second the version, and any further words are
        // ignored.
        assertEquals(UpdateCheck.Remote(1234, "2.5.0-beta"), UpdateCheck.parse(" 1234 2.5.0-beta extra\n"))
        assertEquals(UpdateCheck.Remote(7, "7"), UpdateCheck.parse("7"))
        // Build 0 is rejected.
        assertNull(UpdateCheck.parse("0 x"))
        assertNull(UpdateCheck.parse(null))
        val stable = UpdateCheck.Remote(20, "2.0"); val test = UpdateCheck.Remote(21, "2.1b")
        // The test build 21 is newer than both the stable build 20 and the installed build 10.
        assertEquals(UpdateCheck.Offer(test, UpdateCheck.Channel.TEST), UpdateCheck.pick(stable, test, 10))
        // A test build equal to stable is never preferred, so stable is offered.
        assertEquals(UpdateCheck.Offer(stable, UpdateCheck.Channel.STABLE), UpdateCheck.pick(stable, UpdateCheck.Remote(20, "t"), 10))
        // Installed build 21 already matches the newest, so nothing is offered.
        assertNull(UpdateCheck.pick(stable, test, 21))
        assertEquals("https://updates.example/d/zkusebni/verze.txt", UpdateCheck.url(UpdateCheck.Channel.TEST, "verze.txt"))
        // Problem code 5 maps to the signature key, and 1 to the generic failure key.
        assertEquals("upd_sig", UpdateCheck.problemKey(5))
        assertEquals("upd_fail", UpdateCheck.problemKey(1))
    }

    @Test
    fun videoUrlsAndStepClips() {
        // Slovak falls back to the Czech video, German posters fall back to English, and csOnly
        // forces Czech.
        assertEquals("https://cyranix.pages.dev/videa/uvod-cs.mp4", VideoGuide.video("uvod", Lang.SK))
        assertEquals("https://cyranix.pages.dev/videa/uvod-en.jpg", VideoGuide.poster("uvod", Lang.DE))
        assertEquals("https://cyranix.pages.dev/videa/uvod-cs.jpg", VideoGuide.poster("uvod", Lang.DE, csOnly = true))
        // The TV-specific clip name comes before the generic one, and step 7 has no clips at all.
        assertEquals(listOf("krok-konzole-lg-xbox", "krok-konzole-xbox"), VideoSteps.candidates(2, "lg", "xbox"))
        assertEquals(emptyList<String>(), VideoSteps.candidates(7, "lg", "ps"))
        val manifest = """{"format": 1, "klipy": {"krok-jazyky-lg": "1:05", "krok-jazyky": "", "krok-bad": "long", "Krok-x": "0:10"},
            "jen_cs": ["krok-jazyky", "nope"]}"""
        val clips = VideoSteps.parse(manifest)
        // An empty duration becomes NO_DURATION, while the bad duration and the capitalised key
        // are dropped.
        assertEquals(mapOf("krok-jazyky-lg" to "1:05", "krok-jazyky" to VideoGuide.NO_DURATION), clips)
        assertEquals("krok-jazyky-lg", VideoSteps.pick(0, "lg", "ps", clips))
        // With no clip for this TV, the generic one is picked.
        assertEquals("krok-jazyky", VideoSteps.pick(0, "samsung", "ps", clips))
        // Only names that are real clips are kept from the Czech-only list.
        assertEquals(setOf("krok-jazyky"), VideoSteps.parseCsOnly(manifest))
        // An unsupported format number empties the whole manifest.
        assertEquals(emptyMap<String, String>(), VideoSteps.parse(manifest.replace("\"format\": 1", "\"format\": 10")))
    }
}
