package cz.cyranix.pc

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import java.awt.Component
import java.awt.Container
import java.awt.Window
import java.awt.event.MouseEvent
import java.awt.event.WindowEvent
import java.io.BufferedReader
import java.io.File
import java.nio.file.Files
import java.util.Properties
import java.util.concurrent.TimeUnit
import javax.swing.AbstractButton
import javax.swing.JButton
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JMenuItem
import javax.swing.JTextArea
import javax.swing.JTextField
import javax.swing.JWindow
import javax.swing.SwingUtilities
import kotlin.system.exitProcess

/**
 * Drives the desktop program in its own JVM for AplikaceTest: it starts the program through the
 * GUI main() and then does what a user does, one step per argument ("kind:text"), printing
 * "OK step ..." per step, or "CHYBA step" and exit code 2 when a step cannot be done in 30 s.
 *   karta:X     clicks the sidebar item X       radek:X    clicks the settings row named X
 *   vyber:X     picks X in the open popup       tlacitko:X clicks the enabled button X
 *   cekej:X     waits for a shown text with X   zaznam:X   waits for X in the log view
 *   dialog:X    answers the open dialog (X into its field, if it has one) with its first button
 *   pole:X      types X into the game window field
 *   pruh        waits for a shown subtitle strip (pruh:nahore: in the upper half of the screen)
 *   nabidka     prints the open popup's items      spi:MS     waits MS milliseconds
 *   deti        prints the pids of the started processes   zavri  closes the window
 */
object RidicAplikace {
    @JvmStatic
    fun main(args: Array<String>) {
        cz.cyranix.pc.main()
        for (krok in args) {
            val (druh, text) = krok.split(":", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            val vysledek = runCatching { udelej(druh, text) }.getOrElse { it.printStackTrace(); null }
            if (vysledek == null) {
                println("CHYBA $krok")
                exitProcess(2)
            }
            println("OK $krok $vysledek".trim())
        }
        // After "zavri" the program ends itself; otherwise the run ends here.
        if (args.lastOrNull() != "zavri") exitProcess(0)
    }

    private fun udelej(druh: String, text: String): String? = when (druh) {
        "karta" -> najdi<JLabel> { it.text.contains(text) && it.parent is PolozkaPanel }
            ?.let { klik(it.parent); "" }
        "radek" -> najdi<Radek> { (it.getComponent(0) as JLabel).text == text }?.let { klik(it); "" }
        "vyber" -> najdi<JMenuItem> { it.text.removePrefix("✔").trim() == text }
            ?.let { SwingUtilities.invokeLater(it::doClick); "" }
        "nabidka" -> najdi<JMenuItem> { true }?.let { prvni ->
            na { prvni.parent.components.filterIsInstance<JMenuItem>().joinToString("|") { it.text.removePrefix("✔").trim() } }
                .also { na { prvni.parent.isVisible = false } }
        }
        "tlacitko" -> najdi<JButton> { it.text == text && it.isEnabled }?.let { SwingUtilities.invokeLater(it::doClick); "" }
        "cekej" -> najdi<Component> { (it as? JLabel)?.text?.contains(text) == true ||
                (it as? AbstractButton)?.text?.contains(text) == true }?.let { "" }
        "zaznam" -> najdi<JTextArea>(vse = true) { it.text.contains(text) }
            ?.let { a -> na { a.text.lines().last { text in it } } }
        "dialog" -> cekej { Window.getWindows().filterIsInstance<JDialog>().firstOrNull { it.isShowing } }?.let { d ->
            na {
                val texty = vsechny(d).filterIsInstance<JLabel>().mapNotNull { it.text }.joinToString(" ")
                vsechny(d).filterIsInstance<JTextField>().firstOrNull()?.text = text
                vsechny(d).filterIsInstance<JButton>().first().doClick()
                texty
            }
        }
        "pole" -> najdi<JTextField> { true }?.let { na { it.text = text }; "" }
        "pruh" -> cekej {
            Window.getWindows().filterIsInstance<JWindow>().firstOrNull {
                it.isShowing && it.width > 1 && it.contentPane.javaClass.name.contains("Pruh") &&
                    (text != "nahore" || it.y + it.height / 2 < it.graphicsConfiguration.bounds.height / 2)
            }
        }?.let { "${it.width}x${it.height} ${it.x},${it.y}" }
        "spi" -> Thread.sleep(text.toLong()).let { "" }
        "deti" -> ProcessHandle.current().descendants().map { it.pid() }.toList().joinToString(" ")
        "zavri" -> okno()?.let { o -> na { o.dispatchEvent(WindowEvent(o, WindowEvent.WINDOW_CLOSING)) }; "" }
        else -> null
    }

    private fun okno(): JFrame? = cekej { Window.getWindows().filterIsInstance<JFrame>().firstOrNull { it.isShowing } }

    private fun <T> na(f: () -> T): T {
        var v: T? = null
        SwingUtilities.invokeAndWait { v = f() }
        @Suppress("UNCHECKED_CAST") return v as T
    }

    private fun <T> cekej(f: () -> T?): T? {
        val konec = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < konec) {
            na(f)?.let { return it }
            Thread.sleep(200)
        }
        return null
    }

    private fun vsechny(c: Component): List<Component> =
        listOf(c) + ((c as? Container)?.components?.flatMap { vsechny(it) } ?: emptyList())

    /** The first component of type T that is shown (or, with [vse], that exists) in any window. */
    private inline fun <reified T : Component> najdi(vse: Boolean = false, crossinline f: (T) -> Boolean): T? {
        okno() ?: return null
        return cekej {
            Window.getWindows().filter { it.isShowing }.flatMap { vsechny(it) }
                .filterIsInstance<T>().firstOrNull { (vse || it.isShowing) && f(it) }
        }
    }

    /**
     * A user's click: the component gets pressed, released and clicked events at its middle. Like
     * the other actions it goes through invokeLater, as one that opens a modal dialog returns only
     * when the dialog closes.
     */
    private fun klik(c: Component) = SwingUtilities.invokeLater {
        for (id in listOf(MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED))
            c.dispatchEvent(MouseEvent(c, id, System.currentTimeMillis(), 0, c.width / 2, c.height / 2, 1, false, MouseEvent.BUTTON1))
    }
}

/**
 * What the GUI tests share: a tools folder made ready once by stubs/priprava.sh, a temporary home
 * per run, and a run of the program (by default through [RidicAplikace]) in its own JVM.
 */
internal object ZkouskaAplikace {
    val stubs: File = File("stubs").absoluteFile
    private val koren: File by lazy {
        Files.createTempDirectory("aplikace").toFile().also { k ->
            Runtime.getRuntime().addShutdownHook(Thread { k.deleteRecursively() })
        }
    }
    private val nastroje: File by lazy {
        File(koren, "nastroje").also {
            val p = ProcessBuilder("bash", File(stubs, "priprava.sh").path, "cs", it.path)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            assertTrue(p.waitFor(120, TimeUnit.SECONDS) && p.exitValue() == 0, "priprava.sh failed")
        }
    }

    class Beh(val kod: Int, val vystup: String, val domov: File) {
        val nastaveni: Properties
            get() = Properties().apply {
                File(domov, "CyraNixTools/aplikace.properties").reader(Charsets.UTF_8).use { load(it) }
            }

        /** The text printed by the step, e.g. the popup's items after "nabidka". */
        fun krok(k: String): String =
            vystup.lines().firstOrNull { it.startsWith("OK $k") }?.removePrefix("OK $k")?.trim() ?: ""
    }

    /**
     * A temporary home whose tools folder holds [nastaveni] (aplikace.properties lines) and, when
     * [pripraveny], the prepared venv and model; cyranix.pc points at its folder pc with cteni.py
     * and priprava.sh from stubs/, so that recordings land in the home's folder zaznamy.
     */
    fun domov(vararg nastaveni: String, pripraveny: Boolean = true): File {
        val d = Files.createTempDirectory(koren.toPath(), "domov").toFile()
        val n = File(d, "CyraNixTools").apply { mkdirs() }
        if (pripraveny) for (x in listOf("venv", "modely"))
            Files.createSymbolicLink(File(n, x).toPath(), File(nastroje, x).toPath())
        File(n, "aplikace.properties").writeText(nastaveni.joinToString("\n"), Charsets.UTF_8)
        val pc = File(d, "pc").apply { mkdirs() }
        for (x in listOf("cteni.py", "priprava.sh"))
            Files.createSymbolicLink(File(pc, x).toPath(), File(stubs, x).toPath())
        return d
    }

    /** Starts a stand-in from stubs/ on a free port and gives [f] the lines it prints. */
    fun <T> sZastupcem(skript: String, vararg args: String, f: (BufferedReader) -> T): T {
        val p = ProcessBuilder(listOf("python3", File(stubs, skript).path, "--port", "0") + args)
            .redirectErrorStream(true).start()
        try {
            return f(p.inputStream.bufferedReader())
        } finally {
            p.destroy()
        }
    }

    /** Java command line of the program with [domov] as home and the PS5 search on loopback. */
    fun prikaz(domov: File, vlastnosti: List<String>, trida: String) = listOf(
        File(System.getProperty("java.home"), "bin/java").path, "-cp", System.getProperty("java.class.path"),
        "-Duser.home=${domov.path}", "-Dcyranix.ps5.adresa=127.0.0.4", "-Dcyranix.pc=${File(domov, "pc").path}",
    ) + vlastnosti + trida

    /** Runs [kroky] through [RidicAplikace] and checks that every step was done and the program ended with 0. */
    fun spust(domov: File, vararg kroky: String, vlastnosti: List<String> = emptyList()): Beh {
        val p = ProcessBuilder(prikaz(domov, vlastnosti, "cz.cyranix.pc.RidicAplikace") + kroky)
            .redirectErrorStream(true).start()
        val out = StringBuffer()
        val cteni = Thread { p.inputStream.bufferedReader().forEachLine { out.append(it).append('\n') } }
            .apply { start() }
        val skoncil = p.waitFor(90, TimeUnit.SECONDS)
        if (!skoncil) {
            p.descendants().forEach { it.destroyForcibly() }
            p.destroyForcibly().waitFor()
        }
        cteni.join(2000)
        assertTrue(skoncil, "the program did not end:\n$out")
        assertEquals(0, p.exitValue(), out.toString())
        return Beh(p.exitValue(), out.toString(), domov)
    }
}
