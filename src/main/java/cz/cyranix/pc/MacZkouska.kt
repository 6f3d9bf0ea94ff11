/*
 * Runs a self-test of the Mac-specific parts in one process and prints an OK or CHYBA line for
 * each check. Every check goes through zkus, which turns a thrown exception into a failure, and
 * over, which counts failures in chyb. spust runs the XML preferences parsing on any system, then
 * the Chiaki, Klíčenka and window checks only on a Mac. It returns 0 or 1 from that count. The
 * Chiaki checks and the final cleanup share one defaults domain derived from PROFIL.
 */
package cz.cyranix.pc

import javax.swing.JFrame
import javax.swing.SwingUtilities
import javax.swing.WindowConstants

/**
 * Zkouška částí CyraNix pro Mac v jednom procesu.
 *
 * Nic se tady nepředpokládá: každá věc se po zápisu zase načte a porovná
 * s tím, co žádáme.
 */
object MacZkouska {

    /**
     * Passed to MacPredvolby.domena to get the domain that chiaki() writes and spust() deletes, so
     * both must use this same name.
     */
    const val PROFIL = "cyranix-zkouska"
    const val KONZOLE = "PS5-Zkouska"

    /**
     * Running count of failed checks; spust turns it into the exit code and never resets it.
     */
    private var chyb = 0

    private fun over(co: String, ok: Boolean, podrobnosti: String = "") {
        if (!ok) chyb++
        val znacka = if (ok) "OK    " else "CHYBA "
        println("$znacka$co${if (podrobnosti.isEmpty()) "" else " · $podrobnosti"}")
    }

    /**
     * Catching Throwable makes one broken check report a failure, with the exception text as
     * details, instead of stopping the remaining checks.
     */
    private fun zkus(co: String, f: () -> Pair<Boolean, String>) {
        val vysledek = try { f() }
        catch (e: Throwable) { false to e.toString() }
        over(co, vysledek.first, vysledek.second)
    }

    /** Čtení výpisu předvoleb z XML a převod hodnot na parametry pro `defaults`. */
    private fun predvolbyZXml() {
        zkus("předvolby: čtení výpisu") {
            val plist = """<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE plist PUBLIC "-//Apple//DTD PLIST 1.0//EN" "http://www.apple.com/DTDs/PropertyList-1.0.dtd">
<plist version="1.0">
<dict>
	<key>registered_hosts.1.rp_key</key>
	<data>
	AAECAwQFBgcICQoLDA0ODw==
	</data>
	<key>registered_hosts.1.server_nickname</key>
	<string>PS5 &amp; spol.</string>
	<key>registered_hosts.size</key>
	<integer>1</integer>
	<key>settings.fullscreen</key>
	<true/>
	<key>settings.zoom</key>
	<real>1.5</real>
	<key>vnorene</key>
	<dict><key>a</key><string>b</string></dict>
</dict>
</plist>""".trimIndent()
            // The parsed map is expected to hold integer as Long, real as Double, true as Boolean,
            // data as ByteArray and strings with entities such as &amp; unescaped.
            val d = MacPredvolby.zXml(plist)
            // parametry is expected to render bytes as lowercase two-digit hex, so 0, 10 and -1
            // give "000aff", with -1 read as unsigned ff.
            val ok = (d["registered_hosts.1.rp_key"] as? ByteArray)?.contentEquals(ByteArray(16) { it.toByte() }) == true
                && d["registered_hosts.1.server_nickname"] == "PS5 & spol."
                && d["registered_hosts.size"] == 1L
                && d["settings.fullscreen"] == true
                && d["settings.zoom"] == 1.5
                && "vnorene" !in d // zanořené slovníky se do výsledku nedostanou
                && MacPredvolby.parametry(byteArrayOf(0, 10, -1)) == listOf("-data", "000aff")
                && MacPredvolby.parametry(7) == listOf("-int", "7")
            // The detail reports how many top-level keys were kept.
            ok to "${d.size} hodnot"
        }
    }

    /**
     * Each call makes a different console: the last MAC byte and each rp_key byte depend on
     * posledni. For posledni 2 the key bytes are 2, 9, 16 and so on, from i*7+2. The wake value is
     * "1a2b3c4d" as text, zero-padded to 16 bytes.
     */
    private fun konzole(jmeno: String, posledni: Int) = Registrace.Konzole(
        jmeno,
        byteArrayOf(0, 0x11, 0x22, 0x33, 0x44, posledni.toByte()),
        "1a2b3c4d".toByteArray().copyOf(16),
        ByteArray(16) { (it * 7 + posledni).toByte() },
        2,
        mapOf("ap_ssid" to "sit", "ap_bssid" to "001122334455", "ap_key" to "@heslo", "ap_name" to "PS5")
    )

    private fun chiaki() {
        val domena = MacPredvolby.domena(PROFIL)
        // Clearing the domain first keeps leftover hosts from an earlier run out of the size and
        // index checks below.
        prikaz(arrayOf("/usr/bin/defaults", "delete", domena))

        zkus("chiaki-ng: zápis a čtení spárované konzole") {
            Chiaki.uloz(konzole(KONZOLE, 1), PROFIL)
            Chiaki.uloz(konzole(KONZOLE, 1), PROFIL) // druhý průchod nesmí zdvojit ani přepsat
            Chiaki.uloz(konzole("PS5-Druha", 2), PROFIL)

            val nazpatek = Chiaki.konzole(PROFIL)
            val klice = MacPredvolby.nacti(domena)
            // The test requires the stored ap_key to read back as "@@heslo", with its leading @
            // doubled, and needs the second console to land at index 2.
            val ok = nazpatek.map { it.jmeno } == listOf(KONZOLE, "PS5-Druha") &&
                nazpatek[0].probuzeni == 0x1a2b3c4dUL &&
                klice["registered_hosts.size"] == 2L &&
                klice["registered_hosts.1.target"] == 1000100L &&
                klice["registered_hosts.1.rp_key_type"] == 2L &&
                klice["registered_hosts.1.ap_key"] == "@@heslo" &&
                (klice["registered_hosts.1.server_mac"] as? ByteArray)?.size == 6 &&
                (klice["registered_hosts.2.rp_key"] as? ByteArray)?.contentEquals(ByteArray(16) { (it * 7 + 2).toByte() }) == true
            ok to nazpatek.joinToString { it.jmeno }
        }

        zkus("chiaki-ng: profil čtečky bez zvuku") {
            Chiaki.pripravProfil(PROFIL)
            val klice = MacPredvolby.nacti(domena)
            (klice["settings.audio_volume"] == 0L && klice["settings.window_type"] == "Selected Resolution") to
                "hlasitost ${klice["settings.audio_volume"]}"
        }
    }

    private fun klicenka() {
        zkus("Klíčenka: uložení, čtení a smazání") {
            val ucet = "zkouska"
            val hodnota = "0123abcd-4567-89ef-0000-zkouska:fx"
            MacKlicenka.smaz(ucet)
            val ulozeno = MacKlicenka.uloz(ucet, hodnota)
            val nazpatek = MacKlicenka.nacti(ucet)
            MacKlicenka.smaz(ucet)
            (ulozeno && nazpatek == hodnota && MacKlicenka.nacti(ucet) == null) to ""
        }
    }

    /** Systémové zjištění oken a polohy okna. */
    private fun okna() {
        zkus("okna: seznam od systému") {
            val seznam = MacOkna.seznam()
            seznam.isNotEmpty() to
                "${seznam.size} oken · Nahrávání obrazovky ${if (MacOkna.povoleno()) "povoleno" else "nepovoleno"}"
        }

        // Zkušební okno, jehož polohu má systém najít.
        var okno: JFrame? = null
        // Builds and shows the window on the Swing thread and waits for that, so the window exists
        // before the pause and the measurement.
        SwingUtilities.invokeAndWait {
            okno = zkusebniOkno().also {
                it.setLocation(60, 80)
                it.isVisible = true
            }
        }
        // Gives the window system time to list the new window before it is queried.
        Thread.sleep(2500)

        zkus("okna: poloha okna hry") {
            // Looks up the window by this process's own pid, so it should find the test window.
            val oblast = OknoHry("pid:${ProcessHandle.current().pid()}").oblast()
            val m = meritko()
            // okno is set inside invokeAndWait above, so it is non-null here.
            val ocekava = okno!!.contentPane.locationOnScreen
            val velikost = okno!!.contentPane.size
            // The system rectangle is divided by the scale before comparing with Swing's points.
            // It may differ by 3 horizontally and 6 vertically.
            val ok = oblast != null &&
                Math.abs(oblast.x / m - ocekava.x) <= 3 &&
                Math.abs(oblast.y / m - ocekava.y) <= 6 &&
                Math.abs(oblast.w / m - velikost.width) <= 3 &&
                Math.abs(oblast.h / m - velikost.height) <= 6
            ok to "systém $oblast · Swing ${ocekava.x},${ocekava.y} ${velikost.width}×${velikost.height} · měřítko $m"
        }

        zkus("okna: nabídka Vybrat okno") {
            val seznam = otevrenaOkna()
            // Always reported as passing; it only lists up to six window names.
            true to "${seznam.size}: ${seznam.take(6).joinToString(" | ")}"
        }

        zkus("pruh: okno pruhu (myš skrz, nad ostatními)") {
            val pruh = Pruh { celaObrazovka() }
            pruh.zkouska()
            Thread.sleep(2500)

            // Passes only if MacPruh.stav reads "nastaveno" and the bar has a rectangle.
            val polozen = MacPruh.stav == "nastaveno" && pruh.obdelnik() != null
            polozen to "${MacPruh.stav} · ${pruh.obdelnik()}"
        }

        SwingUtilities.invokeAndWait { okno?.dispose() }
    }

    /**
     * A fixed 1280×760 window whose caption is centred by x = (width − text width) / 2, 70 px
     * above the bottom.
     */
    fun zkusebniOkno(): JFrame = JFrame("CyraNix zkouska").apply {
        contentPane = object : javax.swing.JComponent() {
            override fun paintComponent(g: java.awt.Graphics) {
                g.color = java.awt.Color(30, 40, 60)
                g.fillRect(0, 0, width, height)
                val g2 = g.hladce()
                g2.color = java.awt.Color.WHITE
                g2.font = java.awt.Font(Os.PISMO, java.awt.Font.BOLD, 34)
                val napis = "Where are you going tonight?"
                g2.drawString(napis, (width - g2.fontMetrics.stringWidth(napis)) / 2, height - 70)
            }
        }
        setSize(1280, 760)
        defaultCloseOperation = WindowConstants.DISPOSE_ON_CLOSE
    }

    /** Vrátí odchodový kód: 0 vše v pořádku, jinak 1. */
    fun spust(nechat: Boolean): Int {
        println("CyraNix – zkouška částí pro Mac (${System.getProperty("os.name")} ${System.getProperty("os.version")}, ${System.getProperty("os.arch")})")
        predvolbyZXml()
        if (!Os.mac) {
            println("Není Mac – zbytek se přeskakuje.")
            return if (chyb == 0) 0 else 1
        }
        chiaki()
        klicenka()
        okna()

        // With nechat true the test domain is left in place for inspection.
        if (!nechat) prikaz(arrayOf("/usr/bin/defaults", "delete", MacPredvolby.domena(PROFIL)))
        println(if (chyb == 0) "VŠE V POŘÁDKU" else "CHYB: $chyb")
        return if (chyb == 0) 0 else 1
    }
}
