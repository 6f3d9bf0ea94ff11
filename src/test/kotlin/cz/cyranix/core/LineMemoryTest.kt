/*
 * Tests the stores that remember lines already read. SubtitleHistory is a global list, newest
 * first and capped at 200 entries, so each test clears it. RecentLines keeps the earlier
 * translation of a line and filters out lines already heard within a conversation. LineBank
 * collects lines per game and language with counts until they are sent, and saves to text.
 * GameGuess picks a game from the character names it sees.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class LineMemoryTest {
    @Test fun subtitleHistorySkipsRepeatsOfTheNewestOnly() {
        SubtitleHistory.clear()
        SubtitleHistory.add("Hello there", "Ahoj", 1)
        // A near repeat of the newest entry is skipped, but the repeat at time 4 follows a
        // different line and is kept.
        SubtitleHistory.add("Hello there!", "Ahoj!", 2)
        SubtitleHistory.add("Goodbye", "Sbohem", 3)
        SubtitleHistory.add("Hello there", "Ahoj", 4)
        assertEquals(listOf(4L, 3L, 1L), SubtitleHistory.all().map { it.time })
        // 201 more lines push the total past 200, so the three earlier entries and the one at time
        // 5 fall out, leaving time 6 as the oldest.
        for (i in 5L..205L) SubtitleHistory.add(if (i % 2 == 0L) "Caption $i" else "Other words $i", "", i)
        assertEquals(200, SubtitleHistory.size())
        assertEquals(6L, SubtitleHistory.all().last().time)
        SubtitleHistory.clear()
    }

    @Test fun recentLinesKeepTranslationsAndFilterHeardLines() {
        val r = RecentLines()
        val en = listOf(Segment("Anna", "Where were you?"))
        assertEquals("Kde jsi byl?", r.stabilize(en, listOf(Segment("Anna", "Kde jsi byl?")), 0)[0].body)
        // A slightly different translation of the same line keeps the earlier wording.
        assertEquals("Kde jsi byl?", r.stabilize(en, listOf(Segment("Anna", "Kdes byl?")), 1_000)[0].body)
        // a noisier reading keeps the earlier translation
        assertEquals("Kde jsi byl?", r.stabilize(listOf(Segment("Anna", "Where were yoU?")),
            listOf(Segment("Anna", "Kde jste byl?")), 2_000)[0].body)
        val two = listOf(Segment("Anna", "A"), Segment("Anna", "B"))
        // When the segment counts differ, the translations come back unchanged as the very same
        // list.
        assertSame(two, r.stabilize(en, two, 3_000))

        val a = Segment(null, "Where were you last night?")
        assertEquals(listOf(0, 1), r.fresh(listOf(a, Segment(null, "I was at the docks.")), 0))
        // A fragment of a line heard 500 ms before counts as heard, so only the new line is fresh.
        assertEquals(listOf(1), r.fresh(listOf(Segment(null, "were you last night"), Segment(null, "Liar.")), 500))
        r.endConversation(1_000)
        // Right after the first end of a conversation, the line still counts as heard; after the
        // second end, it is fresh again.
        assertEquals(emptyList<Int>(), r.fresh(listOf(a), 2_000))
        r.endConversation(3_000)
        assertEquals(listOf(0), r.fresh(listOf(a), 5_000))
    }

    @Test fun lineBankCountsGroupsAndKeepsWhatWaits() {
        // Room for two lines, and lines still waiting to be sent are not evicted.
        val bank = LineBank(maxLines = 2)
        assertTrue(bank.add("g", "en", null, "Open the map", 0, LineBank.UKOL))
        assertTrue(bank.add("g", "en", "Anna", "Where were you?", 0))
        // Without a speaker, with a double space and no question mark, this still counts as the
        // earlier spoken line and raises its pending count to 2.
        assertTrue(bank.add("g", "en", null, "Where  were you", 1_000))
        assertTrue(bank.add("g", "en", "Bob", "I was out.", 2_000))
        // Both are refused: the bare A1 and the line of the unknown kind xyz.
        assertFalse(bank.add("g", "en", null, "A1", 3_000))
        assertFalse(bank.add("g", "en", null, "Some text", 3_000, "xyz"))
        assertFalse(bank.add("g", "en", "Anna", "Liar!", 20_000))   // full, and all still wait
        val pending = bank.pendingEntries()
        // The UKOL line sits in conversation 0 and comes after the two spoken lines of
        // conversation 1.
        assertEquals(listOf("Where were you?", "I was out.", "Open the map"), pending.map { it.text })
        assertEquals(listOf("Anna", "Bob", null), pending.map { it.speaker })
        assertEquals(listOf(2, 1, 1), pending.map { it.pending })
        assertEquals(listOf(1 to 0, 1 to 1, 0 to 0), pending.map { it.conv to it.order })
        bank.markSent(pending, pending.map { it.count })
        assertEquals(0, bank.pendingCount)
        // Once everything is sent, the oldest line is evicted to make room.
        assertTrue(bank.add("g", "en", "Anna", "Liar!", 21_000))   // the oldest sent line makes room

        // save and load carry over the entries, their kinds and their conversation numbers.
        val copy = LineBank().apply { load(bank.save()) }
        assertEquals(listOf("Open the map", "I was out.", "Liar!"), copy.entries.map { it.text })
        assertEquals(listOf(LineBank.UKOL, "replika", "replika"), copy.entries.map { it.kind })
        // The line added after sending is in conversation 2.
        assertEquals(2, copy.entries.last().conv)
        // The one unsent line stays pending after the round trip.
        assertEquals(1, copy.pendingCount)
        // A save whose first line has been replaced loads as empty.
        assertEquals(0, LineBank().apply { load("other\t1\n" + bank.save().substringAfter('\n')) }.size)
    }

    @Test fun gameGuessNeedsSeveralNamesOfOneGame() {
        // Tobias appears in both profiles, and Boss is in the shared word list.
        val rd = GameProfile("rd", "Red Dust", listOf("Red Dust"), listOf(GameCharacter("Mira Vance", Gender.F, listOf("Mira")),
            GameCharacter("Tobias", Gender.M), GameCharacter("Jo", Gender.F), GameCharacter("Boss", Gender.M)))
        val bw = GameProfile("bw", "Blue Water", listOf("Blue Water"), listOf(GameCharacter("Tobias", Gender.M),
            GameCharacter("Nell", Gender.F), GameCharacter("Oskar", Gender.M)))
        try {
            GameProfiles.use(GameCatalog(listOf(rd, bw), listOf("Boss"), 1))
            val g = GameGuess()
            g.onText("Mira said Tobias and Jo met the Boss in Red Dust.")   // Tobias is both games'
            // Names seen once each are not enough for a guess.
            assertNull(g.guess())
            g.onText("MIRA VANCE! Mira!")
            // Repeated full and short forms of one name tip the guess to rd.
            assertEquals("rd", g.guess()?.id)
            g.onText("Nell")
            assertEquals("rd", g.guess()?.id)
            g.onText("Oskar")
            assertNull(g.guess())   // the second game has half as many
            g.reset()
            assertNull(g.guess())
        } finally { GameProfiles.use(null) }
    }
}
