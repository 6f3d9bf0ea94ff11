package cz.cyranix.pc

import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.GraphicsEnvironment
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * An absolute path, so stub paths handed to child processes do not depend on a working folder.
 */
private val STUBS = File("stubs").absoluteFile

/** A running process (the reader or a stand-in) and its output, line by line. */
private class Beh(val p: Process) {
    /**
     * Appended by the reader thread while cekej scans it; a copy-on-write list lets both work at
     * the same time.
     */
    val radky = CopyOnWriteArrayList<String>()
    // destroy() closes the stream under the reading thread.
    init { Thread { runCatching { p.inputStream.bufferedReader().forEachLine { radky += it } } }.apply { isDaemon = true }.start() }

    /** The first line that matches, waiting up to [sekund]. */
    fun cekej(sekund: Long = 15, co: (String) -> Boolean): String? {
        val konec = System.currentTimeMillis() + sekund * 1000
        // Polls every 50 ms. A line printed before the call also matches, because the whole list
        // is searched.
        while (System.currentTimeMillis() < konec) { radky.firstOrNull(co)?.let { return it }; Thread.sleep(50) }
        return null
    }

    /**
     * If the process still runs after 20 s, exitValue throws IllegalThreadStateException and the
     * test fails there.
     */
    fun konec(): Int { p.waitFor(20, TimeUnit.SECONDS); return p.exitValue() }
    override fun toString() = radky.joinToString("\n")
}

/**
 * LOCALAPPDATA is removed from the child's environment before the extra variables are added.
 * Standard error is merged into the collected lines.
 */
private fun spust(cmd: List<String>, env: Map<String, String> = emptyMap()) =
    Beh(ProcessBuilder(cmd).redirectErrorStream(true).apply { environment().remove("LOCALAPPDATA"); environment() += env }.start())

/** The program's own start, with the home folder (so the tools folder) and cyranix.pc under [domov]. */
private fun program(domov: File, vararg args: String, vlastnosti: List<String> = emptyList(), env: Map<String, String> = emptyMap()) =
    spust(listOf(File(System.getProperty("java.home"), "bin/java").path, "-Duser.home=$domov", "-Dcyranix.pc=${File(domov, "pc")}") +
        vlastnosti + listOf("-cp", System.getProperty("java.class.path"), "cz.cyranix.pc.MainKtKt") + args, env)

private fun stand(nazev: String, vararg args: String) = spust(listOf("python3", "-u", File(STUBS, nazev).path) + args)

/** The reader with the stand-in helper and a (stand-in) model for Czech in the tools folder. */
private fun ctecka(domov: File, vararg args: String, vlastnosti: List<String> = emptyList(), env: Map<String, String> = emptyMap()): Beh {
    // Creates the Czech model folder, so the reader finds a model for its default language.
    File(domov, "CyraNixTools/modely/en_cs/zastupny").mkdirs()
    return program(domov, "--python", "python3", "--pomocnik", File(STUBS, "cteni.py").path, *args, vlastnosti = vlastnosti, env = env)
}

/** Reader runs: the demo with each output, record, DeepL and the game catalogue. */
class CteckaBehTest {
    /**
     * Each test gets a fresh home, so tools, records and memory files never leak between tests.
     */
    @TempDir lateinit var domov: File
    private val behy = mutableListOf<Beh>()
    /**
     * Registers a run so that zastav destroys it after the test.
     */
    private fun Beh.hlidej() = also { behy += it }

    @BeforeEach fun displej() = assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)")
    /**
     * Destroys every tracked run and waits up to 5 s for each, including runs that already ended.
     */
    @AfterEach fun zastav() = behy.forEach { it.p.destroy(); it.p.waitFor(5, TimeUnit.SECONDS) }

    @Test
    fun demoShowsTranslatedSubtitlesRecordsThemAndRozborReadsTheRecord() {
        val r = ctecka(domov, "--zaznam").hlidej()
        // With no language given, the demo line must appear with its translation after the arrow.
        assertNotNull(r.cekej { it.endsWith("Marek: We need money, Jonas.  →  Marek: We need money, Jonas.") }, "$r")
        r.p.destroy(); r.p.waitFor(5, TimeUnit.SECONDS)
        // Stopped like Ctrl+C, the reader still saves what it translated.
        assertTrue(File(domov, "CyraNixTools/pamet-cs-all.txt").readText().contains("We need money, Jonas."))
        // Exactly one recording folder is expected, holding zaznam.txt.
        val zaznam = File(domov, "zaznamy").listFiles()!!.single().resolve("zaznam.txt").readText()
        // The record must hold a CTENI line with a time in ms and the 1920×1080 size, and the line
        // that was taken.
        assertTrue(Regex("CTENI \\d+ ms 1920×1080 \\| \\[").containsMatchIn(zaznam) && zaznam.contains("| vzato: Marek: We need money, Jonas."), zaznam)

        // --rozbor reads that record and must exit with 0.
        val rozbor = program(domov, "--rozbor").hlidej()
        assertEquals(0, rozbor.konec())
        // The summary line needs nonzero counts for reads and same results, and zero for differing
        // ones.
        assertNotNull(rozbor.cekej(1) { it.matches(Regex("Čtení: [1-9]\\d* · stejně [1-9]\\d* · jinak 0 · .*")) }, "$rozbor")
    }

    @Test
    fun tvGetsSettingsStatusAndSubtitlesAndItsChangeAndLogReachTheReader() {
        // Binding port 0 and closing the socket gives a port number to hand to the reader.
        val port = ServerSocket(0).use { it.localPort }
        val r = ctecka(domov, "--vystup", "oboje", "--port", "$port").hlidej()
        assertNotNull(r.cekej { "naslouchám na portu $port" in it }, "$r")
        val tv = stand("tv.py", "--url", "ws://127.0.0.1:$port/", "--zmen", "poloha=nahore", "--zaznam", "ahoj z televize", "--sekund", "8").hlidej()
        for (typ in listOf("nastaveni", "stav", "titulek"))
            assertNotNull(tv.cekej { it.startsWith("{\"typ\":\"$typ\"") }, "$typ: $tv")
        // The reader logs the TV's change by the setting's English name, Position.
        assertNotNull(r.cekej { it.endsWith("TV: změna vzhledu Position") }, "$r")
        // The TV's log line is written to tv-zaznam.txt under the tools folder.
        assertTrue(File(domov, "CyraNixTools/tv-zaznam.txt").readText().contains("ahoj z televize"))
    }

    @Test
    fun deeplKeyFromFileTranslatesThroughTheStandIn() {
        val deepl = stand("deepl.py", "--port", "0").hlidej()
        val url = Regex("http://127\\.0\\.0\\.1:\\d+").find(deepl.cekej { "DeepL stand-in" in it }!!)!!.value
        // The key file ends in a newline; the reader must still use the key.
        val klic = File(domov, "klic.txt").apply { writeText("00000000-0000-4000-8000-000000000001:fx\n") }
        val r = ctecka(domov, "--deepl-klic", klic.path, "--deepl", vlastnosti = listOf("-Dcyranix.deepl.url=$url")).hlidej()
        assertNotNull(r.cekej { it.endsWith("Marek: We need money, Jonas.  →  Marek: [CS] We need money, Jonas.") }, "$r")
    }

    @Test
    fun gameFromTheCatalogueWithMenuAndSubtitlesOnly() {
        val hry = stand("hry.py", "--port", "0", "--tls", File(domov, "tls").path).hlidej()
        // The first line starting with JVM: carries the trust store flags, split on spaces and
        // passed to the reader's JVM.
        val jvm = hry.cekej(20) { it.startsWith("JVM: ") }!!.removePrefix("JVM: ").split(' ')
        val url = Regex("https://127\\.0\\.0\\.1:\\d+/hlaseni\\.json").find(hry.cekej { "konfigurace" in it }!!)!!.value
        // The stand-in's demo game shows its pause menu from the start.
        val r = ctecka(domov, "--hra", "greyford", "--menu", "--jen-titulky", "--zaznam",
            vlastnosti = jvm + "-Dcyranix.hry.url=$url", env = mapOf("CTENI_PAUZA" to "0")).hlidej()
        // The catalogue is reported as new, with its version and game count.
        assertNotNull(r.cekej { it == "Seznam her: novy 3 (2 her)" }, "$r")
        assertNotNull(r.cekej { "menu pause: Resume, Options, Save Game, Load Game, Quit to Title" in it }, "$r")
        val zaznam = File(domov, "zaznamy").listFiles()!!.single().resolve("zaznam.txt").readText()
        // The record header lists the game and which of pokyny, úkol and menu are on.
        assertTrue(zaznam.contains("hra greyford · pokyny ne · úkol ne · menu ano"), zaznam)
    }
}

/** The one-off commands and the usage. */
class MainKtTest {
    @TempDir lateinit var domov: File

    @BeforeEach fun displej() = assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)")

    @Test
    fun testWindowMacSelfTestAndUsage() {
        // --zkouska-okno exits with 0 after printing the window's pid line.
        val okno = program(domov, "--zkouska-okno", "1")
        assertEquals(0, okno.konec())
        assertNotNull(okno.cekej(1) { it.startsWith("OKNO pid:") }, "$okno")
        // A bad --vystup no longer blocks the self-test; off a Mac only its plist part runs.
        val mac = program(domov, "--vystup", "x", "--zkouska-mac")
        assertEquals(0, mac.konec())
        assertNotNull(mac.cekej(1) { it.startsWith("OK    předvolby") }, "$mac")
        // Each bad value, for --vystup or --port, ends with exit code 2 and the usage text.
        for (spatne in listOf(arrayOf("--vystup", "x"), arrayOf("--port", "x"))) {
            val b = program(domov, *spatne)
            assertEquals(2, b.konec(), "$b")
            assertNotNull(b.cekej(1) { it.startsWith("Použití:") }, "$b")
        }
    }

    @Test
    fun missingModelEndsInErrorWithItsMessage() {
        // There is no model folder for xx, so the reader exits with 1 and names the missing
        // language.
        val r = ctecka(domov, "--jazyk", "xx")
        assertEquals(1, r.konec())
        assertNotNull(r.cekej(1) { it.endsWith("Chyba: chybí překladový model pro jazyk xx") }, "$r")
    }

    @Test
    fun findsTheStandInPs5() {
        // An address of its own on loopback, so that parallel runs do not share UDP 9302.
        val adresa = "127.77.${(1..254).random()}.${(1..254).random()}"
        val ps5 = stand("ps5.py", "--adresa", adresa, "--jmeno", "PS5-Test")
        try {
            assertNotNull(ps5.cekej { adresa in it }, "$ps5")
            // --hledej-ps5 searches at the given address, prints what it finds and exits with 0.
            val r = program(domov, "--hledej-ps5", vlastnosti = listOf("-Dcyranix.ps5.adresa=$adresa"))
            assertEquals(0, r.konec())
            assertNotNull(r.cekej(1) { it.endsWith("PS5 PS5-Test · $adresa · klidový režim") }, "$r")
        } finally { ps5.p.destroy() }
    }
}
