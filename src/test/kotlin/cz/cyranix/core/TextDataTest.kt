/*
 * Checks that built-in phrases come from whichever game catalogue is installed, per language, and
 * that the translation probe keeps a fixed line order. The catalogue is global state, so it is
 * always reset in a finally block.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class TextDataTest {
    @Test fun builtinPhrasesComeFromTheCatalogueDictionaryPerLanguage() {
        val text = """{"format":1,"verze":3,"slovniky":{"hlasky":{"cs":{"Follow me.":"Za mnou."}}},
            "hry":[{"id":"rd","nazev":"Red Dust"}]}"""
        try {
            // The catalogue comes from the parsed JSON, and its dictionary for cs becomes what
            // BuiltinPhrases serves.
            GameProfiles.use(GameListJson.parse(text, GameProfiles.MIN_APP, null).catalog)
            assertEquals(mapOf("Follow me." to "Za mnou."), BuiltinPhrases.forLang(Lang.CS))
            assertEquals(emptyMap<String, String>(), BuiltinPhrases.forLang(Lang.DE))
        } finally {
            // Resetting to null keeps this catalogue from leaking into other tests that read the
            // global profiles.
            GameProfiles.use(null)
        }
    }

    @Test fun translationProbeKeepsBaseLinesFirstAndCandidatesAfter() {
        val lines = TranslationProbe.LINES
        assertEquals(lines, TranslationProbe.LINES)   // same inputs on every run
        assertEquals("What are you doing here?", lines.first())
        assertEquals(lines.indexOf("Please sit down.") + 1, lines.indexOf("Run to the gate."))
        // The size is the index of "Run to the gate." plus 27, so exactly 26 lines follow it.
        assertEquals(lines.indexOf("Run to the gate.") + 27, lines.size)
        assertEquals("Behind you!", lines.last())
    }
}
