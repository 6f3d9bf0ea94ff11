/*
 * Runs a non-modal pairing wizard with three steps: find a console on the network, get a verified
 * account, then register with the code shown on the console. A 700 ms Swing timer calls tik(),
 * which refreshes the status row of the current step and enables or disables the shared Continue
 * button. ukaz() rebuilds the whole panel when the step changes. Background threads for search,
 * account check and pairing set @Volatile fields and return to the event thread through
 * SwingUtilities.invokeLater. While step 2 has no account, a local LoginServer serves a phone page
 * reached by QR code, and the clipboard is polled for a pasted redirect address.
 */
package cz.cyranix.pc

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import cz.cyranix.core.Lang
import cz.cyranix.core.LoginServer
import cz.cyranix.core.PhoneLogin
import cz.cyranix.core.Ps5
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Desktop
import java.awt.Dimension
import java.awt.FlowLayout
import java.awt.Toolkit
import java.awt.datatransfer.DataFlavor
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.awt.image.BufferedImage
import java.io.File
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.URI
import java.util.Collections
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.ImageIcon
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JProgressBar
import javax.swing.JTextField
import javax.swing.SwingUtilities
import javax.swing.Timer
import javax.swing.border.EmptyBorder

/**
 * Průvodce párováním s PS5 ve třech krocích: 1) PS5 v síti, 2) účet PlayStation (telefonem přes QR
 * nebo přihlášením v prohlížeči tohoto PC), 3) kód z PS5.
 */
class Parovani(
    private val vlastnik: JFrame,
    private val nast: Nastaveni,
    private val log: (String) -> Unit,
    /** true = účet pro čtečku: CyraNix (druhý uživatel na PS5), ne ten hlavní ani herní. */
    private val ctecka: Boolean = false,
    /** Volá se při zavření okna (i křížkem). */
    private val zavreno: () -> Unit = {},
    private val hotovo: (ps5: String) -> Unit,
) {
    // Shared helpers and constants that need no wizard state: the phone page HTML, the local
    // address lookup, QR rendering and the coloured dots used in labels.
    companion object {
        /**
         * Coloured dots for HTML labels: blue marks the CyraNix account, green the game account.
         */
        const val MODRA = "<font color='#5AA9FF'>●</font>"
        const val ZELENA = "<font color='#4ADE80'>●</font>"

        /** Skript stránky pro telefon: odeslání formuláře bez přenačtení a zavření karty přihlášení. */
        private const val SKRIPT = "<script>(function(){var u=document.getElementById('u'),f=u.form,l=document.getElementById('l'),b=f.querySelector('button'),busy=false;l.addEventListener('click',function(e){var w=null;try{w=window.open(l.href,'_blank')}catch(x){}if(w){window.sonyTab=w;e.preventDefault()}});function send(){if(busy)return;busy=true;b.style.opacity='.5';var x=new XMLHttpRequest();x.open('POST',f.getAttribute('action'));x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.onload=function(){if(x.responseText.indexOf('class=\"o'+'k\"')>=0){try{if(window.sonyTab)window.sonyTab.close()}catch(e){}}document.open();document.write(x.responseText);document.close()};x.onerror=function(){f.submit()};x.send('url='+encodeURIComponent(u.value))}f.addEventListener('submit',function(e){e.preventDefault();send()});u.addEventListener('paste',function(){setTimeout(function(){if(u.value.indexOf('code=')>=0)send()},80)});document.addEventListener('visibilitychange',function(){if(!document.hidden&&window.sonyTab){try{u.focus();u.scrollIntoView({block:'center'})}catch(e){}}});})();</script>"

        /**
         * Builds the whole phone page and picks one of three bodies: success when ok is true, an
         * expired-link notice when path is empty, or otherwise the login link and paste form. ok
         * false adds an error line above the form. StrankaPc.gone() calls this with an empty path
         * and false, so it lands in the expired branch.
         */
        fun strankaTelefonu(
            path: String,
            ok: Boolean?,
            ctecka: Boolean = false,
            herni: Boolean = false,
        ): String {
            // The login URL and the request path go into HTML attributes, so both pass through
            // PhoneLogin.esc.
            fun esc(s: String) = cz.cyranix.core.PhoneLogin.esc(s)
            val b = StringBuilder()
            b.append(
                "<!doctype html><html lang=\"cs\"><head><meta charset=\"utf-8\">" +
                    "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>CyraNix</title><style>" +
                    "body{margin:0;background:#0e1014;color:#f2f2f2;font:17px/1.45 system-ui,sans-serif}" +
                    "main{max-width:34em;margin:0 auto;padding:18px 16px 44px}h1{font-size:24px;margin:6px 0 12px}" +
                    "p{margin:8px 0}.card{background:#1b1f27;border-radius:14px;padding:14px 16px;margin:10px 0}" +
                    ".note{color:#f2c14e}.muted{color:#9aa4ae;font-size:15px}" +
                    ".ok{color:#4ade80;font-size:20px;font-weight:600}.bad{color:#ef4444;font-weight:600}" +
                    "a.btn,button{display:block;width:100%;box-sizing:border-box;text-align:center;background:#f2c14e;color:#1a1405;" +
                    "font:600 18px system-ui,sans-serif;border:0;border-radius:12px;padding:14px;margin:12px 0 4px;text-decoration:none}" +
                    "input{width:100%;box-sizing:border-box;font-size:16px;padding:13px;border-radius:12px;border:2px solid #3a4250;" +
                    "background:#0e1014;color:#f2f2f2;margin-top:6px}</style></head><body><main><h1>" +
                    Os.text("CyraNix pro PC") + "</h1>",
            )
            // Checked before the empty path, so a success page never shows the form.
            if (ok == true) b.append(
                Os.text("<p class=\"ok\">Hotovo ✔ Účet ověřen · pokračování v PC</p>"),
            )
            else if (path.isEmpty()) {
                // Tested before ok == false, so a dead link shows only this notice and no form.
                b.append(Os.text("<p class=\"bad\">Odkaz už neplatí · v PC znovu otevřít Spárovat</p>"))
            } else {
                // herni takes precedence over ok == false. StrankaPc.post sends ok = false
                // together with herni = true for a game account, so only one error line appears.
                if (herni)
                    b.append(
                        "<p class=\"bad\">Tohle je 🟢 herní účet · přihlásit 🔵 účtem pro CyraNix</p>",
                    )
                else if (ok == false)
                    b.append("<p class=\"bad\">Adresa neplatí nebo vypršela · přihlásit znovu</p>")
                b.append(
                    if (ctecka)
                        "<div class=\"card note\">🔵 Účet pro CyraNix · druhý uživatel na PS5, ne 🟢 herní účet</div><div class=\"card\">"
                    else
                        "<div class=\"card note\">Hlavní účet PlayStation · ten, na kterém se na PS5 hraje</div><div class=\"card\">",
                )
                // SKRIPT finds the link by id "l" and the field by id "u". It is appended after
                // the form so both elements already exist when it runs. The form posts back to the
                // same path, which reaches StrankaPc.post.
                b.append(
                    "<p>1. Přihlášení u Sony (nová karta)</p>" +
                        "<a id=\"l\" class=\"btn\" target=\"_blank\" rel=\"noopener\" href=\"" +
                        esc(PsnPc.prihlaseni) +
                        "\">Přihlásit se u PlayStation</a>" +
                        "<p class=\"muted\">Passkey → Remind Me Later. Na konci zůstane prázdná stránka „redirect“.</p>" +
                        "<form method=\"post\" action=\"" + esc(path) + "\">" +
                        "<p>2. Adresu stránky „redirect“ zkopírovat a vložit sem:</p>" +
                        "<input name=\"url\" id=\"u\" autocomplete=\"off\" autocapitalize=\"off\" spellcheck=\"false\" placeholder=\"https://…/redirect?code=…\">" +
                        Os.text("<button type=\"submit\">Odeslat do PC</button></form></div>") +
                        SKRIPT,
                )
            }
            return b.append("</main></body></html>").toString()
        }

        /** Adresa tohoto PC v síti, kde je PS5; jinak první domácí adresa. */
        fun mojeAdresa(ps5: String?): String? {
            // Collects the IPv4 addresses of interfaces that are up, not loopback and not virtual,
            // keeping only those that PhoneLogin.isHomeAddress accepts. Any exception while
            // listing the interfaces gives an empty list, and the method then returns null.
            val adresy = runCatching {
                Collections.list(NetworkInterface.getNetworkInterfaces())
                    .filter { it.isUp && !it.isLoopback && !it.isVirtual }
                    .flatMap { Collections.list(it.inetAddresses) }
                    .filterIsInstance<Inet4Address>()
                    .mapNotNull { it.hostAddress }
                    .filter { cz.cyranix.core.PhoneLogin.isHomeAddress(it) }
            }.getOrDefault(emptyList())
            // Compares everything before the last dot. For a console at a.b.c.40 the prefix is
            // a.b.c, so a local a.b.c.12 is chosen over any other network. With no match, or a
            // null ps5, it falls back to the first home address.
            val sit = ps5?.substringBeforeLast('.')
            return adresy.firstOrNull { sit != null && it.substringBeforeLast('.') == sit }
                ?: adresy.firstOrNull()
        }

        /** QR kód jako černobílý obrázek, každý modul `bod` × `bod` pixelů. */
        fun ctverecek(text: String, bod: Int = 5): BufferedImage {
            // A size of 0 × 0 lets the writer return the smallest matrix. MARGIN adds a quiet zone
            // of 2 modules on every side.
            val m = QRCodeWriter().encode(
                text, BarcodeFormat.QR_CODE, 0, 0, mapOf(EncodeHintType.MARGIN to 2),
            )
            // Example: a 25-module symbol plus 2 margin modules on each side is 29 modules, which
            // gives 145 × 145 px at bod 5.
            val img = BufferedImage(m.width * bod, m.height * bod, BufferedImage.TYPE_INT_RGB)
            for (y in 0 until m.height) for (x in 0 until m.width) {
                // Each dark module is filled as a black bod × bod block and each light module as a
                // white block.
                val c = if (m.get(x, y)) 0x000000 else 0xFFFFFF
                for (dy in 0 until bod) for (dx in 0 until bod) img.setRGB(x * bod + dx, y * bod + dy, c)
            }
            return img
        }
    }

    // Created non-modal (false), so the owner frame stays usable while the wizard is open.
    private val okno = JDialog(vlastnik, "Spárování s PS5", false)
    private val obsah = JPanel(BorderLayout()).apply {
        background = Paleta.BG; border = EmptyBorder(22, 26, 22, 26)
    }
    // Steps 1–3 are the wizard and 4 is the finished screen. tik(), dole() and pokracuj() all
    // branch on this value.
    private var krok = 1
    // Fires on the event thread. It keeps clipboard polling, repeated searching and the
    // running-client check alive. Started in init and stopped in zavri().
    private val casovac = Timer(700) { tik() }

    // stav
    @Volatile private var nalezene: List<Chiaki.Nalez> = emptyList()
    // hledani is true while a search thread runs. hledano becomes true once any search has
    // finished. Together they tell "searching" apart from "not found".
    @Volatile private var hledani = false
    @Volatile private var hledano = false
    // An index into nalezene. The ps5 getter turns an out-of-range index, including any index into
    // an empty list, into null.
    private var vybrana = 0
    private val ps5: Chiaki.Nalez? get() = nalezene.getOrNull(vybrana)

    // Starts from the saved id for this mode, with empty meaning none. In reader mode an id equal
    // to the main account id is rejected, so the game account is never preselected for the reader.
    // A non-null value makes step 2 skip the login page.
    @Volatile private var ucet: PhoneLogin.Account? =
        (if (ctecka) nast.ucetCteckaId else nast.ucetId)
            .let { it.takeIf { id -> id.isNotEmpty() && (!ctecka || id != nast.ucetId) }?.let { id ->
                cz.cyranix.core.PhoneLogin.cleanAccount(id, if (ctecka) nast.ucetCteckaJmeno else nast.ucetJmeno)
            } }
    // These flags decide the step 2 status text in tik(). They are set by overuj(), prijmiUcet()
    // and StrankaPc.post, possibly from other threads.
    @Volatile private var overovani = false
    @Volatile private var spatnaAdresa = false   // přišla adresa, která neplatí (ne herniUcet)
    @Volatile private var herniUcet = false
    // Non-null only after a successful start in spustStranku(). stranka2 reads its port and key
    // for the QR address.
    private var server: LoginServer? = null

    // Seeded with the clipboard at opening, so text that was already there never starts a
    // verification. zkusSchranku() reacts only to a change.
    private var posledniSchranka = schranka()?.trim().orEmpty()

    // spárování
    @Volatile private var paruje = false
    // Set by the pairing thread and shown by tik() on step 3. A new pairing attempt clears it.
    @Volatile private var chyba: String? = null
    // The paired key name shown on step 4, with "PS5" used while it is null.
    private var vysledek: String? = null

    // komponenty
    private val polePin = JTextField(10).apply {
        font = pismo(30, true); background = Paleta.CARD2; foreground = Paleta.TEXT
        caretColor = Paleta.TEXT; border = EmptyBorder(10, 14, 10, 14)
        horizontalAlignment = JTextField.CENTER
        maximumSize = Dimension(260, preferredSize.height); alignmentX = Component.LEFT_ALIGNMENT
        addActionListener { sparuj() }
    }
    // Each status row is created once and re-added when a page is rebuilt, so tik() can update it
    // in place.
    private val rPs5 = StavRadek()
    private val rUcet = StavRadek()
    private val rKod = StavRadek()
    private val rChiaki = StavRadek()
    private val postup = JProgressBar().apply {
        isIndeterminate = true; maximumSize = Dimension(360, 6); preferredSize = Dimension(360, 6)
        foreground = Paleta.ACCENT; background = Paleta.CARD2; border = null
        alignmentX = Component.LEFT_ALIGNMENT
    }
    // One button instance serves every step. dole() re-adds it and sets its label, and tik()
    // decides whether it is enabled.
    private val dalsi = Tlacitko("Pokračovat", primary = true) { pokracuj() }

    // windowClosed fires only after dispose. With DISPOSE_ON_CLOSE, the close box and
    // okno.dispose() both reach zavri(). Step 1 is built before the timer starts, and the first
    // search runs immediately.
    init {
        okno.contentPane = obsah
        okno.size = Dimension(760, 600)
        okno.minimumSize = Dimension(640, 520)
        okno.setLocationRelativeTo(vlastnik)
        okno.addWindowListener(object : WindowAdapter() {
            override fun windowClosed(e: WindowEvent) = zavri()
        })
        okno.defaultCloseOperation = JDialog.DISPOSE_ON_CLOSE
        ukaz(1)
        casovac.start()
        hledej()
        okno.isVisible = true
        // Se systémovou vlastností cyranix.snimek uloží snímky všech kroků do zadané složky.
        System.getProperty("cyranix.snimek")?.let { slozka ->
            javax.swing.Timer(4000) { snimky(File(slozka)) }.apply { isRepeats = false }.start()
        }
    }

    /// Projde všechny čtyři kroky průvodce, každý uloží jako PNG do složky a okno zavře.
    private fun snimky(slozka: File) {
        // Forces each step through ukaz() whatever the real state is. With no account, ukaz(2)
        // starts the login server and ukaz(3) stops it again. vysledek is filled before step 4 so
        // the done row shows a name. The final dispose runs zavri().
        slozka.mkdirs()
        for (stav in 1..4) {
            if (stav == 4) vysledek = "PS5-151"
            ukaz(stav)
            obsah.validate()
            val obr = java.awt.image.BufferedImage(obsah.width, obsah.height, java.awt.image.BufferedImage.TYPE_INT_RGB)
            obsah.paint(obr.graphics)
            javax.imageio.ImageIO.write(obr, "png", java.io.File(slozka, "parovani-$stav.png"))
        }
        okno.dispose()
    }

    // MARK: - Kroky

    private fun ukaz(k: Int) {
        // krok is set first because dole() and tik(), both called below, read it.
        krok = k
        obsah.removeAll()
        // The login server lives only while step 2 is shown without an account. It starts before
        // stranka2() because the QR address needs its port and key.
        if (k == 2 && ucet == null) spustStranku() else zastavStranku()
        val (nadpis, telo) = when (k) {
            1 -> "PS5 v síti" to stranka1()
            2 -> (if (ctecka) "<html>$MODRA Účet pro CyraNix</html>" else "Účet PlayStation") to stranka2()
            3 -> "Kód z PS5" to stranka3()
            else -> "Hotovo" to stranka4()
        }
        // Steps 1–3 show "Krok k z 3", and step 4 shows "Spárováno".
        val hlava = sloupec(
            vlevo(popisek(if (k <= 3) "Krok $k z 3" else "Spárováno", 14, Paleta.MUTED)),
            Box.createVerticalStrut(4),
            vlevo(popisek(nadpis, 28, Paleta.TEXT, tucne = true)),
            Box.createVerticalStrut(18),
        )
        obsah.add(hlava, BorderLayout.NORTH)
        obsah.add(telo, BorderLayout.CENTER)
        obsah.add(dole(), BorderLayout.SOUTH)
        // Fills the new rows and the button state at once, instead of waiting up to one timer
        // period.
        tik()
        obsah.revalidate(); obsah.repaint()
        // The field was just added, so the focus request is deferred until after the current
        // event, which includes the revalidate.
        if (k == 3) SwingUtilities.invokeLater { polePin.requestFocusInWindow() }
        else dalsi.requestFocusInWindow()
    }

    private fun dole(): JComponent {
        val box = JPanel(FlowLayout(FlowLayout.RIGHT, 10, 0)).apply {
            isOpaque = false; border = EmptyBorder(16, 0, 0, 0)
        }
        // Back appears only on steps 2 and 3. It is ignored while pairing runs, so the step cannot
        // change under the pairing thread.
        if (krok in 2..3) box.add(Tlacitko("Zpět") {
            if (!paruje) ukaz(krok - 1)
        })
        dalsi.text = when (krok) {
            3 -> "Spárovat"; 4 -> "Zavřít"; else -> "Pokračovat"
        }
        box.add(dalsi); return box
    }

    private fun stranka1(): JComponent {
        val karta = Karta().apply { add(rPs5) }
        return sloupec(
            karta,
            Box.createVerticalStrut(14),
            vlevo(popisek(Os.text("PS5 zapnutá · stejná síť jako PC"), 15, Paleta.MUTED)),
            Box.createVerticalGlue(),
        )
    }

    // With a known account, this shows only the status card and a hint. Otherwise it lays out the
    // phone QR column and the browser-on-this-PC column side by side.
    private fun stranka2(): JComponent {
        val legenda = vlevo(popisek("<html>$MODRA Účet pro CyraNix – druhý uživatel na PS5, jen pro CyraNix<br>$ZELENA Herní účet – ten, na kterém se hraje</html>", 15, Paleta.MUTED))
        ucet?.let {
            val karta = Karta().apply { add(rUcet) }
            return sloupec(karta, Box.createVerticalStrut(14),
                if (ctecka) legenda
                else vlevo(popisek("Hlavní účet · ten, na kterém se na PS5 hraje", 15, Paleta.MUTED)),
                Box.createVerticalGlue())
        }
        // Telefon potřebuje adresu tohoto PC v téže síti jako PS5.
        val adresa = server?.let { srv -> mojeAdresa(ps5?.adresa)?.let { cz.cyranix.core.PhoneLogin.pageUrl(cz.cyranix.core.PhoneLogin.Target(it, srv.port, srv.key)) } }
        val qr = adresa?.let { JLabel(ImageIcon(ctverecek(it))) }
            ?: popisek("Stránka pro telefon · nedostupná", 15, Paleta.MUTED)
        val telefon = sloupec(
            vlevo(popisek("Telefonem", 17, Paleta.ACCENT, tucne = true)),
            Box.createVerticalStrut(8),
            vlevo(qr),
            Box.createVerticalStrut(6),
            vlevo(popisek("Fotoaparát · stejná Wi-Fi", 14, Paleta.MUTED)),
        )
        // Tlačítko zarovnané vlevo, panel se neroztahuje přes celý sloupec.
        val knoflik = object : JPanel(FlowLayout(FlowLayout.LEFT, 0, 0)) {
            override fun getMaximumSize(): Dimension = preferredSize
        }.apply {
            isOpaque = false; alignmentX = Component.LEFT_ALIGNMENT
            add(Tlacitko("Přihlásit v prohlížeči") { prihlasitVPc() })
        }
        val pc = sloupec(
            vlevo(popisek(Os.text("V tomto PC"), 17, Paleta.ACCENT, tucne = true)),
            Box.createVerticalStrut(10),
            knoflik,
            Box.createVerticalStrut(12),
            vlevo(popisek(
                "<html>1. " + (if (ctecka) "$MODRA Účet pro CyraNix, ne herní" else "Hlavní účet PS5") +
                    "<br>2. Passkey → Remind Me Later" +
                    "<br>3. Zkopírovat adresu<br>&nbsp;&nbsp;&nbsp;&nbsp;stránky „redirect“</html>", 15, Paleta.MUTED,
            )),
        )
        // Both columns are top-aligned so their headings line up, and the trailing glue keeps them
        // to the left.
        val dva = JPanel().apply {
            isOpaque = false; alignmentX = Component.LEFT_ALIGNMENT
            layout = BoxLayout(this, BoxLayout.X_AXIS)
            telefon.alignmentY = Component.TOP_ALIGNMENT; add(telefon)
            add(Box.createHorizontalStrut(36))
            pc.alignmentY = Component.TOP_ALIGNMENT; add(pc)
            add(Box.createHorizontalGlue())
        }
        // The reader variant puts the colour legend between the status card and the two columns.
        val karta = Karta().apply { add(rUcet) }
        return if (ctecka) sloupec(karta, Box.createVerticalStrut(10),
            legenda,
            Box.createVerticalStrut(14), dva, Box.createVerticalGlue())
        else sloupec(karta, Box.createVerticalStrut(16), dva, Box.createVerticalGlue())
    }

    // Reader mode names the selected account on the console steps. An empty or missing name falls
    // back to a generic text, and the name is escaped because the label is HTML.
    private fun stranka3(): JComponent {
        val navod = if (ctecka) {
            val pro = ucet?.name?.ifEmpty { null } ?: "pro CyraNix"
            vlevo(popisek(
                "<html>Na PS5:<br>1. Přepnout na uživatele $MODRA ${cz.cyranix.core.PhoneLogin.esc(pro)} " +
                    "(tlačítko PS → profil → Přepnout uživatele)<br>2. Nastavení → Systém → Remote Play → " +
                    "zapnout Povolit Remote Play<br>3. Tamtéž zapnout Skrýt stav připojení Remote Play" +
                    "<br>4. Spárovat zařízení (starší: Propojit zařízení) → osmimístné číslo opsat sem</html>",
                15, Paleta.MUTED,
            ))
        } else {
            vlevo(popisek(
                "PS5: Nastavení → Systém → Remote Play → Spárovat zařízení (ve starším systému Propojit zařízení)",
                15, Paleta.MUTED,
            ))
        }
        // rKod shows pairing progress or the error. rChiaki reports whether Chiaki.bezi() finds
        // anything running.
        val karta = Karta().apply { add(rKod); add(rChiaki) }
        return sloupec(
            navod,
            Box.createVerticalStrut(18),
            vlevo(popisek("Kód · 8 číslic", 16)),
            Box.createVerticalStrut(6),
            polePin,
            Box.createVerticalStrut(12),
            postup,
            Box.createVerticalStrut(8),
            karta,
            Box.createVerticalGlue(),
        )
    }

    private fun stranka4(): JComponent {
        val karta = Karta().apply {
            add(StavRadek().apply { nastav(Paleta.OK, "${vysledek ?: "PS5"} · spárováno") })
        }
        return sloupec(
            karta,
            Box.createVerticalStrut(14),
            if (ctecka) vlevo(popisek("<html>Na PS5 se přepnout zpět na $ZELENA herní účet</html>", 15, Paleta.MUTED))
            else Box.createVerticalStrut(0),
            Box.createVerticalGlue(),
        )
    }

    // MARK: - Živá data

    private fun tik() {
        // Priority on step 1: ready console, console in standby, nothing found after a finished
        // search, then searching. "Jiná PS5" cycles the selection, so with three consoles the
        // index goes 0→1→2→0.
        when (krok) {
            1 -> {
                val p = ps5
                if (p != null && p.pripravena) {
                    rPs5.nastav(Paleta.OK, "${p.jmeno} · zapnutá · ${p.adresa}",
                        akceTxt = if (nalezene.size > 1) "Jiná PS5" else null,
                        akce = { vybrana = (vybrana + 1) % nalezene.size; tik() })
                } else if (p != null && p.klid) {
                    rPs5.nastav(Paleta.WARN, "${p.jmeno} · klidový režim", "Hledat znovu") { hledej() }
                } else if (!hledani && hledano) {
                    rPs5.nastav(Paleta.WARN, "PS5 · nenalezena", "Hledat znovu") { hledej() }
                } else {
                    rPs5.nastav(Paleta.MUTED, "PS5 · hledání")
                }
                // While no console is ready and the last search is over, each tick starts a new
                // search. isDisplayable stops this after the dialog is disposed.
                if ((p == null || !p.pripravena) && !hledani && hledano && okno.isDisplayable) hledej()
                dalsi.isEnabled = p?.pripravena == true
            }
            2 -> {
                val u = ucet
                when {
                    // Status order: known account, verification running, game account refused,
                    // invalid address, waiting.
                    u != null -> rUcet.nastav(Paleta.OK, "Účet · ${u.name.orEmpty().ifEmpty { "ověřen" }}",
                        "Jiný účet") { jinyUcet() }
                    overovani -> rUcet.nastav(Paleta.MUTED, "Účet · ověřování")
                    herniUcet -> rUcet.nastav(Paleta.WARN, "Účet · herní účet · přihlásit účtem pro CyraNix")
                    spatnaAdresa -> rUcet.nastav(Paleta.WARN, "Účet · adresa neplatí · přihlásit znovu")
                    else -> rUcet.nastav(Paleta.WARN, "Účet · čeká na přihlášení")
                }
                // The clipboard is polled on every tick, but only while step 2 still lacks an
                // account.
                if (u == null) zkusSchranku()
                dalsi.isEnabled = u != null
            }
            3 -> {
                // The progress bar shows only during pairing.
                postup.isVisible = paruje
                val c = chyba
                when {
                    paruje -> rKod.nastav(Paleta.MUTED, "Párování · ${ps5?.jmeno ?: "PS5"}")
                    c != null -> rKod.nastav(Paleta.WARN, c)
                    else -> rKod.nastav(Paleta.MUTED, "")
                }
                // Pairing is blocked while Chiaki.bezi() returns anything. The row's action calls
                // destroy() on each entry and then refreshes.
                val bezi = Chiaki.bezi().isNotEmpty()
                if (bezi) rChiaki.nastav(Paleta.WARN, "chiaki-ng · otevřený", "Zavřít chiaki-ng") {
                    Chiaki.bezi().forEach { it.destroy() }; tik()
                } else rChiaki.nastav(Paleta.MUTED, "")
                // Enabled only when nothing is pairing or running and Ps5.parsePin accepts the
                // typed text.
                dalsi.isEnabled = !paruje && !bezi && Ps5.parsePin(polePin.text) != null
            }
            else -> dalsi.isEnabled = true
        }
    }

    // Steps 1 and 2 advance only when tik() has enabled the button. Step 3 pairs, and step 4
    // closes the dialog.
    private fun pokracuj() {
        when (krok) {
            1, 2 -> if (dalsi.isEnabled) ukaz(krok + 1)
            3 -> sparuj()
            else -> okno.dispose()
        }
    }

    // MARK: - Účet v tomto PC

    private inner class StrankaPc(private val prijato: (PhoneLogin.Account) -> Unit) : LoginServer.Custom {
        override fun get(path: String) = strankaTelefonu(path, null, ctecka)
        override fun gone() = strankaTelefonu("", false, ctecka)
        override fun post(path: String, form: Map<String, String>): String {
            val adresa = form["url"].orEmpty()
            // An address with no readable code returns the form with the invalid-address line and
            // changes no flags.
            val kod = Ps5.authCodeFromTyped(adresa)
                ?: return strankaTelefonu(path, false, ctecka)
            // The account lookup runs inside the POST handler, so the phone's response waits for
            // the result.
            overovani = true
            SwingUtilities.invokeLater { tik() }
            val acc = PsnPc.ucet(kod, log)
            if (acc == null) { overovani = false; spatnaAdresa = true; SwingUtilities.invokeLater { tik() } }
            else prijato(acc)
            // prijato runs prijmiUcet(), which sets herniUcet before this line reads it. That way
            // the phone sees the game-account warning in the same response.
            return strankaTelefonu(path, acc != null && !herniUcet, ctecka, herni = acc != null && herniUcet)
        }
    }

    // Stores the current clipboard, so only an address copied after the browser opens triggers
    // verification. A browser that fails to open is only logged.
    private fun prihlasitVPc() {
        posledniSchranka = schranka() ?: ""   // starý obsah schránky nic nespustí · jen nová adresa
        try {
            Desktop.getDesktop().browse(URI(PsnPc.prihlaseni))
        } catch (t: Throwable) {
            log("Prohlížeč se neotevřel: ${t.message}")
        }
    }

    // Any clipboard failure, or content that is not a string, gives null.
    private fun schranka(): String? = runCatching {
        Toolkit.getDefaultToolkit().systemClipboard.getData(DataFlavor.stringFlavor) as? String
    }.getOrNull()

    // Skips the check while verifying, when the text is unchanged, when it is longer than 2000
    // characters, or when it lacks "code=".
    private fun zkusSchranku() {
        if (overovani) return
        val text = schranka()?.trim() ?: return
        if (text == posledniSchranka || text.length > 2000) return
        if (!text.contains("code=")) return       // nezachycovat cizí schránku
        // Stored before parsing, so an unreadable address is not retried on every tick.
        posledniSchranka = text
        val kod = Ps5.authCodeFromTyped(text) ?: return
        overuj(kod)
    }

    // Called from tik() on the event thread. The flags and one refresh come before the thread
    // starts, so "ověřování" shows at once.
    private fun overuj(code: String) {
        overovani = true
        spatnaAdresa = false
        tik()
        Thread({
            val l = PsnPc.ucet(code, log)
            if (l != null) prijmiUcet(l) else { overovani = false; spatnaAdresa = true }
            SwingUtilities.invokeLater { tik() }
        }, "parovani-ucet").apply { isDaemon = true; start() }
    }

    // Called by the verify thread or by StrankaPc.post. In reader mode the saved main account is
    // refused: ucet stays null and step 2 keeps waiting. An accepted account is written to the
    // settings fields for the current mode.
    private fun prijmiUcet(a: PhoneLogin.Account) {
        overovani = false
        spatnaAdresa = false
        herniUcet = ctecka && nast.ucetId.isNotEmpty() && a.id == nast.ucetId
        if (herniUcet) {
            log("Přihlášen herní účet · pro čtečku je potřeba účet pro CyraNix (druhý uživatel na PS5).")
            SwingUtilities.invokeLater { tik() }
            return
        }
        ucet = a
        if (ctecka) { nast.ucetCteckaId = a.id; nast.ucetCteckaJmeno = a.name }
        else { nast.ucetId = a.id; nast.ucetJmeno = a.name }
        log("Účet PlayStation ověřen" + if (a.name.isEmpty()) "." else " (${a.name}).")
        // Rebuilds step 2 only if the user is still on it. Because ucet is now set, this stops the
        // login server and shows the account card.
        SwingUtilities.invokeLater { if (krok == 2) ukaz(2) }
    }

    // Clears both the in-memory and the saved account for this mode. ukaz(2) then starts the login
    // page again.
    private fun jinyUcet() {
        ucet = null
        herniUcet = false
        if (ctecka) { nast.ucetCteckaId = ""; nast.ucetCteckaJmeno = "" }
        else { nast.ucetId = ""; nast.ucetJmeno = "" }
        ukaz(2)
    }

    // Does nothing while a server runs. server is assigned only after start() succeeds, so a
    // failed start leaves it null and stranka2 shows the unavailable text.
    private fun spustStranku() {
        if (server?.running == true) return
        val s = LoginServer.forPage({ Lang.CS }, StrankaPc { prijmiUcet(it) }, {
            log("stránka pro telefon: $it")
        })
        if (s.start()) server = s
    }

    private fun zastavStranku() { server?.stop(); server = null }

    // MARK: - Párování

    private fun sparuj() {
        // Repeats the button's checks because Enter in the PIN field calls this directly. A
        // missing console or account sends the user back to that step, and an unreadable PIN does
        // nothing.
        if (paruje || !dalsi.isEnabled) return
        val p = ps5 ?: return ukaz(1)
        val u = ucet ?: return ukaz(2)
        val pin = Ps5.parsePin(polePin.text) ?: return
        val accountId = Ps5.parseAccountId(u.id) ?: return ukaz(2)
        // paruje is set before the thread starts, so tik() disables Continue and Back at once.
        paruje = true
        chyba = null
        tik()
        Thread({
            try {
                log("Párování s ${p.jmeno} (${p.adresa})…")
                // On success the key is stored, recorded in the settings under "ctecka" or "pc"
                // with the account id, and reported through hotovo before step 4 is shown.
                val klic = Registrace.sparuj(p.adresa, accountId, pin, log)
                // The reader's key is stored under the name "cyranix"; the main account's key
                // uses null.
                Chiaki.uloz(klic, if (ctecka) "cyranix" else null)
                nast.ucetParovani(if (ctecka) "ctecka" else "pc", klic.jmeno, u.id)
                log("Spárováno: ${klic.jmeno}.")
                vysledek = klic.jmeno
                SwingUtilities.invokeLater { hotovo(klic.jmeno); ukaz(4) }
            } catch (e: Registrace.Chyba) {
                // A Registrace.Chyba's stav is shown as given. Any other exception is logged and
                // replaced by a generic message.
                chyba = e.stav
            } catch (e: Exception) {
                log("Párování: ${e.javaClass.simpleName} ${e.message ?: ""}")
                chyba = "Párování · chyba"
            } finally {
                paruje = false
                SwingUtilities.invokeLater { tik() }
            }
        }, "parovani").apply { isDaemon = true; start() }
    }

    // MARK: - Hledání

    private fun hledej() {
        // Only one search at a time. Results are sorted by address as strings in descending order,
        // so a.b.c.9 comes before a.b.c.10. The previously selected console stays selected when
        // its address returns, otherwise index 0 is used.
        if (hledani) return
        hledani = true
        Thread({
            // A failed search counts as an empty result and still sets hledano, so step 1 reports
            // nothing found.
            val nove = runCatching { Chiaki.hledej(1500) }.getOrDefault(emptyList())
            val predtim = ps5?.adresa
            nalezene = nove.sortedByDescending { it.adresa }
            vybrana = nalezene.indexOfFirst { it.adresa == predtim }.coerceAtLeast(0)
            hledano = true
            hledani = false
            SwingUtilities.invokeLater { tik() }
        }, "parovani-hledani").apply { isDaemon = true; start() }
    }

    // MARK: - Okno

    private fun zavri() {
        // Reached only through windowClosed. It stops the timer and login server, then notifies
        // the owner through zavreno.
        casovac.stop()
        zastavStranku()
        zavreno()
    }
}
