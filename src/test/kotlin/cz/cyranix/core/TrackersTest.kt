/*
 * Checks the four on-screen trackers (objective, corner, world prompts, notices). Each takes one
 * read per call and reports whether what is shown changes. Reads must repeat before they are shown
 * or hidden, except where a kind is shown at once, so each tracker keeps the last shown value
 * between calls.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class TrackersTest {
    @Test fun objectiveKeepsSameAndCutOffReadsThenHides() {
        val t = ObjectiveTracker()
        // The first read is shown at once, without the leading bullet and the trailing ">".
        assertEquals(ObjectiveTracker.Change.Show("Follow Mickey to the saloon."), t.update("• Follow Mickey to the saloon. >", 0.9f))
        assertEquals(ObjectiveTracker.Change.Keep, t.update("Follow Mickcy to the saloon.", 0.8f))
        assertEquals(ObjectiveTracker.Change.Keep, t.update("Follow Mickey to"))
        // The two reported tops were 0.9 and 0.8, and 0.87 equals 0.7 × 0.9 + 0.3 × 0.8. The third
        // call gave no top and left it as it was.
        assertEquals(0.87f, t.top, 0.001f)
        assertEquals(ObjectiveTracker.Change.Show("Leave the camp."), t.update("Leave the camp."))
        // A missing read keeps the objective, while a lone dot counts as a read of nothing and
        // hides it.
        assertEquals(ObjectiveTracker.Change.Keep, t.update(null))
        assertEquals(ObjectiveTracker.Change.Hide, t.update("·"))
    }

    /**
     * Builds a corner item from its text and whether it is known, with a fixed box and no icon
     * name.
     */
    private fun item(text: String, known: Boolean) = CornerItem(text, "", false, known, 0.8f, 0.5f, 0.9f, 0.53f)

    @Test fun cornerShowsKnownAtOnceUnknownOnSecondReadAndFillsIcons() {
        val t = CornerTracker()
        val known = CornerView(listOf(item("Back", true)), 0.03f, 0.5f, 0.9f).withIcons { null }
        // The icon provider returns null, yet the known "Back" item still ends up with an icon.
        assertEquals("red round", known.items[0].icon)
        assertEquals(CornerTracker.Result(known, true), t.update(known))
        val odd = CornerView(listOf(item("Peace", false)), 0.03f, 0.5f, 0.9f)
        // An unknown item is not shown on its first read, so the result repeats the known view
        // with changed false.
        assertEquals(CornerTracker.Result(known, false), t.update(odd))
        assertEquals(CornerTracker.Result(odd, true), t.update(odd))
        // The first missing read keeps the unknown view, and only the second clears it.
        assertEquals(CornerTracker.Result(odd, false), t.update(null))
        assertEquals(CornerTracker.Result(null, true), t.update(null))
        assertEquals("lifeinvader", CornerPrompts.compact("Life Invader"))
    }

    @Test fun worldPromptsNeedTwoReadsAndTwoMisses() {
        val t = WorldTracker()
        val a = listOf(WorldPrompt("OPEN DOOR", 0.4f, 0.5f, 0.5f, 0.52f))
        assertFalse(t.update(a).changed)
        assertEquals(WorldTracker.Result(a, true), t.update(a))
        assertFalse(t.update(emptyList()).changed)
        assertEquals(WorldTracker.Result(emptyList(), true), t.update(emptyList()))
    }

    /**
     * The notice helper fixes the title and box and sets only the text and the SMS flag.
     */
    @Test fun noticeShowsSmsAtOnceOthersWhenStable() {
        val t = NoticeTracker()
        fun n(text: String, sms: Boolean = false) = Notice("Messages", text, 0.7f, 0.1f, 0.95f, 0.15f, sms)
        assertEquals(NoticeTracker.Result(n("Meet me at the docks", true), true), t.update(n("Meet me at the docks", true)))
        // The next read differs only in its last letter and does not replace the SMS already
        // shown.
        assertEquals(NoticeTracker.Result(n("Meet me at the docks", true), false), t.update(n("Meet me at the dock", true)))
        // After reset, a non-SMS notice needs a second read, and the text shown is the later read
        // with its full stop.
        t.reset()
        assertFalse(t.update(n("Call me back")).changed)
        assertEquals(NoticeTracker.Result(n("Call me back."), true), t.update(n("Call me back.")))
    }
}
