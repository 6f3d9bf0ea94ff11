package cz.cyranix.pc

import cz.cyranix.pc.ZkouskaAplikace.domov
import cz.cyranix.pc.ZkouskaAplikace.spust
import cz.cyranix.pc.ZkouskaAplikace.stubs
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.awt.GraphicsEnvironment
import java.io.BufferedReader
import java.io.File
import java.nio.file.Files

/** The rows of the Titulky and Nastavení cards, used in the desktop program as a user uses them. */
class AplikaceNastaveniTest {
    @BeforeEach
    fun displej() = assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)")

    /** Starts a stand-in from stubs/ on a free port and gives [f] the lines it prints. */
    private fun <T> sZastupcem(skript: String, vararg args: String, f: (BufferedReader) -> T): T {
        val p = ProcessBuilder(listOf("python3", File(stubs, skript).path, "--port", "0") + args)
            .redirectErrorStream(true).start()
        try {
            return f(p.inputStream.bufferedReader())
        } finally {
            p.destroy()
        }
    }

    @Test
    fun titulkyRowIsSavedAndReachesTheRunningReaderAndTheTestStripShows() {
        val b = spust(domov("zdroj=ukazka"), "radek:Zkušební pruh", "pruh", "karta:Domů", "tlacitko:Spustit",
            "cekej:Titulek · ", "karta:Titulky", "radek:Poloha", "vyber:Nahoře", "pruh:nahore", "zavri",
            vlastnosti = listOf("-Dcyranix.stranka=Titulky"))
        assertEquals("NAHORE", b.nastaveni.getProperty("poloha"))
    }

    @Test
    fun usageKeepAwakeSourceAndGameWindowRows() {
        val b = spust(domov(), "radek:Použití", "vyber:Čtečka pro TV (hra na PS5 v TV)", "dialog:",
            "karta:Domů", "cekej:Použití · Čtečka pro TV", "karta:Nastavení",
            "radek:Použití", "vyber:Hraji na PC", "radek:Nezhasínat PC při překladu", "vyber:Ano", "dialog:",
            "radek:Hra běží v", "vyber:Jiný program", "pole:Hra na zkoušku", "spi:1500", "tlacitko:Vybrat",
            "karta:Domů", "cekej:Okno hry · Hra na zkoušku · nenalezeno", "zavri",
            vlastnosti = listOf("-Dcyranix.stranka=Nastavení"))
        val n = b.nastaveni
        assertEquals(listOf("pc", "true", "okno", "Hra na zkoušku"),
            listOf("pouziti", "nezhasinat", "zdroj", "okno").map(n::getProperty))
    }

    @Test
    fun languageOutputLogAndRecordingRows() {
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
        val b = spust(domov("zdroj=ukazka"), "radek:DeepL online", "vyber:Ano",
            "dialog:00000000-0000-4000-8000-000000000002:fx", "radek:Záznam", "zaznam:klíč neplatí",
            "karta:Domů", "cekej:DeepL · neplatný klíč", "tlacitko:Zadat klíč",
            "dialog:00000000-0000-4000-8000-000000000001:fx", "cekej:Čeština · DeepL online + offline",
            "karta:Nastavení", "cekej:zbývá 500", "zavri",
            vlastnosti = listOf("-Dcyranix.stranka=Nastavení", "-Dcyranix.deepl.url=$url"))
        assertEquals("true", b.nastaveni.getProperty("deepl"))
    }

    @Test
    fun gameCatalogueIsPreparedAtStart() {
        val tls = Files.createTempDirectory("hry").toFile()
        try {
            sZastupcem("hry.py", "--tls", tls.path) { vystup ->
                // First the trust store flags for the JVM, then the server's address.
                val jvm = vystup.readLine()
                val hry = Regex("Seznam her na (https://\\S+)").find(vystup.readLine())!!.groupValues[1]
                val d = domov()
                val b = spust(d, "radek:Hra", "nabidka", "zavri", vlastnosti = jvm.removePrefix("JVM:").trim()
                    .split(' ') + listOf("-Dcyranix.stranka=Titulky", "-Dcyranix.hry.url=$hry/hlaseni.json"))
                assertTrue("Greyford Riders (ukázka)" in b.krok("nabidka"), b.krok("nabidka"))
                assertTrue(File(d, "CyraNixTools/hry.json").exists())
            }
        } finally {
            tls.deleteRecursively()
        }
    }
}
