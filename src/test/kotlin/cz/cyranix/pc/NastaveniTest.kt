/*
 * Writes settings through Nastaveni's properties, reads them back through a new instance on the
 * same file, and checks the combined Vzhled. It also checks that stored values outside the allowed
 * choices fall back to fixed ones.
 */
package cz.cyranix.pc

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Color
import java.io.File

class NastaveniTest {
    @TempDir
    lateinit var slozka: File

    @Test
    fun settingsSurviveARestartAndBuildTheStripLook() {
        val soubor = File(slozka, "aplikace.properties")
        // Each assignment must reach the file, because a second instance on that file reads the
        // values back.
        Nastaveni(soubor).apply {
            pismo = 28; pozadi = 60; barva = 1; tucne = false; poloha = Poloha.NAHORE
            okraj = 3; original = true; pokyny = false; vystup = "oboje"; zdroj = "okno"
        }
        val znovu = Nastaveni(soubor)
        assertEquals("oboje", znovu.vystup)
        assertEquals("okno", znovu.zdroj)
        // barva 1 appears here as Color(0xFFE066).
        assertEquals(Vzhled(28, 60, Color(0xFFE066), false, Poloha.NAHORE, 3, true, false), znovu.vzhled())
    }

    @Test
    fun storedValuesOutsideTheChoicesFallBack() {
        val soubor = File(slozka, "aplikace.properties")
        // Every value here is outside its choices. The expected fallbacks: pozadi 85 becomes 80,
        // BOKEM becomes PRES, pismo 13 becomes 0, barva 9 becomes 3, ukazka=true makes the source
        // ukazka, and an unknown pouziti takes VYCHOZI_POUZITI.
        soubor.writeText("pozadi=85\npoloha=BOKEM\npismo=13\nbarva=9\nukazka=true\npouziti=nic\n")
        val n = Nastaveni(soubor)
        assertEquals(80, n.pozadi)
        assertEquals(Poloha.PRES, n.poloha)
        assertEquals(0, n.pismo)
        assertEquals(3, n.barva)
        assertEquals("ukazka", n.zdroj)
        assertEquals(Nastaveni.VYCHOZI_POUZITI, n.pouziti)
    }
}
