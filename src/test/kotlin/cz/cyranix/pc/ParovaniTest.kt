package cz.cyranix.pc

import cz.cyranix.core.LoginServer
import cz.cyranix.core.PhoneLogin
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Component
import java.awt.Container
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.Window
import java.awt.datatransfer.StringSelection
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JButton
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JTextField
import javax.swing.SwingUtilities

/** The pairing dialog as Aplikace.sparovat opens it, walked against stubs/ps5.py and stubs/psn.py. */
class ParovaniTest {
    // A loopback address of its own, so that parallel runs do not share the PS5's fixed ports.
    private val adresaPs5 = "127.78.${(1..254).random()}.${(1..254).random()}"
    @TempDir
    lateinit var slozka: File

    /**
     * The windows that Parovani opened, found by comparing the window list before and after its
     * creation. They are disposed after the test.
     */
    private val okna = mutableListOf<Window>()

    @AfterEach
    fun uklid() {
        // Disposing runs on the event thread, as Swing requires.
        SwingUtilities.invokeAndWait { okna.forEach { it.dispose() } }
        System.clearProperty("cyranix.ps5.adresa")
        System.clearProperty("cyranix.psn.url")
    }

    /**
     * Flattens the component tree depth-first, each container followed by everything inside it.
     */
    private fun vse(c: Container): List<Component> = c.components.flatMap { listOf(it) + if (it is Container) vse(it) else emptyList() }

    /**
     * Runs f on the event thread and keeps its value or exception. The exception is rethrown on
     * the calling thread, so failures reach the test.
     */
    private fun <T> naEdt(f: () -> T): T {
        var r: Result<T>? = null
        SwingUtilities.invokeAndWait { r = runCatching(f) }
        return r!!.getOrThrow()
    }

    /**
     * Polls every 50 ms for up to 10 s. On timeout it fails with the labels the dialog shows at
     * that moment.
     */
    private fun cekej(co: String, podminka: () -> Boolean) {
        val konec = System.currentTimeMillis() + 10_000
        while (!podminka()) {
            check(System.currentTimeMillis() < konec) { "not reached: $co; the dialog shows ${texty()}" }
            Thread.sleep(50)
        }
    }

    /**
     * Exactly one dialog must be among the collected windows.
     */
    private fun dialog() = okna.filterIsInstance<JDialog>().single()
    private fun texty() = naEdt { vse(dialog().contentPane).filterIsInstance<JLabel>().filter { it.isShowing }.map { it.text } }
    /**
     * Only a button that is showing and enabled, with exactly this text, counts.
     */
    private fun tlacitko(text: String) = vse(dialog().contentPane).filterIsInstance<JButton>()
        .firstOrNull { it.isShowing && it.isEnabled && it.text == text }
    private fun klikni(text: String) {
        // Waits until such a button exists before clicking it, since steps enable their buttons
        // after background work.
        cekej("button $text") { naEdt { tlacitko(text) != null } }
        naEdt { tlacitko(text)!!.doClick() }
    }
    private fun ukazuje(text: String) = cekej(text) { text in texty() }

    /** Signs [ucet] in at the PSN stand-in as the browser would, returning the redirect page's address. */
    private fun prihlas(ucet: String): String {
        val c = URI(PsnPc.prihlaseni).toURL().openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header of the redirect can be read.
        c.instanceFollowRedirects = false
        c.doOutput = true
        // The redirect address is taken from the sign-in link's query, up to the next parameter.
        val zpet = PsnPc.prihlaseni.substringAfter("redirect_uri=").substringBefore('&')
        c.outputStream.use { it.write(PhoneLogin.form(mapOf("online_id" to ucet, "redirect_uri" to zpet)).toByteArray()) }
        return c.getHeaderField("Location").also { c.disconnect() }
    }

    private fun odesli(url: String, form: String?): String {
        val c = URI(url).toURL().openConnection() as HttpURLConnection
        // With a form the request is sent as a POST carrying it in the body; without one it stays
        // a GET.
        if (form != null) { c.doOutput = true; c.outputStream.use { it.write(form.toByteArray()) } }
        return c.inputStream.use { String(it.readBytes()) }
    }

    @Test
    fun findsTheConsoleSignsInByPhoneAndBrowserAndPairsWithThePin() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)")
        assumeFalse(Os.windows || Os.mac, "would store the stand-in console in this user's chiaki-ng settings")
        PythonZastupce("ps5.py", "--adresa", adresaPs5, "--stav", "ready", "--pin", "12345678").use { ps5 ->
        PythonZastupce("psn.py", "--port", "0", "--ucet", "Hrac_Telefon=4820193847561029384",
            "--ucet", "Hrac_Prohlizec=4820193847561029385").use { psn ->
            ps5.radek("párování na tcp://")
            System.setProperty("cyranix.ps5.adresa", adresaPs5)
            System.setProperty("cyranix.psn.url", psn.radek("http://").substringAfter(" na ").substringBefore(' '))
            val log = CopyOnWriteArrayList<String>()
            lateinit var par: Parovani
            naEdt {
                // Windows that exist before are excluded, so only those the dialog creates are
                // tracked.
                val pred = Window.getWindows().toSet()
                par = Parovani(JFrame(), Nastaveni(File(slozka, "aplikace.properties")), { log += it }) {}
                okna += Window.getWindows().filter { it !in pred }
            }

            // 1: the console answers the search.
            ukazuje("PS5-Zastupna · zapnutá · $adresaPs5")
            klikni("Pokračovat")

            // 2a: the phone page (what the QR holds) with the sign-in link; the redirect address posted back.
            val server = Parovani::class.java.getDeclaredField("server").apply { isAccessible = true }.get(par) as LoginServer
            val stranka = PhoneLogin.pageUrl(PhoneLogin.Target("127.0.0.1", server.port, server.key))
            // The phone page must hold the sign-in link in escaped form.
            assertTrue(PhoneLogin.esc(PsnPc.prihlaseni) in odesli(stranka, null))
            // Posts the redirect address in the url field, as the phone would.
            val odpoved = odesli(stranka, "url=" + URLEncoder.encode(prihlas("Hrac_Telefon"), "UTF-8"))
            assertTrue("class=\"ok\"" in odpoved, odpoved)
            ukazuje("Účet · Hrac_Telefon")

            // 2b: another account through this PC's browser: the copied redirect address is picked up.
            klikni("Jiný účet")
            ukazuje("Účet · čeká na přihlášení")
            val adresa = prihlas("Hrac_Prohlizec")
            // Placing the address on the clipboard is enough for the dialog to take it, as the
            // next wait checks.
            naEdt { Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(adresa), null) }
            ukazuje("Účet · Hrac_Prohlizec")
            klikni("Pokračovat")

            // 3: a wrong PIN, then the one the console shows.
            val pin = naEdt { vse(dialog().contentPane).filterIsInstance<JTextField>().single() }
            naEdt { pin.text = "11111111" }
            klikni("Spárovat")
            ukazuje("Kód · nesouhlasí · opsat nový z PS5")
            // The right PIN is entered with a space in it, and pairing still succeeds.
            naEdt { pin.text = "1234 5678" }
            // The paired console then goes to Chiaki.uloz, which writes the Windows registry or the Mac's
            // defaults: here it ends there, in the pairing thread.
            val chyby = CopyOnWriteArrayList<Throwable>()
            // Uncaught exceptions from the pairing thread are collected here. The previous handler
            // is restored in finally.
            val predtim = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { _, e -> chyby += e }
            try {
                klikni("Spárovat")
                ps5.radek("párování: účet 09076610c4c4e442 spárován")
                cekej("Chiaki.uloz") { chyby.isNotEmpty() }
            } finally {
                Thread.setDefaultUncaughtExceptionHandler(predtim)
            }
            assertTrue("Párování: PS5 odpověděla 200" in log, "$log")
            // The single caught error must come from inside Chiaki.uloz, which shows pairing got
            // that far.
            assertTrue(chyby.single().stackTrace.any { it.className == Chiaki::class.java.name && it.methodName == "uloz" })
        } }
    }
}
