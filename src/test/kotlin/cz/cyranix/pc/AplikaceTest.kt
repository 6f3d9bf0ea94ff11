package cz.cyranix.pc

import cz.cyranix.pc.ZkouskaAplikace.domov
import cz.cyranix.pc.ZkouskaAplikace.prikaz
import cz.cyranix.pc.ZkouskaAplikace.sZastupcem
import cz.cyranix.pc.ZkouskaAplikace.spust
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.awt.GraphicsEnvironment
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** The desktop program started as its main() starts it: cards, preparation, the command line, the game catalogue. */
class AplikaceTest {
    @BeforeEach
    fun displej() = assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)")

    @Test
    fun snimekSavesEachCardAndTheTestStripThenEnds() {
        val d = domov()
        val slozka = File(d, "snimky")
        // The cyranix.snimek property makes the program save its pictures and quit by itself. Its
        // output is discarded, and it must exit with 0 within 60 s.
        val p = ProcessBuilder(prikaz(d, listOf("-Dcyranix.snimek=${slozka.path}"), "cz.cyranix.pc.AplikaceKt"))
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), "the program did not end")
        assertEquals(0, p.exitValue())
        // One PNG per card, named okno-<card>.png, each at least 700×400.
        val karty = listOf("Domů", "Titulky", "Nastavení").map { ImageIO.read(File(slozka, "okno-$it.png")) }
        karty.forEach { assertTrue(it.width >= 700 && it.height >= 400, "${it.width}x${it.height}") }
        // Each card shows something else.
        val pixely = karty.map { it.getRGB(0, 0, it.width, it.height, null, 0, it.width).toList() }
        // Three distinct pixel lists means no two cards render identically.
        assertEquals(3, pixely.toSet().size)
        val pruh = ImageIO.read(File(slozka, "pruh.png"))
        assertTrue(pruh.width > 300 && pruh.height > 20, "${pruh.width}x${pruh.height}")
    }

    @Test
    fun pripravaRunsTheScriptAndHomeThenShowsReady() {
        // The home starts unprepared. Pressing Připravit must end in Připraveno and leave a venv
        // python and the en_cs model folder.
        val b = spust(domov(pripraveny = false), "cekej:Chybí příprava", "tlacitko:Připravit",
            "cekej:Připraveno", "karta:Nastavení", "radek:Záznam", "zaznam:Příprava hotová", "zavri")
        assertTrue(File(b.domov, "CyraNixTools/venv/bin/python3").exists())
        assertTrue(File(b.domov, "CyraNixTools/modely/en_cs").isDirectory)
    }

    @Test
    fun prikazRunsTheCommandLineReaderInsteadOfTheWindow() {
        // The cyranix.prikaz property carries the command-line arguments, so the reader runs on
        // the console instead of opening the window.
        val p = ProcessBuilder(prikaz(domov(), listOf("-Dcyranix.prikaz=--jazyk cs,--vystup pc"), "cz.cyranix.pc.AplikaceKt"))
            .redirectErrorStream(true).start()
        val radky = mutableListOf<String>()
        try {
            val cteni = p.inputStream.bufferedReader()
            val konec = System.currentTimeMillis() + 30_000
            // Lines are read until one holds an arrow, 30 s pass, or the stream ends (readLine
            // gives null).
            while (System.currentTimeMillis() < konec && radky.none { "→" in it }) radky += cteni.readLine() ?: break
        } finally {
            // The process is stopped in finally, so it does not outlive the test when reading
            // fails.
            p.destroy()
            p.waitFor(10, TimeUnit.SECONDS)
        }
        assertTrue(radky.any { "Běží ukázka" in it }, radky.joinToString("\n"))
        assertTrue(radky.any { "Marek: We need money" in it && "→" in it }, radky.joinToString("\n"))
    }

    @Test
    fun gameCatalogueIsPreparedAtStart() {
        val tls = Files.createTempDirectory("hry").toFile()
        try {
            sZastupcem("hry.py", "--tls", tls.path) { vystup ->
                // First the trust store flags for the JVM, then the server's address.
                val jvm = vystup.readLine()
                // The second line holds the catalogue server's https base. The program fetches
                // hlaseni.json from it.
                val hry = Regex("Seznam her na (https://\\S+)").find(vystup.readLine())!!.groupValues[1]
                val d = domov()
                // The JVM line's flags are split on spaces and passed to the program with the
                // Titulky page and the catalogue address.
                val b = spust(d, "radek:Hra", "nabidka", "zavri", vlastnosti = jvm.removePrefix("JVM:").trim()
                    .split(' ') + listOf("-Dcyranix.stranka=Titulky", "-Dcyranix.hry.url=$hry/hlaseni.json"))
                assertTrue("Greyford Riders (ukázka)" in b.krok("nabidka"), b.krok("nabidka"))
                // The fetched catalogue is kept as CyraNixTools/hry.json.
                assertTrue(File(d, "CyraNixTools/hry.json").exists())
            }
        } finally {
            // The trust store folder is removed even when the test fails.
            tls.deleteRecursively()
        }
    }
}
