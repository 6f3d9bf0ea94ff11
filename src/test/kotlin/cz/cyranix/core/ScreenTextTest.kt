/*
 * Checks several small text helpers. WorldPrompts keeps short capital prompts that have an icon,
 * and TextBand boxes rows of text edges in a gray area. SubtitleBackdrop tells scene text from
 * captions and learns whether captions sit on a dark box. Captions splits, translates and rewraps
 * bracketed sound captions, and CornerSpec translates fixed words. The Captions part sets the
 * global dictionary through GameProfiles.use and must reset it in finally, since other tests share
 * that state.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class ScreenTextTest {
    @Test fun worldPromptsKeepShortCapitalLinesWithAnIcon() {
        val lines = listOf(
            MenuLine("© PICK UP", 100, 500, 300, 520, 200,
                listOf(MenuWord("©", 100, 500, 120, 520, 200), MenuWord("PICK", 140, 500, 220, 520, 200))),
            MenuLine("OPEN DOOR", 400, 300, 700, 320, -1),       // no icon read: the pixel check decides
            MenuLine("SWIM", 400, 200, 500, 220, 200),           // pixel check finds no icon
            MenuLine("© OK", 400, 100, 500, 120, 200),           // under four letters
            MenuLine("© Talk to him", 400, 110, 600, 130, 200),  // not capitals
            MenuLine("© CLIMB", 400, 150, 600, 170, 120),        // too dark
            MenuLine("© SEARCH", 400, 600, 700, 700, 200),       // too tall
        )
        // The filter stands for the pixel icon check and accepts only "OPEN DOOR", the line whose
        // icon was not read.
        val read = WorldPrompts.read(lines, 2000, 1000) { it.text == "OPEN DOOR" }
        // Positions are fractions of 2000 × 1000: OPEN DOOR is 400/2000 = 0.2 to 700/2000 = 0.35.
        // PICK UP starts at 140/2000 = 0.07, where the word after the icon begins, and its text no
        // longer has the icon.
        assertEquals(listOf(WorldPrompt("OPEN DOOR", 0.2f, 0.3f, 0.35f, 0.32f),
            WorldPrompt("PICK UP", 0.07f, 0.5f, 0.15f, 0.52f)), read)
    }

    @Test fun textBandBoxesRowsOfTextEdges() {
        // Paints value 200 into rows 8..10 at the given columns and leaves all else 0.
        fun area(w: Int, h: Int, cols: List<Int>) = IntArray(w * h).also { a ->
            for (y in 8..10) for (x in cols) a[y * w + x] = 200
        }
        // Four strokes four pixels apart give enough edges per row.
        val strokes = listOf(10, 14, 18, 22)
        // band rows 8..10, columns 10..22, padded by 12 and clipped to the area
        assertEquals(TextBand.Band(0, 0, 35, 23), TextBand.find(area(100, 40, strokes), 100, 40))
        // the same box would cover 700 of 800 pixels of a small area
        assertNull(TextBand.find(area(40, 20, strokes), 40, 20))
        // two edge hits per row are too few
        assertNull(TextBand.find(area(100, 40, listOf(10, 14)), 100, 40))
    }

    @Test fun subtitleBackdropTellsSceneTextFromCaptions() {
        val b = SubtitleBackdrop()
        // Twenty samples: three dark, the rest light.
        val light = IntArray(20) { if (it < 3) 0 else 200 }
        assertTrue(b.sceneText(light, 2))       // few words on an even light ground
        assertFalse(b.sceneText(light, 4))
        assertFalse(b.sceneText(light.copyOf(19), 2))
        // Six learns with the same key count as one sample, so the box is not yet known.
        repeat(6) { b.learn(40, "same frame") }
        assertFalse(b.boxed)                    // one unchanged frame counts once
        // Five more distinct keys with dark value 40 are enough to mark captions as boxed.
        for (k in listOf("b", "c", "d", "e", "f")) b.learn(40, k)
        assertTrue(b.boxed)
        assertTrue(b.sceneText(light, 4))       // dark box behind it, light text
        // A single light sample clears the boxed state.
        b.learn(200, "g")
        assertFalse(b.boxed)
    }

    @Test fun captionsAreSplitAndRewrapped() {
        assertTrue(Captions.isLine(" [door creaks] "))
        // A bracketed name and a bracketed ellipsis are not caption lines.
        assertFalse(Captions.isLine("[Anna]"))
        assertFalse(Captions.isLine("[...]"))
        assertEquals("[sighs]" to "Fine.", Captions.leading("[sighs] Fine."))
        // pieces marks which pieces are sound captions: only the leading bracket counts, and a
        // bracket in the middle stays in the spoken text.
        assertEquals(listOf("[thunder]" to true, "Run! [Anna] go" to false), Captions.pieces("[thunder] Run! [Anna] go"))
        assertEquals("soft music" to true, Captions.inner("[♪ soft music ♪]"))
        // "J" around the words is handled the same as the music sign.
        assertEquals("rain" to true, Captions.inner("[J rain J]"))
        try {
            // Installs a catalogue with only a Czech caption dictionary.
            GameProfiles.use(GameCatalog(emptyList(), emptyList(), 1,
                dict = GameDictionaries(captions = mapOf("cs" to mapOf("thunder" to "hrom", "big ben" to "Big Ben")))))
            // The lookup trims and ignores case; Slovak has no dictionary, so gives null.
            assertEquals("hrom", Captions.word(" Thunder ", Lang.CS))
            assertNull(Captions.word("thunder", Lang.SK))
            // wrap drops the end punctuation and brackets the word; with the music flag it adds
            // note signs.
            assertEquals("[hrom]", Captions.wrap("Hrom!", false))
            assertEquals("[♪ Big Ben ♪]", Captions.wrap("Big Ben.", true))
        } finally { GameProfiles.use(null) }
    }

    @Test fun cornerSpecTranslatesAndKeeps() {
        // Arguments: words to translate, translations per language, words kept as they are.
        val spec = CornerSpec(listOf("Peace", "Map"), mapOf("tr" to mapOf("peace" to "barış")), listOf("GPS"))
        // Matching ignores case; a kept word comes back lowercase, a listed word without a
        // translation gives null, and a language with no map gives null.
        assertEquals("barış", spec.word(Lang.TR, "PEACE"))
        assertEquals("gps", spec.word(Lang.TR, "gps"))
        assertNull(spec.word(Lang.TR, "Map"))
        assertNull(spec.word(Lang.CS, "Peace"))
    }
}
