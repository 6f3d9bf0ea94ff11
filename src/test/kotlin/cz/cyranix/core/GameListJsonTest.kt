/*
 * Round-trips a catalogue through GameListJson by parsing it, writing it and parsing again. The
 * same checks must pass on both results, so write has to keep every field that parse reads. The
 * entry whose id has a space and capitals is dropped, and an all entry comes first in the list.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class GameListJsonTest {
    @Test fun parseWriteParseKeepsTheCatalog() {
        val text = """{"format":1,"verze":7,"minAppVerze":100,"bezneSlova":["Boss"],
            "slovniky":{"kratka":{"cs":{"wait":"počkej"}}},
            "hry":[{"id":"rd","nazev":"Red Dust","jmena":["Mira","Tobin"],"postavy":[{"jmeno":"Mira","rod":"f"}],
            "napisy":["Greet"],"pokyny":true,"barvy":{"Mira":"#FFD03030"},
            "menuHry":{"polozky":["Resume","Quit"],"zalozky":["Display"],"preklady":{"cs":{"Resume":"Pokračovat"}}}},
            {"id":"BAD id","nazev":"x"}]}"""
        val a = GameListJson.parse(text, 200, null).catalog!!
        val b = GameListJson.parse(GameListJson.write(a), 200, null).catalog!!
        for (c in listOf(a, b)) {
            assertEquals(listOf("all", "rd"), c.all.map { it.id })
            val g = c.of("rd")
            // Lookups ignore case: the screen text is found as greet and the menu word as RESUME.
            assertEquals(listOf("Red Dust", "Greet", "Pokračovat"), listOf(g.title, g.screen.run { if (isHud("greet")) "Greet" else "" }, g.menuSpec!!.word(Lang.CS, "RESUME")))
            assertEquals(Gender.F, g.cast.genderOf("MIRA"))
            // The colour keeps the alpha byte from its ARGB hex string.
            assertEquals(0xFFD03030.toInt(), g.colors["Mira"])
            assertTrue(g.prompts)
            assertEquals("počkej", c.dict.quick["cs"]?.get("wait"))
        }
        // An app version of 50 is below minAppVerze 100, so no catalogue comes back.
        assertNull(GameListJson.parse(text, 50, null).catalog)
        // GameProfiles is shared global state, so it is reset to null in finally.
        try { GameProfiles.use(b); assertEquals("Red Dust", GameProfiles.of("rd").title) } finally { GameProfiles.use(null) }
    }
}
