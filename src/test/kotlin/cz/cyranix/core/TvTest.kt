/*
 * Checks the TV app update rules, the settings messages exchanged with the TV and the recognition
 * of TV profiles. Settings go out as one whole message and come back as single typed changes,
 * while unknown keys or values give null.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TvTest {
    @Test
    fun updateComparesVersionsAndDecidesDownloads() {
        // Only the first word of the trimmed text is taken, and a pre-release suffix makes the
        // whole value invalid.
        assertEquals("1.10.0", TvUpdate.parse(" 1.10.0 opravy\n"))
        assertNull(TvUpdate.parse("1.2.3-beta"))
        // Parts are compared as numbers, so 10 beats 9. Versions with different numbers of parts
        // are not comparable and give null.
        assertEquals(1, TvUpdate.compare("1.10.0", "1.9.0"))
        assertNull(TvUpdate.compare("1.2", "1.2.0"))
        // Null and invalid candidates are skipped, and the highest valid version wins.
        assertEquals("1.10.0", TvUpdate.best("1.9.9", null, "x", "1.10.0"))
        assertTrue(TvUpdate.shouldDownload("1.3.0", "1.2.0", null))
        // When the third argument already equals the offered version, nothing is downloaded again.
        assertFalse(TvUpdate.shouldDownload("1.3.0", "1.2.0", "1.3.0"))
        assertTrue(TvUpdate.shouldCheck(2_000, 1_000, page = false)) // the clock went back
    }

    @Test
    fun settingsGoOutWholeAndComeBackAsSingleChanges() {
        // A pad of 7 comes out as okraj 3, and colour index −1 comes out as 0.
        val m = MiniJson.obj(TvSettings.message(40, 22, true, ScreenLayout.Position.ABOVE, false, pad = 7, colorIndex = -1))!!
        assertEquals("nastaveni", m["typ"])
        assertEquals("nad", m["poloha"])
        assertEquals(3L, m["okraj"])
        assertEquals(0L, m["barvaPisma"])
        assertEquals("vlastni", MiniJson.obj(TvSettings.message(0, 12, false, ScreenLayout.Position.CUSTOM, false))!!["poloha"])
        assertEquals(TvSettings.Change.Position(ScreenLayout.Position.TOP), TvSettings.parse("""{"typ":"zmen","klic":"poloha","hodnota":"nahore"}"""))
        assertEquals(TvSettings.Change.TextSize(0), TvSettings.parse("""{"typ":"zmen","klic":"velikost","hodnota":0}"""))
        // Opacity 50 is refused here, while 40 is accepted in the sender test.
        assertNull(TvSettings.parse("""{"typ":"zmen","klic":"pruhlednost","hodnota":50}"""))
        assertNull(TvSettings.parse("""{"typ":"zmen","klic":"original","hodnota":"ano"}"""))
        // A full settings message is not a single change, so parse gives null.
        assertNull(TvSettings.parse(TvSettings.message(40, 22, true, ScreenLayout.Position.OVER, true)))
    }

    @Test
    fun profilesAndDetection() {
        val a = TvAnnounce.parse("""{"typ":"pripojeno","platforma":"WebOS","verze":"1.2.3","televize":" OLED55   C1 "}""")!!
        // The platform is lower-cased, and the model is trimmed with its inner run of spaces cut
        // to one.
        assertEquals("webos:OLED55 C1", TvProfiles.id(a))
        assertEquals("LG OLED55 C1", TvProfiles.display("webos:OLED55 C1"))
        assertNull(TvProfiles.id(a.copy(model = null)))
        // Different profiles give a switch from the first to the second. With no second profile
        // there is no switch.
        assertEquals(TvProfiles.Switch("tizen:Q80", "webos:X"), TvProfiles.decide("tizen:Q80", "webos:X"))
        assertNull(TvProfiles.decide("webos:X", null))
        assertEquals(TvType.LG, TvDetect.suggest(listOf("192.168.1.5"), emptyList()))
        // A suggestion is made only while the second address list is empty.
        assertNull(TvDetect.suggest(listOf("192.168.1.5"), listOf("192.168.1.6")))
    }
}
