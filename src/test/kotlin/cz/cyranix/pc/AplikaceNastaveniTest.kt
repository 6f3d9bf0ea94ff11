package cz.cyranix.pc

import cz.cyranix.pc.ZkouskaAplikace.domov
import cz.cyranix.pc.ZkouskaAplikace.spust
import cz.cyranix.pc.ZkouskaAplikace.sZastupcem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.awt.GraphicsEnvironment
import java.io.File

/** The rows of the Nastavení card, used in the desktop program as a user uses them. */
class AplikaceNastaveniTest {
    @BeforeEach
    fun displej() = assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)")

    @Test
    fun usageKeepAwakeSourceAndGameWindowRows() {
        // Použití is set twice, first to the TV reader and then to Hraji na PC. Only the later
        // choice is expected in the stored file.
        val b = spust(domov(), "radek:Použití", "vyber:Čtečka pro TV (hra na PS5 v TV)", "dialog:",
            "karta:Domů", "cekej:Použití · Čtečka pro TV", "karta:Nastavení",
            "radek:Použití", "vyber:Hraji na PC", "radek:Nezhasínat PC při překladu", "vyber:Ano", "dialog:",
            "radek:Hra běží v", "vyber:Jiný program", "pole:Hra na zkoušku", "spi:1500", "tlacitko:Vybrat",
            "karta:Domů", "cekej:Okno hry · Hra na zkoušku · nenalezeno", "zavri",
            vlastnosti = listOf("-Dcyranix.stranka=Nastavení"))
        val n = b.nastaveni
        // Each stored key holds the last choice made in its row: pc, true, okno and the typed
        // window name.
        assertEquals(listOf("pc", "true", "okno", "Hra na zkoušku"),
            listOf("pouziti", "nezhasinat", "zdroj", "okno").map(n::getProperty))
    }

    @Test
    fun languageOutputLogAndRecordingRows() {
        // Deutsch shows as missing on Domů, and the language is then set back to Čeština. That is
        // why jazyk is expected to be cs.
        val b = spust(domov("zdroj=ukazka"), "radek:Jazyk překladu", "vyber:Deutsch",
            "karta:Domů", "cekej:Překlad · Deutsch · chybí", "karta:Nastavení",
            "radek:Jazyk překladu", "vyber:Čeština", "radek:Výstup", "vyber:PC i TV",
            "karta:Domů", "cekej:Výstup · PC i TV", "karta:Nastavení", "radek:Výstup", "vyber:Pruh na PC",
            "radek:Záznam hry do složky", "vyber:Ano", "radek:Složka záznamů",
            "karta:Domů", "tlacitko:Spustit", "cekej:Titulek · ", "karta:Nastavení", "radek:Záznam",
            "zaznam:Záznam do", "zavri", vlastnosti = listOf("-Dcyranix.stranka=Nastavení"))
        val n = b.nastaveni
        assertEquals(listOf("cs", "pc", "true"), listOf("jazyk", "vystup", "zaznamHry").map(n::getProperty))
        // Recordings go beside the folder cyranix.pc points at.
        assertTrue(File(b.domov, "zaznamy").isDirectory)
        assertTrue(File(b.domov, "zaznamy").path in b.krok("zaznam:Záznam do"), b.krok("zaznam:Záznam do"))
    }

    @Test
    fun deeplKeyDialogChecksTheKeyAndAGoodKeyClearsABadOne() = sZastupcem("deepl.py") { vystup ->
        val url = Regex("http://127\\.0\\.0\\.1:\\d+").find(vystup.readLine())!!.value
        // The first key entered is refused, shown as klíč neplatí in the log and as neplatný klíč
        // on Domů. The second key, entered through Zadat klíč, is accepted and the remaining quota
        // appears.
        val b = spust(domov("zdroj=ukazka"), "radek:DeepL online", "vyber:Ano",
            "dialog:00000000-0000-4000-8000-000000000002:fx", "radek:Záznam", "zaznam:klíč neplatí",
            "karta:Domů", "cekej:DeepL · neplatný klíč", "tlacitko:Zadat klíč",
            "dialog:00000000-0000-4000-8000-000000000001:fx", "cekej:Čeština · DeepL online + offline",
            "karta:Nastavení", "cekej:zbývá 500", "zavri",
            vlastnosti = listOf("-Dcyranix.stranka=Nastavení", "-Dcyranix.deepl.url=$url"))
        // The DeepL row stays on after the refused key.
        assertEquals("true", b.nastaveni.getProperty("deepl"))
    }
}
