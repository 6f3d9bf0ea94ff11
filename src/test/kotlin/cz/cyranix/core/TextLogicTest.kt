/*
 * Checks how OCR blocks are turned into subtitle text and how that text is split, tracked and
 * compared. assemble picks the subtitle apart from HUD and objective lines by position, segments
 * breaks it into speaker, choice and prompt parts, and SubtitleTracker decides from successive
 * reads when to show or hide. StableLines scores and compares reads of one line.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class TextLogicTest {
    /**
     * Builds an OCR line from its text and its box corners x0, y0 and x1, y1.
     */
    private fun l(t: String, x0: Int, y0: Int, x1: Int, y1: Int) = OcrLine(t, x0, y0, x1, y1)

    @Test fun assemblePicksSubtitleApartFromHudAndObjective() {
        // Crop of the bottom third of 1920x1080 (y0 = 720): bottom cut 988 - 720 = 268.
        val sub = OcrBlock(listOf(
            l("Silas: If we keep going like this,", 700, 150, 1220, 185),
            l("the marshals will find us.", 760, 192, 1160, 227),
            l("Greet", 920, 235, 1000, 262)))
        val objective = OcrBlock(listOf(l("Follow Mickey.", 850, 280, 1070, 310)))
        val money = OcrBlock(listOf(l("Cash 12.50", 1700, 20, 1880, 50)))
        // The money block sits far right of the 960 centre, and the objective starts at y 280,
        // below the 268 cut. Greet is listed as a screen prompt, so it is kept out of the
        // subtitle.
        val p = TextLogic.assemble(listOf(objective, money, sub), 14, true, 960, 268, 91,
            GameScreen(listOf("Greet"), emptyList()), true, -1, 268)
        assertEquals("Silas: If we keep going like this,\nthe marshals will find us.", p.text)
        // The subtitle spans y 150 to 227 and x 700 to 1220, and its line height is 185 − 150 =
        // 35.
        assertEquals(listOf(2, 150, 227, 700, 1220, 35), listOf(p.lineCount, p.top, p.bottom, p.left, p.right, p.lineHeight))
        assertEquals("Follow Mickey.", p.objective?.text)
        // Without prompts there is no objective zone, and the lowest centred line is read as the subtitle.
        assertNull(TextLogic.assemble(listOf(sub, objective), 14, true, 960, 268, 91, GameScreen.EMPTY, false, -1, -1).objective)
        // Pieces of one row (a coloured name, an answer's number) come back as one line.
        val pieces = OcrBlock(listOf(l("Kessler:", 700, 100, 830, 130), l("So, what will it be?", 840, 100, 1200, 130),
            l("1.", 840, 140, 860, 170), l("Yes.", 870, 140, 940, 170)))
        assertEquals("Kessler: So, what will it be?\n1. Yes.", TextLogic.assemble(listOf(pieces), 14, true, 960, 268, 91,
            GameScreen.EMPTY, false, -1, -1).text)
    }

    @Test fun segmentsSplitSpeakerChoicesAndWrappedLines() {
        // The wrapped second line joins the first with a space, and the "Silas:" prefix becomes
        // the speaker.
        assertEquals(listOf(Segment("Silas", "If we keep going like this, the marshals will find us.")),
            TextLogic.segments("Silas: If we keep going like this,\nthe marshals will find us."))
        val s = "Kessler: So, what will it be?\n1. I'll take the job.\n2. Not interested."
        assertTrue(TextLogic.hasChoices(s))
        // Numbered lines become choice segments with no speaker, and their numbers are dropped.
        assertEquals(listOf(Segment("Kessler", "So, what will it be?"), Segment(null, "I'll take the job.", choice = true),
            Segment(null, "Not interested.", choice = true)), TextLogic.segments(s))
        assertEquals("Old Kessler", TextLogic.splitSpeaker("[Old Kessler] You two were never supposed to meet.").speaker)
        assertEquals(listOf(Segment(null, "Get down!"), Segment(null, "Press X to mount", prompt = true)),
            TextLogic.markPrompt(TextLogic.segments("Get down!\nPress X to mount")))
        // The all-caps name becomes "Mira" and the shouted body gets sentence case before the
        // segments are joined again.
        assertEquals("Mira: We have to get out of here!", TextLogic.joinSegments(TextLogic.segments("MIRA: WE HAVE TO GET OUT OF HERE!")
            .map { Segment(TextLogic.normalizeName(it.speaker!!), TextLogic.normalizeCase(it.body)) }))
        // The source ends with no punctuation, so the detached " ." at the end of the translation
        // is dropped.
        assertEquals("Počkej", TextLogic.finishTranslation("Wait", "Počkej ."))
    }

    @Test fun trackerShowsIgnoresPartialReReadAndHides() {
        val full = "Silas: If we keep going like this,\nthe marshals will find us."
        val sig = IntArray(4) { 100 }
        val t = SubtitleTracker()
        // A single read shows nothing. The next read is treated as the same text despite the
        // "goinq" misread, and the first read is the one shown.
        assertEquals(SubtitleTracker.Action.None, t.onOcr(full, sig = sig))
        assertEquals(SubtitleTracker.Action.Show(full), t.onOcr("Silas: If we keep goinq like this,\nthe marshals will find us.", sig = sig))
        t.confirmShown(full)
        assertTrue(TextLogic.isSubsetRead("the marshals will fi", full))
        assertFalse(TextLogic.isSubsetRead("we ride at dawn", full))
        // After a confirmed show, a read that holds only part of the shown text neither replaces
        // nor hides it.
        assertEquals(SubtitleTracker.Action.None, t.onOcr("the marshals will fi", sig = sig))
        // Hiding needs two empty reads in a row, so the first returns None and the second returns
        // Hide.
        assertEquals(SubtitleTracker.Action.None, t.onOcr(""))
        assertEquals(SubtitleTracker.Action.Hide, t.onOcr(""))
        assertTrue(TextLogic.similar("", "") && !TextLogic.similar("", "Wait"))
    }

    @Test fun stableLines() {
        assertTrue(StableLines.supersedes("Silas: If we keep going", "Silas: If we keep going like this,\nthe marshals will find us."))
        assertFalse(StableLines.supersedes("Mira: I'll take the left door.\nTobin: Then I'm going right.", "Tobin: Then I'm going right."))
        assertEquals(0, StableLines.noise("Mira: Are you sure?"))
        // The clean line scores 0, and these two mis-cased spots score 2.
        assertEquals(2, StableLines.noise("mira: Are yOu sure?"))
        assertTrue(StableLines.variant("Lena: The bridge is out.", "Lena: The bridqe is out"))
    }
}
