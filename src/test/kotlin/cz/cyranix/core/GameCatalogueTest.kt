/*
 * Tests the game catalogue update, the per-game options and the built-in demo game.
 * GameListFetch.run gets every download through a lambda that takes a URL and a size cap, so the
 * test serves canned replies and records each request. It reads a config to find the server, asks
 * for the list version, and fetches the full list only when that version is newer. GameOptions
 * reads through the Store interface, which MapStore backs with a plain map.
 */
package cz.cyranix.core

import cz.cyranix.core.GameListFetch.Outcome
import cz.cyranix.core.GameOptions.Option
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class GameCatalogueTest {
    private val cfg = """{"format":1,"url":"https://hry.test/api/"}"""
    private fun list(verze: Int) = """{"format":1,"verze":$verze,"hry":[{"id":"rd","nazev":"Red Dust"}]}"""

    /**
     * Each request is logged as the URL plus its size cap; a URL missing from the map reads as
     * null.
     */
    private fun fetch(current: Int, replies: Map<String, String?>, asked: MutableList<String> = ArrayList()) =
        GameListFetch.run(current, GameProfiles.MIN_APP) { url, max -> asked += "$url $max"; replies[url] }

    @Test fun gameListFetchDownloadsOnlyANewerList() {
        // The version reply comes padded with a space and a newline, yet it is still read as 8.
        val replies = mapOf("https://config.example/hlaseni.json" to cfg,
            "https://hry.test/api/v1/hry/verze" to " 8\n", "https://hry.test/api/v1/hry/profily" to list(8))
        val asked = ArrayList<String>()
        val r = fetch(7, replies, asked)
        assertEquals(Outcome.UPDATED, r.outcome)
        assertEquals(listOf("rd"), r.catalog!!.games.map { it.id })
        assertEquals("novy 8 (1 her)", r.detail)
        // The caps differ per request: 4096 for the config, 100 for the version and 2000000 for
        // the list.
        assertEquals(listOf("https://config.example/hlaseni.json 4096", "https://hry.test/api/v1/hry/verze 100",
            "https://hry.test/api/v1/hry/profily 2000000"), asked)

        asked.clear()
        assertEquals("aktualni 8", fetch(8, replies, asked).detail)
        assertEquals(2, asked.size)   // the list itself is not fetched
        // With no config reply, there is no server to ask.
        assertEquals("server nenastaveny", fetch(7, emptyMap()).detail)
        // A broken list body is reported as invalid, with the json reason.
        assertEquals("seznam neplatny: json", fetch(7, replies + ("https://hry.test/api/v1/hry/profily" to "{")).detail)
        // An exception thrown by the fetcher is caught and named in the detail by its simple class
        // name.
        val boom = GameListFetch.run(7, GameProfiles.MIN_APP) { _, _ -> throw IllegalStateException() }
        assertEquals(Outcome.FAILED, boom.outcome)
        assertEquals("chyba IllegalStateException", boom.detail)
    }

    /**
     * A stored value of the wrong type falls back to the default passed by the caller.
     */
    private class MapStore(val m: Map<String, Any>) : GameOptions.Store {
        override fun contains(key: String) = key in m
        override fun bool(key: String, def: Boolean) = m[key] as? Boolean ?: def
        override fun int(key: String, def: Int) = m[key] as? Int ?: def
    }

    @Test fun gameOptionsPreferTheGameValueThenSharedThenGameDefault() {
        val empty = MapStore(emptyMap())
        assertTrue(GameOptions.on(empty, Option.MENU, "gta6"))   // gta6 defaults MENU on
        assertFalse(GameOptions.on(empty, Option.MENU, "rd"))
        assertEquals(1, GameOptions.value(empty, Option.OBJECTIVE, "rd"))
        assertEquals(0, GameOptions.value(MapStore(mapOf("obj_on" to true)), Option.OBJECTIVE, GameOptions.UNIVERSAL))
        // Keys ending in @id hold one game's value and bare keys hold the shared one. So rd reads
        // its own true MENU, while gta6 takes the shared false.
        val s = MapStore(mapOf("game_menu" to false, "game_menu@rd" to true, "corner_menu@rd" to 5, "game_texts" to false))
        assertEquals(1, GameOptions.value(s, Option.MENU, "rd"))
        assertEquals(0, GameOptions.value(s, Option.MENU, "gta6"))
        // A stored corner value of 5 for rd comes back as 2.
        assertEquals(2, GameOptions.value(s, Option.CORNER, "rd"))
        // the legacy master saved OFF turns unchosen options off, chosen ones keep their value
        assertEquals(0, GameOptions.value(s, Option.OBJECTIVE, "rd"))
        assertEquals(1, GameOptions.value(MapStore(mapOf("game_texts" to false, "obj_volba" to true)), Option.OBJECTIVE, "rd"))
        // isGameKey needs text on both sides of the @, and x@gta6 is refused as well.
        assertEquals(listOf(true, false, false, false), listOf("obj_on@gta6", "@gta6", "obj_on@", "x@gta6").map(GameOptions::isGameKey))
        // A null first argument lets the third decide, while an explicit false wins over it.
        assertTrue(GameScope.resolve(null, false, true))
        assertFalse(GameScope.resolve(false, false, true))
    }

    @Test fun demoGameLoopsTwoMinutesOfLinesAndGaps() {
        // The demo loop lasts 120000 ms, and later times map back into it.
        assertEquals(120_000L, DemoGame.cycleMs)
        assertEquals("Marek: We need money, Jonas.", DemoGame.subtitleAt(5999))
        assertEquals("", DemoGame.subtitleAt(6000))
        // At 7000 ms, the current entry still has 1000 ms left to show.
        assertEquals(1000L, DemoGame.shownFor(7000))
        // 120000 + 7500 lands at 7500 ms in the second pass of the loop.
        assertEquals("Jonas: I reckon we won't find anything in Greyford.", DemoGame.subtitleAt(120_000 + 7500))
        // A negative time also maps into the loop, landing on entry 31 with 500 ms left.
        assertEquals(31, DemoGame.indexAt(-1000))
        assertEquals(500L, DemoGame.shownFor(-1000))
        assertTrue(DemoGame.isChoiceLine("2. Tell me more about the pay."))
        assertFalse(DemoGame.isChoiceLine(DemoGame.lines[30]))   // the menu entry starts with "Kessler:"
        assertEquals(0.06f, DemoGame.style("Davor: Run for the gate!").size)
    }
}
