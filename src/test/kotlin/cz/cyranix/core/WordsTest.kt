/*
 * Checks the word-level fixes applied after translation and the per-speaker name colours. Gender
 * endings follow the cast, glossary and quick words come from a catalogue set globally for the
 * duration of one test, and name colours are learned by vote.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class WordsTest {
    private val cast = Cast(listOf(GameCharacter("Mira", Gender.F), GameCharacter("Tobin", Gender.M)))

    @Test fun czechAndSlovakGenderFollowTheSpeaker() {
        assertEquals("Byla jsem připravená.", CzechGender.fix(cast, "I was ready.", "Byl jsem připravený.", "Mira"))
        assertEquals("Byl jsem připravený.", CzechGender.fix(cast, "I was ready.", "Byl jsem připravený.", "Tobin"))
        // The speaker "MIRA" matches the cast entry regardless of case.
        assertEquals("Bola som pripravená.", SlovakGender.fix(cast, "I was ready.", "Bol som pripravený.", "MIRA"))
    }

    @Test fun glossaryNaturalAndQuickWords() {
        val g = Glossary(listOf("Greyford"), mapOf("Dead Eye" to "Mrtvé oko"), mapOf("Get on your horse." to "Nasedni na koně."), cast)
        // The stored sentence matches despite upper case and "!" in place of ".".
        assertEquals("Nasedni na koně.", g.sentence("GET ON YOUR HORSE!"))
        assertEquals(listOf("Greyford", "Mrtvé oko"), g.prepare("Use dead eye in Greyford.").names.sorted())
        assertEquals("Byla jsem tam.", g.genders(Lang.CS, "I was there.", "Byl jsem tam.", "Mira"))
        // A singular "you" turns the formal plural verbs into informal singular ones.
        assertEquals("Kam jdeš? Máš to?", Natural.fix(Lang.CS, "Where are you going? Do you have it?", "Kam jdete? Máte to?"))
        // "you two" is plural, so the plural form stays.
        assertEquals("Kam jdete?", Natural.fix(Lang.CS, "Where are you two going?", "Kam jdete?"))
        assertEquals("Počkám na tebe. Jsou připraveni.", Natural.fix(Lang.CS, "I'll wait for you. They are ready.", "Počkám na vás. Jsou připraveni."))
        assertEquals("Jdi za Mirou.", ObjectiveImperative.finish("Prosíme, jděte za Mirou."))
        assertEquals("Opusť budovu.", ObjectiveImperative.leave("Leave the building.", "Nechte budovu.", Lang.CS))
        try {
            GameProfiles.use(GameCatalog(listOf(GameProfile("rd", "Red Dust", listOf("Mira"))), listOf("Boss"), 3,
                dict = GameDictionaries(quick = mapOf("cs" to mapOf("wait" to "počkej")))))
            // Only a whole one-word line is looked up, and its "!" is kept.
            assertEquals("počkej!", QuickWords.lookup("cs", "Wait!"))
            assertNull(QuickWords.lookup("cs", "Wait for me"))
            assertEquals("Red Dust", GameProfiles.of("rd").title)
            assertEquals(listOf("Mira"), GameProfiles.UNIVERSAL.names)
        } finally { GameProfiles.use(null) }
        // Once the catalogue is cleared, the quick-word dictionary is gone as well.
        assertNull(QuickWords.lookup("cs", "Wait!"))
        assertEquals(listOf("all"), GameProfiles.ALL.map { it.id })
    }

    @Test fun nameColorVotesAndSpeakerColorsKeepThem() {
        NameColor.reset()
        val red = 0xFFD03030.toInt()
        NameColor.record("MIRA", red, 100)
        // One sighting is not enough to learn a colour.
        assertNull(NameColor.learned("Mira"))
        NameColor.record("Mira", 0xFFD83838.toInt(), 100)
        // The two red sightings are averaged channel by channel, with D0 and D8 giving D4 and 30
        // and 38 giving 34. Names match regardless of case.
        assertEquals(0xFFD43434.toInt(), NameColor.learned("mira"))
        assertFalse(NameColor.isColored(0xFFC0C0C0.toInt()))
        val c = SpeakerColors()
        val tobin = c.colorOf("Tobin")
        c.learn("Mira", red)
        // Result keys keep each segment's spelling of the name, while the lookup ignores case.
        assertEquals(mapOf("Mira" to red, "TOBIN" to tobin), c.colorsFor(listOf(Segment("Mira", "Hi."), Segment("TOBIN", "Hey."))))
        assertEquals(tobin, c.colorOf("tobin"))
        // The alpha byte is dropped, and the hex is upper case.
        assertEquals("#D03030", SpeakerColors.hex(red))
    }
}
