/*
 * Builds and runs the Swing window that starts, watches and stops a subtitle translation session,
 * with a status page, a strip-appearance page and a settings page. Aplikace keeps the session
 * state in fields that worker threads write and the event-dispatch thread reads. Each worker ends
 * by posting obnovDomu through SwingUtilities.invokeLater, and a one-second Timer calls
 * hlidejOkno, which also ends in obnovDomu, so the status page is always redrawn from the current
 * fields. The main button goes through spustitNeboZastavit to cistProTv, hrat or spustit, and each
 * of these paths ends in spustit creating a Ctecka on its own thread.
 */
package cz.cyranix.pc

import cz.cyranix.core.Deepl
import cz.cyranix.core.GameProfiles
import cz.cyranix.core.I18n
import cz.cyranix.core.Lang
import cz.cyranix.core.TvAnnounce
import cz.cyranix.core.TvSender
import cz.cyranix.core.TvSettings

import java.awt.BorderLayout
import java.awt.CardLayout
import java.awt.Color
import java.awt.Component
import java.awt.Cursor
import java.awt.Desktop
import java.awt.Dimension
import java.awt.FlowLayout
import java.awt.Font
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.Robot
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.awt.image.BufferedImage
import java.io.File
import java.net.URI
import java.time.LocalTime
import java.time.format.DateTimeFormatter

import javax.imageio.ImageIO
import javax.swing.BorderFactory
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JMenuItem
import javax.swing.JOptionPane
import javax.swing.JPanel
import javax.swing.JPopupMenu
import javax.swing.JProgressBar
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.JTextField
import javax.swing.SwingUtilities
import javax.swing.Timer
import javax.swing.UIManager
import javax.swing.border.EmptyBorder

internal class Aplikace {
    /**
     * Settings are read from nast at every refresh and never cached here, so a changed value
     * appears on the next obnovDomu.
     */
    private val nast = Nastaveni()
    private val okno = JFrame("CyraNix")

    /**
     * Pages are added under the exact strings "Domů", "Titulky" and "Nastavení". prepni and the
     * menu items show pages by the same strings, so a renamed page must be renamed in every place.
     */
    private val obsah = JPanel(CardLayout()).apply { background = Paleta.BG }
    /**
     * Pairs each target page name with its menu component, so prepni can repaint every item after
     * a switch.
     */
    private val polozkyMenu = mutableListOf<Pair<String, JComponent>>()
    /**
     * Internal so that PolozkaPanel can read it while painting. It holds whatever string prepni
     * last received.
     */
    internal var stranka = "Domů"

    /**
     * A var because it is replaced when the window name changes, when the source changes, and when
     * hrat finds its process window as "pid:<pid>". The strip lambdas below read it at call time,
     * so they follow each replacement.
     */
    private var hra = OknoHry(nast.okno)
    /**
     * The lambda chooses the strip area at each call: the whole screen in demo mode, otherwise the
     * game window's area, which is null while that window is not found.
     */
    private val pruh = Pruh {
        if (nast.ukazka) celaObrazovka() else hra.oblast()
    }
    /**
     * Created only when a test strip is asked for and there is no game area. It always uses the
     * whole screen.
     */
    private val pruhBezHry by lazy { Pruh { celaObrazovka() } }
    /**
     * Built with the true flag and the same area rule as pruh. It is handed to Ctecka as the
     * second strip, next to pruh.
     */
    private val pruhUkolu = Pruh(true) {
        if (nast.ukazka) celaObrazovka() else hra.oblast()
    }

    /**
     * Always replaced as a whole, by the Ctecka callback, by failures or by a copy() that changes
     * one field. Readers take one snapshot into a local, so every branch of a refresh sees the
     * same state.
     */
    @Volatile private var stav = Stav(Stav.Faze.STOJI)
    private var ctecka: Ctecka? = null
    private var vlakno: Thread? = null
    /**
     * Non-null while the preparation script process exists, and alive while preparation runs.
     * konec ends it together with its child processes.
     */
    @Volatile private var priprava: Process? = null
    private var pripravaChyba = false
    private var oknoNalezeno = false
    @Volatile private var chiaki: Process? = null
    /**
     * Non-null only while hrat is finding, waking or launching; its text becomes the headline.
     * hrat polls it and takes null as a stop request, and zastavit sets it to null.
     */
    @Volatile private var krok: String? = null
    /**
     * Null when no download is running, otherwise the percent reported by Chiaki.stahni. It serves
     * both as the busy flag that blocks a second download and as the progress bar value.
     */
    @Volatile private var stahovani: Int? = null
    @Volatile private var konzoleSeznam: List<Chiaki.Konzole> = emptyList()
    @Volatile private var ps5: Chiaki.Nalez? = null
    /**
     * Becomes true after the first finished search, so the status row moves from a searching text
     * to a not-found text with a retry button.
     */
    @Volatile private var ps5Hledano = false
    /**
     * Counts hlidejOkno ticks. With tiku++ % 10 a search starts on ticks 0, 10, 20 and so on,
     * which is once every ten seconds, and the first one comes at once.
     */
    private var tiku = 0
    @Volatile private var cteckaTv: CteckaTv? = null
    private var cteckaVlakno: Thread? = null

    /**
     * Refreshed each second from the TV reader's window, and false when there is no reader or no
     * window.
     */
    @Volatile private var chiakiMinim = false

    /**
     * hlidejSpanek switches the hold on every tick, and konec releases it before exit.
     */
    private val nezhasinat = Nezhasinat(ZapisOdkaz(this))

    /**
     * Components that make sense only outside reader mode. Their visibility is set when the page
     * is built and again in zmenPouziti.
     */
    private val jenPc = mutableListOf<JComponent>()

    /**
     * The log shown on the settings page. zapis appends to it only on the EDT and trims it to
     * about 400 lines.
     */
    private val zaznam = JTextArea().apply {
        isEditable = false
        background = Paleta.CARD
        foreground = Paleta.MUTED
        font = Font(Os.PISMO_ZAZNAM, Font.PLAIN, 13)
        border = EmptyBorder(10, 12, 10, 12)
        lineWrap = true
    }

    private val velkyStav = popisek("", 34, Paleta.TEXT, true)
    private val hlavniTlacitko = Tlacitko("Spustit", true) { spustitNeboZastavit() }
    /**
     * Indeterminate by default. It switches to a determinate percent bar only while stahovani
     * holds a value.
     */
    private val postup = JProgressBar().apply {
        isIndeterminate = true
        isVisible = false
        foreground = Paleta.ACCENT
        background = Paleta.CARD2
        border = null
        maximumSize = Dimension(360, 6)
        preferredSize = Dimension(360, 6)
        alignmentX = Component.LEFT_ALIGNMENT
    }
    /**
     * Rows of the home card, in the order domu adds them. Each refresh calls nastav on every row,
     * and empty text is used for rows that do not apply to the current mode.
     */
    private val rPouziti = StavRadek()
    private val rPovoleni = StavRadek()
    private val rOkno = StavRadek()
    private val rPs5 = StavRadek()
    private val rPreklad = StavRadek()
    private val rHra = StavRadek()
    private val rVystup = StavRadek()
    private val rCteni = StavRadek()
    private val rTitulek = StavRadek()
    /**
     * Every Radek built by volba and by the settings pages is collected here, so any change can
     * refresh all displayed values with obnov.
     */
    private val radky = mutableListOf<Radek>()
    /**
     * Guard so that only one search thread runs; calls made while it is set return at once.
     */
    @Volatile private var hledaSe = false
    /**
     * Non-null while a pairing dialog is open. Its close callback sets it back to null, and only
     * then can sparovat open another.
     */
    private var parovani: Parovani? = null
    private var poleOkna: JTextField? = null

    init {
        // Runs before any start so both strips already carry the current appearance.
        novyVzhled()

        // Closing is routed to konec so workers and child processes are stopped before the JVM
        // exits.
        okno.defaultCloseOperation = JFrame.DO_NOTHING_ON_CLOSE
        okno.addWindowListener(object : WindowAdapter() {
            override fun windowClosing(e: WindowEvent) = konec()
        })
        okno.contentPane.background = Paleta.BG
        okno.layout = BorderLayout()
        obsah.add(svislePosuvne(domu()), "Domů")
        obsah.add(svislePosuvne(titulky()), "Titulky")
        obsah.add(svislePosuvne(nastaveni()), "Nastavení")
        okno.add(menu(), BorderLayout.WEST)
        okno.add(obsah, BorderLayout.CENTER)
        okno.size = Dimension(1000, 680)
        okno.minimumSize = Dimension(760, 520)
        okno.setLocationRelativeTo(null)

        // First refresh before the timer starts, so the window opens with current texts.
        obnovDomu()
        // The Swing Timer fires on the EDT every 1000 ms and keeps repeating for the life of the
        // window.
        Timer(1000) { hlidejOkno() }.start()
        // Key verification may hit the network, so it runs on a daemon thread. Its result is
        // stored like the key dialog's check, and the rows are refreshed on the EDT afterwards.
        if (DeeplPc.ma()) Thread {
            stav = stav.copy(deeplChyba = DeeplPc.over())
            SwingUtilities.invokeLater { radky.forEach(Radek::obnov); obnovDomu() }
        }.apply { isDaemon = true }.start()
        // System properties: cyranix.stranka opens a page, cyranix.autostart=1 starts at once
        // if tools are ready, cyranix.parovani=1 opens pairing, cyranix.snimek=<folder> saves
        // screenshots and exits.
        System.getProperty("cyranix.stranka")?.let { prepni(it) }
        // Autostart happens only when the tools for the chosen language are ready; otherwise the
        // property is ignored and the user starts by hand.
        if (System.getProperty("cyranix.autostart") == "1" && Nastroje.pripraveno(nast.jazyk)) {
            spustit()
        }
        okno.isVisible = true
        hlavniTlacitko.requestFocusInWindow()

        // Pairing and screenshots exclude each other: the screenshot property is read only when
        // pairing was not asked for.
        if (System.getProperty("cyranix.parovani") == "1") {
            sparovat()
        } else System.getProperty("cyranix.snimek")?.let { slozka ->
            Timer(3000) {
                val out = File(slozka).apply { mkdirs() }
                for (s in listOf("Domů", "Titulky", "Nastavení")) {
                    prepni(s)
                    okno.contentPane.validate()
                    val c = okno.contentPane
                    ImageIO.write(BufferedImage(c.width, c.height, BufferedImage.TYPE_INT_RGB)
                        .also { c.paint(it.graphics) }, "png", File(out, "okno-$s.png"))
                }
                // The strip is a separate window, so it is captured from the screen with Robot
                // after a further one-shot 1200 ms that lets it appear. konec then ends the
                // program.
                val zkusebni = Pruh { celaObrazovka() }
                zkusebni.vzhled = nast.vzhled().copy(zkouska = true)
                zkusebni.zkouska()
                Timer(1200) {
                    zkusebni.obdelnik()?.let {
                        ImageIO.write(Robot().createScreenCapture(it), "png",
                            File(out, "pruh.png"))
                    }
                    konec()
                }.apply { isRepeats = false; start() }
            }.apply { isRepeats = false; start() }
        }
    }

    /**
     * Shows the test on pruh when it has an area to draw over, which is in demo mode or when the
     * game window is found. Otherwise it copies pruh's appearance to the full-screen pruhBezHry,
     * so the test is still visible.
     */
    private fun zkusebniPruh() {
        if (nast.ukazka || hra.oblast() != null) pruh.zkouska()
        else {
            pruhBezHry.vzhled = pruh.vzhled
            pruhBezHry.zkouska()
        }
    }

    /**
     * Both session strips share one appearance object from the settings. pruhBezHry gets it only
     * when zkusebniPruh runs.
     */
    private fun novyVzhled() {
        val v = nast.vzhled()
        pruh.vzhled = v
        pruhUkolu.vzhled = v
    }

    /**
     * True only while the TV reader thread is alive. The Ctecka thread vlakno is tracked on its
     * own, and in reader mode both can run at once.
     */
    private fun cteckaBezi(): Boolean = cteckaVlakno?.isAlive == true

    /**
     * Horizontal scrolling is turned off so pages keep the viewport's width, and the wheel moves
     * 24 px per unit.
     */
    private fun svislePosuvne(c: JComponent) = JScrollPane(c).apply {
        border = null
        viewport.background = Paleta.BG
        verticalScrollBar.unitIncrement = 24
        horizontalScrollBarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
    }

    /**
     * Vertical glue is added last so the content stays packed at the top of tall viewports.
     */
    private fun stranka(vararg deti: Component) = sloupec(*deti, Box.createVerticalGlue()).apply {
        isOpaque = true
        background = Paleta.BG
        border = EmptyBorder(28, 32, 28, 32)
    }

    /**
     * Two page items sit at the top, and glue pushes the settings item to the bottom of the 220 px
     * wide column.
     */
    private fun menu(): JComponent {
        val panel = MenuPanel().apply {
            layout = BoxLayout(this, BoxLayout.Y_AXIS)
            border = EmptyBorder(24, 14, 20, 14)
            preferredSize = Dimension(220, 0)
        }
        panel.add(vlevo(popisek("CyraNix", 26, Paleta.ACCENT, true)).apply {
            border = EmptyBorder(0, 12, 26, 0)
        })
        for (s in listOf("Domů", "Titulky")) {
            panel.add(polozkaMenu(s, s))
        }
        panel.add(Box.createVerticalGlue())
        panel.add(polozkaMenu("⚙  Nastavení", "Nastavení"))
        return panel
    }

    private fun polozkaMenu(text: String, cil: String): JComponent {
        // PolozkaPanel reads the current page during paint, so prepni must repaint every item after
        // switching.
        val p = PolozkaPanel(this, cil, BorderLayout()).apply {
            isOpaque = false
            isFocusable = true
            alignmentX = Component.LEFT_ALIGNMENT
            border = EmptyBorder(12, 18, 12, 12)
            cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
            add(popisek(text, 18, Paleta.TEXT, true).apply {
                if ('⚙' in text) font = Font(Os.PISMO_ZNAKY, Font.BOLD, 18)
            }, BorderLayout.CENTER)
        }
        val otevri = { prepni(cil) }
        // Mouse, keyboard and focus adapters share one otevri action, so a click and a key on a
        // focused item open the same page.
        p.addMouseListener(PolozkaMysAdapter(otevri, p))
        p.addKeyListener(PolozkaKlavesaAdapter(otevri))
        p.addFocusListener(PolozkaFokusAdapter(p))
        polozkyMenu += cil to p
        // The item is wrapped with a 6 px gap below it, and the wrapper is what goes into the
        // menu.
        return vlevo(sloupec(p, Box.createVerticalStrut(6)))
    }

    /**
     * CardLayout.show does nothing for an unknown name, but stranka still takes the value. Rows
     * are refreshed because their values may have changed while another page was shown.
     */
    private fun prepni(cil: String) {
        stranka = cil
        (obsah.layout as CardLayout).show(obsah, cil)
        polozkyMenu.forEach { it.second.repaint() }
        radky.forEach(Radek::obnov)
    }

    private fun domu(): JComponent {
        val karta = Karta().apply {
            // The order of this list is the order of the rows on the home card.
            for (r in listOf(rPouziti, rPovoleni, rOkno, rPs5, rPreklad, rHra, rVystup, rCteni, rTitulek)) add(r)
        }
        return stranka(
            vlevo(velkyStav),
            Box.createVerticalStrut(10),
            postup,
            Box.createVerticalStrut(18),
            vlevo(DomuPanel(FlowLayout(FlowLayout.LEFT, 0, 0)).apply {
                isOpaque = false
                add(hlavniTlacitko)
            }),
            Box.createVerticalStrut(26),
            karta,
        )
    }

    private fun jazyk(): Lang = Lang.of(nast.jazyk)

    /**
     * Reader mode has its own refresh. Otherwise the headline is the first matching case, in this
     * order: preparing, play step, download, missing preparation, not running, loading, no window,
     * running. For example, while hrat wakes the console, krok is shown even if the session is
     * stopped. Must run on the EDT.
     */
    private fun obnovDomu() {
        if (nast.ctecka) {
            obnovDomuCtecka()
            return
        }
        val s = stav
        val bezi = vlakno?.isAlive == true
        val hraje = chiaki?.isAlive == true
        val k = krok
        val pripravuje = priprava?.isAlive == true
        val pripraveno = Nastroje.pripraveno(nast.jazyk)
        val sChiaki = nast.zdroj == "chiaki"
        val exe = if (sChiaki) Chiaki.exe() else null
        val konzole = vybranaKonzole()

        velkyStav.text = when {
            pripravuje -> "Příprava…"
            k != null -> k
            stahovani != null -> "Stahování chiaki-ng…"
            !pripraveno -> "Chybí příprava"
            !bezi -> if (s.faze == Stav.Faze.CHYBA) "Chyba" else "Připraveno"
            s.faze == Stav.Faze.NACITANI -> "Načítání…"
            s.faze == Stav.Faze.BEZ_OKNA -> "Čeká na okno hry"
            else -> "Běží"
        }
        obarviStav()
        // The bar shows for every waiting state, but a running session shows it only while
        // loading.
        postup.isVisible = pripravuje || k != null || stahovani != null ||
                (bezi && s.faze == Stav.Faze.NACITANI)
        postup.isIndeterminate = stahovani == null
        stahovani?.let { postup.value = it }
        // krok counts as busy, so the button can also stop a search or wake-up before any process
        // exists.
        val zaneprazdneno = bezi || hraje || k != null
        hlavniTlacitko.text = if (zaneprazdneno) "Zastavit" else if (sChiaki) "Hrát" else "Spustit"
        // When busy the button is always enabled so it can stop. Otherwise it needs ready tools,
        // and for the chiaki source also an executable, a known console and no running download.
        hlavniTlacitko.isEnabled = !pripravuje && (zaneprazdneno ||
                (pripraveno && (!sChiaki || (exe != null && konzole != null && stahovani == null))))

        rPouziti.nastav(Paleta.MUTED, "Použití · ${nazevPouziti()}")
        obnovPovoleni()
        when (nast.zdroj) {
            "ukazka" -> {
                rOkno.nastav(Paleta.MUTED, "Zdroj · ukázková hra")
                rPs5.nastav(Paleta.MUTED, "")
            }
            "okno" -> {
                rPs5.nastav(Paleta.MUTED, "")
                // The window counts as found either from a running session in phase BEZI or from
                // the once-a-second probe in hlidejOkno.
                if ((bezi && s.faze == Stav.Faze.BEZI) || oknoNalezeno)
                    rOkno.nastav(Paleta.OK, "Okno hry · ${nast.okno} · nalezeno")
                else
                    rOkno.nastav(Paleta.WARN, "Okno hry · ${nast.okno} · nenalezeno",
                        "Vybrat okno") { vyberOkno(rOkno) }
            }
            else -> {
                when {
                    stahovani != null ->
                        rOkno.nastav(Paleta.MUTED, "chiaki-ng · stahování ${stahovani} %")
                    exe == null ->
                        rOkno.nastav(Paleta.WARN, "chiaki-ng · chybí", "Stáhnout") { stahnoutChiaki() }
                    hraje -> rOkno.nastav(Paleta.OK, "chiaki-ng · hraje se")
                    else -> rOkno.nastav(Paleta.OK, "chiaki-ng · připraveno")
                }
                // ps5 is read once into a local because a search thread can replace it during this
                // refresh.
                val n = ps5
                when {
                    exe == null -> rPs5.nastav(Paleta.MUTED, "")
                    konzole == null ->
                        rPs5.nastav(Paleta.WARN, "PS5 · nespárováno", "Spárovat") { sparovat() }
                    n?.pripravena == true ->
                        rPs5.nastav(Paleta.OK, "PS5 · ${konzole.jmeno} · zapnutá")
                    n?.klid == true ->
                        rPs5.nastav(Paleta.MUTED, "PS5 · ${konzole.jmeno} · klidový režim")
                    ps5Hledano ->
                        rPs5.nastav(Paleta.WARN, "PS5 · ${konzole.jmeno} · nenalezena",
                            "Hledat") { hledatPs5() }
                    else -> rPs5.nastav(Paleta.MUTED, "PS5 · ${konzole.jmeno} · hledání")
                }
            }
        }

        obnovPreklad(s, pripravuje, pripraveno)
        // Falls back to the text for PC output when the stored output id is not in the list.
        val nazevVystupu = Nastaveni.VYSTUPY.firstOrNull { it.first == nast.vystup }?.second
            ?: Os.text("Pruh na PC")
        // PC output is always shown as fine. TV output is fine only while a session runs and the
        // state reports at least one television.
        when {
            nast.vystup == "pc" ->
                rVystup.nastav(Paleta.OK, "Výstup · $nazevVystupu")
            !bezi ->
                rVystup.nastav(Paleta.MUTED, "Výstup · $nazevVystupu")
            s.televize > 0 ->
                rVystup.nastav(Paleta.OK, "TV · připojeno")
            else ->
                rVystup.nastav(Paleta.WARN, "TV · nepřipojeno")
        }
        obnovCteni(s, bezi, null)
        okno.contentPane.revalidate()
    }

    /**
     * The colour is keyed on the exact headline strings. A new warning headline must be added
     * here, or it shows in the plain text colour, as "Hledání PS5…" does now.
     */
    private fun obarviStav() {
        velkyStav.foreground = when (velkyStav.text) {
            "Běží" -> Paleta.OK
            "Čeká na okno hry", "Chybí příprava", "Čeká na PS5", "Chyba",
            "Čeká na zapnutí PS5" -> Paleta.WARN
            else -> Paleta.TEXT
        }
    }

    /**
     * Case order matters. A running preparation wins, and Deepl problems are shown only when tools
     * are ready and Deepl is in use. BAD_KEY offers key entry, QUOTA has its own text, and any
     * other problem falls back to offline.
     */
    private fun obnovPreklad(s: Stav, pripravuje: Boolean, pripraveno: Boolean) {
        val rezim = if (deeplZapnuty()) "DeepL online + offline" else "offline"
        when {
            pripravuje -> rPreklad.nastav(Paleta.MUTED, "Překlad · ${jazyk().label} · stahování")
            pripraveno && deeplZapnuty() && s.deeplChyba == Deepl.Problem.BAD_KEY ->
                rPreklad.nastav(Paleta.WARN, "DeepL · neplatný klíč", "Zadat klíč") { zadatKlic() }
            pripraveno && deeplZapnuty() && s.deeplChyba == Deepl.Problem.QUOTA ->
                rPreklad.nastav(Paleta.WARN, "DeepL · vyčerpaný limit · offline")
            pripraveno && deeplZapnuty() && s.deeplChyba != null ->
                rPreklad.nastav(Paleta.MUTED,
                    "Překlad · ${jazyk().label} · DeepL nedostupný · offline")
            pripraveno -> rPreklad.nastav(Paleta.OK, "Překlad · ${jazyk().label} · $rezim")
            pripravaChyba ->
                rPreklad.nastav(Paleta.WARN, "Překlad · ${jazyk().label} · chyba přípravy",
                    "Zkusit znovu") { pripravit() }
            else ->
                rPreklad.nastav(Paleta.WARN, "Překlad · ${jazyk().label} · chybí", "Připravit") { pripravit() }
        }
        // The game row is empty when the universal profile "all" is chosen.
        if (nast.hra != "all")
            rHra.nastav(Paleta.OK, "Hra · ${nazevHry(nast.hra)}")
        else rHra.nastav(Paleta.MUTED, "")
    }

    /**
     * chybaNavic takes priority over the state's own error. Timing is shown only while running
     * with a positive read time, and the Deepl time is added only when Deepl is in use and
     * positive.
     */
    private fun obnovCteni(s: Stav, bezi: Boolean, chybaNavic: String?) {
        if (bezi && s.ms > 0) rCteni.nastav(Paleta.MUTED,
            "Čtení · ${s.ms} ms" +
                    if (deeplZapnuty() && s.deeplMs > 0) " · DeepL ${s.deeplMs} ms" else "")
        else rCteni.nastav(Paleta.MUTED, "")
        when {
            chybaNavic != null -> rTitulek.nastav(Paleta.WARN, "Chyba · $chybaNavic")
            s.faze == Stav.Faze.CHYBA && s.chyba.isNotEmpty() ->
                rTitulek.nastav(Paleta.WARN, "Chyba · ${s.chyba}")
            s.preklad.isNotEmpty() ->
                rTitulek.nastav(Paleta.MUTED, "Titulek · ${s.preklad}")
            else -> rTitulek.nastav(Paleta.MUTED, "")
        }
    }

    /**
     * On macOS a missing screen-recording permission is flagged whenever windows are read, which
     * is every mode except demo outside reader mode.
     */
    private fun obnovPovoleni() {
        if (Os.mac && (!nast.ukazka || nast.ctecka) && !MacOkna.povoleno())
            rPovoleni.nastav(Paleta.WARN, "Nahrávání obrazovky · chybí povolení", "Povolit") {
                MacOkna.pozadej()
            }
        else rPovoleni.nastav(Paleta.MUTED, "")
    }

    /**
     * Drops any part from " (" onward, so an entry like "X (Y)" shows as "X". Unknown ids fall
     * back to the default text.
     */
    private fun nazevPouziti(): String =
        Nastaveni.POUZITI.firstOrNull { it.first == nast.pouziti }?.second?.substringBefore(" (")
            ?: Os.text("Hraji na PC")

    /**
     * Maps the announced platform to a brand prefix and appends the model after a space when
     * present. An unknown platform with a null model gives just "TV".
     */
    private fun nazevTv(a: TvAnnounce): String {
        val znacka = when (a.platform) {
            "webos" -> "LG"
            "tizen" -> "Samsung"
            else -> "TV"
        }
        return "$znacka${a.model?.let { " $it" } ?: ""}"
    }

    /**
     * Reader-mode refresh. tBezi tracks the TV reader thread and bezi tracks the Ctecka thread.
     * chybaTv is set only when the TV reader is in CHYBA with a non-empty message, and it then
     * turns an idle headline into "Chyba".
     */
    private fun obnovDomuCtecka() {
        val s = stav
        val bezi = vlakno?.isAlive == true
        val tBezi = cteckaBezi()
        val cct = cteckaTv
        val faze = cct?.faze
        val pripravuje = priprava?.isAlive == true
        val pripraveno = Nastroje.pripraveno(nast.jazyk)
        val exe = Chiaki.exe()
        val konzole = vybranaKonzole()
        val chybaTv = cct?.takeIf { it.faze == CteckaTv.Faze.CHYBA }?.chyba?.ifEmpty { null }

        velkyStav.text = when {
            pripravuje -> "Příprava…"
            stahovani != null -> "Stahování chiaki-ng…"
            !pripraveno -> "Chybí příprava"
            !tBezi && !bezi -> if (chybaTv != null || s.faze == Stav.Faze.CHYBA) "Chyba" else "Připraveno"
            faze == CteckaTv.Faze.KLID -> "Čeká na zapnutí PS5"
            faze == CteckaTv.Faze.NENALEZENA -> "Čeká na PS5"
            faze == CteckaTv.Faze.HLEDANI -> "Hledání PS5…"
            faze == CteckaTv.Faze.PRIPOJOVANI -> "Připojování k PS5…"
            s.faze == Stav.Faze.NACITANI -> "Načítání…"
            // A minimised window and a Ctecka without a window both show as waiting for the game
            // window.
            chiakiMinim || s.faze == Stav.Faze.BEZ_OKNA -> "Čeká na okno hry"
            else -> "Běží"
        }
        obarviStav()
        postup.isVisible = pripravuje || stahovani != null ||
                (bezi && s.faze == Stav.Faze.NACITANI) ||
                (tBezi && (faze == CteckaTv.Faze.HLEDANI || faze == CteckaTv.Faze.PRIPOJOVANI))
        postup.isIndeterminate = stahovani == null
        stahovani?.let { postup.value = it }
        // Unlike the other mode, krok is not checked here because hrat is not used in reader mode.
        val zaneprazdneno = bezi || tBezi
        hlavniTlacitko.text = if (zaneprazdneno) "Zastavit" else "Spustit"
        hlavniTlacitko.isEnabled = !pripravuje && (zaneprazdneno ||
                (pripraveno && exe != null && konzole != null && stahovani == null))

        rPouziti.nastav(Paleta.MUTED, "Použití · ${nazevPouziti()}")
        obnovPovoleni()
        // Connected means the TV reader thread runs and reports BEZI; the window, error and
        // reading rows depend on it.
        val spojeno = tBezi && faze == CteckaTv.Faze.BEZI
        when {
            stahovani != null ->
                rOkno.nastav(Paleta.MUTED, "chiaki-ng · stahování ${stahovani} %")
            exe == null ->
                rOkno.nastav(Paleta.WARN, "chiaki-ng · chybí", "Stáhnout") { stahnoutChiaki() }
            spojeno && chiakiMinim ->
                rOkno.nastav(Paleta.WARN, "chiaki-ng · minimalizované",
                    "Obnovit okno") { Thread { cteckaTv?.okno?.obnov() }.apply { isDaemon = true }.start() }
            // Errors that mention the "pid:0" name, which cistProTv passes to Ctecka, are not
            // shown here.
            spojeno && bezi && s.faze == Stav.Faze.BEZ_OKNA
                    && s.chyba.isNotEmpty() && "pid:0" !in s.chyba ->
                rOkno.nastav(Paleta.WARN, "chiaki-ng · ${s.chyba}")
            spojeno -> rOkno.nastav(Paleta.OK, "chiaki-ng · bez zvuku · připojeno")
            else -> rOkno.nastav(Paleta.OK, "chiaki-ng · připraveno")
        }
        val n = ps5
        // Flags the case where the reader pairing of this console was made with the account stored
        // in nast.ucetId.
        val herni = konzole != null && nast.ucetId.isNotEmpty() &&
                nast.ucetParovani("ctecka", konzole.jmeno) == nast.ucetId
        when {
            exe == null -> rPs5.nastav(Paleta.MUTED, "")
            konzole == null -> rPs5.nastav(Paleta.WARN, "PS5 · nespárováno", "Spárovat") { sparovat() }
            herni -> rPs5.nastav(Paleta.WARN, "PS5 · spárováno herním účtem",
                "Spárovat znovu") { sparovat() }
            tBezi -> when (faze) {
                CteckaTv.Faze.BEZI -> rPs5.nastav(Paleta.OK, "PS5 · ${konzole.jmeno} · připojeno")
                CteckaTv.Faze.KLID -> rPs5.nastav(Paleta.WARN,
                    "PS5 · ${konzole.jmeno} · v klidovém režimu")
                CteckaTv.Faze.NENALEZENA -> rPs5.nastav(Paleta.WARN,
                    "PS5 · ${konzole.jmeno} · nenalezena")
                CteckaTv.Faze.PRIPOJOVANI -> rPs5.nastav(Paleta.MUTED,
                    "PS5 · ${konzole.jmeno} · připojování")
                else -> rPs5.nastav(Paleta.MUTED, "PS5 · ${konzole.jmeno} · hledání")
            }
            n?.pripravena == true -> rPs5.nastav(Paleta.OK, "PS5 · ${konzole.jmeno} · zapnutá")
            n?.klid == true ->
                rPs5.nastav(Paleta.MUTED, "PS5 · ${konzole.jmeno} · v klidovém režimu")
            ps5Hledano ->
                rPs5.nastav(Paleta.WARN, "PS5 · ${konzole.jmeno} · nenalezena", "Hledat") { hledatPs5() }
            else -> rPs5.nastav(Paleta.MUTED, "PS5 · ${konzole.jmeno} · hledání")
        }

        obnovPreklad(s, pripravuje, pripraveno)
        val tvNazev = nast.tvNazev.ifEmpty { "TV LG / Samsung" }
        when {
            bezi && s.televize > 0 -> rVystup.nastav(Paleta.OK, "$tvNazev · připojeno")
            bezi -> rVystup.nastav(Paleta.WARN, "$tvNazev · nepřipojeno")
            else -> rVystup.nastav(Paleta.MUTED, "$tvNazev · nepřipojeno")
        }
        // Read times and subtitles show only while connected; the TV reader's error is passed as
        // the extra error.
        obnovCteni(s, bezi && spojeno, chybaTv)
        okno.contentPane.revalidate()
    }

    /**
     * Runs each second on the EDT. It probes the window, starts a console search every tenth tick
     * unless a play process, a play step or the TV reader is active, refreshes the minimised flag,
     * stores the last announced TV name when it changes, updates the sleep hold and redraws.
     */
    private fun hlidejOkno() {
        oknoNalezeno = !nast.ctecka && nast.zdroj == "okno" && hra.oblast() != null
        if ((nast.ctecka || nast.zdroj == "chiaki") && tiku++ % 10 == 0 &&
            chiaki?.isAlive != true && krok == null && !cteckaBezi()) hledatPs5()
        chiakiMinim = cteckaTv?.okno?.minimalizovane() ?: false
        TvSender.lastSeen?.announce?.let {
            val nazev = nazevTv(it)
            if (nazev != nast.tvNazev) nast.tvNazev = nazev
        }
        hlidejSpanek()
        obnovDomu()
    }

    /**
     * Sleep is held only while the setting is on and a Ctecka thread, a play process or the TV
     * reader is alive. Otherwise the hold is released on the next tick.
     */
    private fun hlidejSpanek() {
        val drzet = nast.nezhasinat &&
                (vlakno?.isAlive == true || chiaki?.isAlive == true || cteckaBezi())
        nezhasinat.drzet(drzet)
    }

    private fun spustitNeboZastavit() {
        // Any running part counts as busy, so one press stops everything before a new start is
        // possible.
        if (vlakno?.isAlive == true || chiaki?.isAlive == true || krok != null || cteckaBezi()) {
            zastavit()
        } else if (nast.ctecka) cistProTv()
        else if (nast.zdroj == "chiaki") hrat()
        else spustit()
    }

    /**
     * Uses the console name saved for the current mode, falls back to the first listed console,
     * and gives null when the list is empty.
     */
    private fun vybranaKonzole(): Chiaki.Konzole? {
        val jmeno = if (nast.ctecka) nast.konzoleCtecka else nast.konzole
        return konzoleSeznam.find { it.jmeno == jmeno } ?: konzoleSeznam.firstOrNull()
    }

    /**
     * Reader mode uses its own "cyranix" profile, so its console list and pairings are kept apart
     * from play mode.
     */
    private fun profilChiaki(): String? = if (nast.ctecka) "cyranix" else null

    /**
     * Matches the wanted name ignoring case. Failing that, it uses the only console found, and
     * gives null when none or several were found and none matches.
     */
    private fun najdiPs5(k: Chiaki.Konzole): Chiaki.Nalez? {
        val nalezene = Chiaki.hledej()
        return nalezene.find { it.jmeno.equals(k.jmeno, true) } ?: nalezene.singleOrNull()
    }

    /**
     * Reloads the console list for the current mode's profile, then probes the network for the
     * selected console. The guard is cleared in finally, so a failed search does not block later
     * ones. Results are posted back to the EDT.
     */
    private fun hledatPs5() {
        if (hledaSe) return
        hledaSe = true
        Thread {
            try {
                konzoleSeznam = Chiaki.konzole(profilChiaki())
                ps5 = vybranaKonzole()?.let { najdiPs5(it) }
                ps5Hledano = true
            } finally {
                hledaSe = false
            }
            SwingUtilities.invokeLater {
                obnovDomu()
                radky.forEach { it.obnov() }
            }
        }.apply { isDaemon = true }.start()
    }

    /**
     * stahovani is set to 0 before the thread starts, so a second call returns and the row shows 0
     * % at once. Each progress report updates the field and posts a redraw.
     */
    private fun stahnoutChiaki() {
        if (stahovani != null) return
        stahovani = 0
        obnovDomu()
        Thread {
            val chyba = Chiaki.stahni(
                {
                    stahovani = it
                    SwingUtilities.invokeLater { obnovDomu() }
                },
                ZapisOdkaz(this),
            )
            stahovani = null
            zapis(if (chyba == null) "chiaki-ng připraven." else "chiaki-ng: $chyba")
            // A failed download replaces the whole state with an error, which the headline then
            // shows as "Chyba".
            if (chyba != null) stav = Stav(Stav.Faze.CHYBA, chyba = "chiaki-ng · $chyba")
            SwingUtilities.invokeLater {
                obnovDomu()
                radky.forEach { it.obnov() }
            }
            // A search follows every download, so console rows update once the executable exists.
            hledatPs5()
        }.apply { isDaemon = true }.start()
    }

    /**
     * The mode is captured when the dialog opens, so the paired console is saved for that mode
     * even if the mode changes while the dialog is open.
     */
    private fun sparovat() {
        if (parovani != null) return
        val ctecka = nast.ctecka
        parovani = Parovani(okno, nast, ZapisOdkaz(this), ctecka, { parovani = null }) { jmeno ->
            if (ctecka) nast.konzoleCtecka = jmeno else nast.konzole = jmeno
            ps5 = null
            hledatPs5()
        }
    }

    /**
     * Returns Unit, which lets worker lambdas write return@Thread selhalo(...) to log, set the
     * error state and leave in one step.
     */
    private fun selhalo(proc: String) {
        zapis(proc)
        stav = Stav(Stav.Faze.CHYBA, chyba = proc)
    }

    /**
     * Returns without any change when there is no executable or no console. Otherwise it resets
     * the state and drives the steps through krok: find, wake if needed, launch, wait for the
     * window, hand over to spustit.
     */
    private fun hrat() {
        val exe = Chiaki.exe() ?: return
        val k = vybranaKonzole() ?: return
        krok = "Hledání PS5…"
        stav = Stav(Stav.Faze.STOJI)
        obnovDomu()
        Thread {
            fun ui() = SwingUtilities.invokeLater { obnovDomu() }
            try {
                val n = najdiPs5(k) ?: return@Thread selhalo("PS5 · nenalezena v síti")
                // A console in rest mode is woken only when its stored wake target exists; without
                // one, the attempt fails with a message.
                val nalez = if (n.pripravena) n else {
                    val cil = k.probuzeni ?: return@Thread selhalo(
                        "PS5 · klidový režim · zapni ji ovladačem")
                    krok = "Probouzení PS5…"
                    ui()
                    Chiaki.probud(n.adresa, cil)
                    // Až 20 pokusů po 1,5 s, každý čtvrtý znovu budí.
                    var ps5 = n
                    var tik = 1
                    while (tik <= 20) {
                        // Checked before every sleep, so a stop press ends the wake-up loop within
                        // one pass. The limit of 20 passes of 1.5 s gives about 30 s.
                        if (krok == null) return@Thread
                        Thread.sleep(1500)
                        // A failed lookup keeps the last known value, so the loop keeps its
                        // address for re-waking.
                        ps5 = najdiPs5(k) ?: ps5
                        if (ps5.pripravena) break
                        if (tik % 4 == 0) Chiaki.probud(ps5.adresa, cil)
                        tik += 1
                    }
                    if (!ps5.pripravena)
                        return@Thread selhalo("PS5 · neprobudila se")
                    ps5
                }
                // Checked again so that a stop pressed just as the console became ready does not
                // launch the client.
                if (krok == null) return@Thread
                ps5 = nalez
                krok = "Spouštění hry…"
                ui()
                val p = Chiaki.hraj(exe, k.jmeno, nalez.adresa)
                chiaki = p
                zapis("chiaki-ng: ${k.jmeno} (${nalez.adresa})")
                val okno = OknoHry("pid:${p.pid()}")
                var tiku = 0
                // Waits for a window of the new process for up to 60 × 500 ms = 30 s. It stops
                // early if the process dies or play is stopped.
                while (okno.oblast() == null && p.isAlive && krok != null && tiku++ < 60)
                    Thread.sleep(500)
                // If the client died, the last five lines of its output file go to the log, and a
                // read error is ignored.
                if (!p.isAlive) {
                    try {
                        File(Nastroje.slozka, "chiaki-vystup.txt")
                            .readLines().takeLast(5).forEach { zapis("chiaki-ng: $it") }
                    } catch (_: Throwable) {}
                    return@Thread selhalo("chiaki-ng · spojení s PS5 se nepovedlo")
                }
                if (krok == null) {
                    p.destroy()
                    return@Thread
                }
                // hra is switched to the process window so pruh follows it. krok is cleared before
                // spustit is posted to the EDT with the same "pid:<pid>" name.
                hra = okno
                krok = null
                SwingUtilities.invokeLater { spustit("pid:${p.pid()}") }
                // Blocks this thread until the client exits, then stops the Ctecka that was
                // reading its window.
                p.waitFor()
                zapis("Hraní skončilo.")
                ctecka?.zastav()
            } finally {
                // Runs on every exit from the thread, early returns included, so the play state
                // never stays half set.
                krok = null
                chiaki = null
                ui()
            }
        }.apply { isDaemon = true; name = "hrat" }.start()
    }

    /**
     * Returns without change if the executable or console is missing or the reader already runs.
     * It starts Ctecka on "pid:0" first, then CteckaTv on its own thread. The { ctecka } supplier
     * reads the field each time, so a Ctecka rebuilt by restart is seen.
     */
    private fun cistProTv() {
        val exe = Chiaki.exe() ?: return
        val k = vybranaKonzole() ?: return
        if (cteckaBezi()) return
        spustit("pid:0")
        val tv = CteckaTv(exe, k, { ctecka }, ZapisOdkaz(this)) {
            SwingUtilities.invokeLater { obnovDomu() }
        }.also { cteckaTv = it }
        cteckaVlakno = Thread {
            tv.bez()
            SwingUtilities.invokeLater { obnovDomu() }
        }.apply { isDaemon = true; name = "ctecka-tv" }.also { it.start() }
        // One shot after 12 s: if the reader is connected by then, the app window is brought back
        // to the front.
        Timer(12000) {
            if (cteckaTv?.faze == CteckaTv.Faze.BEZI) okno.toFront()
        }.apply { isRepeats = false }.start()
        obnovDomu()
    }

    /**
     * Ignored while a reader thread is alive. In reader mode output is forced to "tv", and TV
     * output gets no PC strips. Demo mode (PC use only) passes an empty window name.
     */
    private fun spustit(oknoHry: String? = null) {
        if (vlakno?.isAlive == true) return
        stav = Stav(Stav.Faze.NACITANI)
        val vystup = if (nast.ctecka) "tv" else nast.vystup
        val jazyk = nast.jazyk
        val jeTv = vystup == "tv"
        ctecka = Ctecka(
            jazyk,
            if (nast.ukazka && !nast.ctecka) "" else (oknoHry ?: nast.okno),
            vystup,
            if (jeTv) null else pruh,
            if (jeTv) null else pruhUkolu,
            ZapisOdkaz(this),
            { st ->
                stav = st
                SwingUtilities.invokeLater { obnovDomu() }
            },
            chyby = Nastroje.chyby,
            deepl = deeplZapnuty(),
            zaznamy = if (nast.zaznamHry) Nastroje.zaznamy() else null,
            hra = nast.hra,
            pokyny = nast.pokyny,
            ukol = nast.ukol,
            menu = nast.menuHry,
            vzhled = { pruh.vzhled },
            zmenaZTv = ZmenaTvOdkaz(this),
            stavTv = StavProTvOdkaz(this),
        ).also { novaCtecka ->
            vlakno = Thread {
                // When the session ends in an error, the TV reader is stopped too, so it does not
                // stay connected without a Ctecka.
                novaCtecka.bez()
                if (stav.faze == Stav.Faze.CHYBA) cteckaTv?.zastav()
                SwingUtilities.invokeLater { obnovDomu() }
            }.apply { isDaemon = true; name = "ctecka" }.also { it.start() }
        }
        obnovDomu()
    }

    /**
     * Clearing krok ends hrat's waits, and the other parts are asked to stop. The join of up to 3
     * s runs off the EDT, and the redraw follows it.
     */
    private fun zastavit() {
        krok = null
        ctecka?.zastav()
        chiaki?.destroy()
        cteckaTv?.zastav()
        Thread {
            vlakno?.join(3000)
            SwingUtilities.invokeLater { obnovDomu() }
        }.apply { isDaemon = true }.start()
    }

    /**
     * With nothing running this only redraws, so settings changed while idle apply on the next
     * start. Otherwise the window name is captured first, and after a join of up to 5 s the same
     * target is started again: the reader's window name, "pid:0", the live play process, or null
     * for the saved name.
     */
    private fun restart() {
        if (vlakno?.isAlive != true) return obnovDomu()
        val hraOkno = chiaki?.takeIf { it.isAlive }?.let { "pid:${it.pid()}" }
        ctecka?.zastav()
        Thread {
            vlakno?.join(5000)
            SwingUtilities.invokeLater {
                spustit(if (cteckaBezi()) cteckaTv?.oknoNazev ?: "pid:0" else hraOkno)
            }
        }.apply { isDaemon = true }.start()
    }

    /**
     * May be called from any thread. The timestamp is taken at call time and the append is posted
     * to the EDT. When lineCount exceeds 400 by n, text up to the start of line n is removed.
     */
    internal fun zapis(m: String) {
        val radek = "${LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"))} $m\n"
        SwingUtilities.invokeLater {
            zaznam.append(radek)
            val navic = zaznam.lineCount - 400
            if (navic > 0) zaznam.replaceRange("", 0, zaznam.getLineStartOffset(navic))
        }
    }

    /**
     * Does nothing while a preparation runs. Otherwise it builds the script command for the OS and
     * appends the bundled interpreter path when that file exists. Output is merged and logged line
     * by line from a worker thread.
     */
    private fun pripravit() {
        if (priprava?.isAlive == true) return
        pripravaChyba = false
        zapis("Příprava pro jazyk ${nast.jazyk}…")
        val p = runCatching {
            val pribaleny = Nastroje.pribaleny.exists()
            val builder = if (Os.windows) {
                val args = mutableListOf("powershell", "-NoProfile", "-ExecutionPolicy", "Bypass",
                    "-File", Nastroje.priprava.path, "-Jazyk", nast.jazyk, "-BezSestaveni")
                if (pribaleny) args += listOf("-Python", Nastroje.pribaleny.path)
                ProcessBuilder(args)
            } else {
                val args = mutableListOf("/bin/bash", Nastroje.priprava.path, nast.jazyk, Nastroje.slozka.path)
                if (pribaleny) args += Nastroje.pribaleny.path
                ProcessBuilder(args)
            }
            builder.redirectErrorStream(true).start()
        }.onFailure {
            zapis("Příprava se nespustila: ${it.message}")
            pripravaChyba = true
            obnovDomu()
            // A start failure is logged, flagged and shown, and the inline onFailure lambda
            // returns from pripravit itself.
            return
        }.getOrThrow()
        priprava = p
        obnovDomu()
        Thread {
            p.inputStream.bufferedReader().forEachLine { if (it.isNotBlank()) zapis(it) }
            val kod = p.waitFor()
            // Counts as an error when the exit code is non-zero or when the tools are still not
            // ready, so an exit code 0 with missing files also shows as an error.
            pripravaChyba = kod != 0 || !Nastroje.pripraveno(nast.jazyk)
            zapis(if (pripravaChyba) "Příprava skončila chybou ($kod)." else "Příprava hotová.")
            SwingUtilities.invokeLater { obnovDomu() }
        }.apply { isDaemon = true }.start()
    }

    /**
     * Builds the game card and the strip card. Appearance options only refresh the strips through
     * zmenaVzhledu. Task, menu and game options call restart, which builds a new Ctecka with the
     * new values when a session runs.
     */
    private fun titulky(): JComponent {
        fun zmenaVzhledu() {
            novyVzhled()
            radky.forEach { it.obnov() }
        }
        val hra = Karta()
        val profily = GameProfiles.ALL
        val anoNe = listOf("Zapnuto", "Vypnuto")
        val rPokyny = volba("Pokyny pod titulky", anoNe,
            { if (nast.pokyny) 0 else 1 }) {
            nast.pokyny = it == 0
            zmenaVzhledu()
        }
        val rUkol = volba("Úkol pod titulky", anoNe,
            { if (nast.ukol) 0 else 1 }) {
            nast.ukol = it == 0
            restart()
        }
        val rMenu = volba("Překlad menu hry", anoNe,
            { if (nast.menuHry) 0 else 1 }) {
            nast.menuHry = it == 0
            restart()
        }
        // The hint value and dialog text are looked up in Czech under the profile's hint key with
        // "_val" and "_desc" added.
        val rRada = Radek("",
            { GameProfiles.of(nast.hra).hint?.let { I18n.t(Lang.CS, it + "_val") } ?: "" },
            {
                val hint = GameProfiles.of(nast.hra).hint
                if (hint != null) JOptionPane.showMessageDialog(
                    okno,
                    I18n.t(Lang.CS, hint + "_desc"),
                    I18n.t(Lang.CS, hint),
                    JOptionPane.PLAIN_MESSAGE,
                )
            })
        // Shows only the rows the chosen profile supports. The card is revalidated because
        // visibility changes alter its height.
        fun aktualizujProfil() {
            val g = GameProfiles.of(nast.hra)
            rRada.isVisible = g.hint != null
            g.hint?.let { rRada.setNazev(I18n.t(Lang.CS, it)); rRada.obnov() }
            rPokyny.isVisible = g.prompts
            rUkol.isVisible = g.prompts
            rMenu.isVisible = g.menuSpec != null
            hra.revalidate()
            hra.repaint()
        }
        hra.add(volba("Hra", profily.map { nazevHry(it.id) },
            { profily.indexOfFirst { g -> g.id == nast.hra }.coerceAtLeast(0) }) {
            nast.hra = profily[it].id
            aktualizujProfil()
            restart()
        })
        hra.add(rRada)
        hra.add(rPokyny)
        hra.add(rMenu)
        hra.add(rUkol)
        aktualizujProfil()
        val karta = Karta().apply {
            add(volba("Velikost písma", listOf("Podle titulků") + Nastaveni.PISMA.map { "$it" },
                { if (nast.pismo == 0) 0 else Nastaveni.PISMA.indexOf(nast.pismo) + 1 }) {
                nast.pismo = if (it == 0) 0 else Nastaveni.PISMA[it - 1]
                zmenaVzhledu()
            })
            add(volba("Barva textu", Nastaveni.BARVY.map { it.first }, { nast.barva }) {
                nast.barva = it
                zmenaVzhledu()
            })
            add(volba("Tučné písmo", listOf("Ano", "Ne"), { if (nast.tucne) 0 else 1 }) {
                nast.tucne = it == 0
                zmenaVzhledu()
            })
            add(volba("Neprůhlednost pozadí", Nastaveni.POZADI.map { "$it %" },
                { Nastaveni.POZADI.indexOf(nast.pozadi).coerceAtLeast(0) }) {
                nast.pozadi = Nastaveni.POZADI[it]
                zmenaVzhledu()
            })
            // Options are "0" to "3", so the option index is the stored margin itself.
            add(volba("Okraj pruhu", (0..3).map { "$it" }, { nast.okraj }) {
                nast.okraj = it
                zmenaVzhledu()
            })
            add(volba("Poloha", Poloha.values().map { it.nazev }, { nast.poloha.ordinal }) {
                nast.poloha = Poloha.values()[it]
                zmenaVzhledu()
            })
            add(volba("Originál pod překladem", listOf("Ne", "Ano"), { if (nast.original) 1 else 0 }) {
                nast.original = it == 1
                zmenaVzhledu()
            })
            radky += Radek("Zkušební pruh", { "" }, { zkusebniPruh() }).also { add(it) }
        }
        return stranka(
            vlevo(popisek("Hra", 15, Paleta.MUTED, true)),
            Box.createVerticalStrut(8), hra,
            Box.createVerticalStrut(20),
            vlevo(popisek("Pruh s překladem", 15, Paleta.MUTED, true)),
            Box.createVerticalStrut(8), karta,
        )
    }

    /**
     * The universal profile "all" gets a fixed name; every other profile shows its title.
     */
    private fun nazevHry(id: String): String {
        val g = GameProfiles.of(id)
        return if (g.id == "all") "Univerzální" else g.title
    }

    /**
     * Called by the TV side, possibly off the EDT, so each change is applied on the EDT. OrigSize
     * and Names leave early and skip the appearance refresh.
     */
    internal fun zmenaZTv(ch: TvSettings.Change) {
        SwingUtilities.invokeLater {
            when (ch) {
                is TvSettings.Change.Position -> nast.poloha = Poloha.zTv(ch.position)
                is TvSettings.Change.Original -> nast.original = ch.show
                is TvSettings.Change.TextSize -> nast.pismo = ch.sp
                is TvSettings.Change.Pad -> nast.okraj = ch.pad
                is TvSettings.Change.Opacity -> nast.pozadi = ch.percent
                is TvSettings.Change.TextColor -> nast.barva = ch.index
                is TvSettings.Change.OrigSize, is TvSettings.Change.Names -> return@invokeLater
            }
            novyVzhled()
            radky.forEach(Radek::obnov)
        }
    }

    /**
     * Gives pairs of a level ("ok", "pozor" or "info") and a text: a console line depending on the
     * mode, then always one translation line, then the game line unless the profile is "all".
     */
    internal fun stavProTv(): List<Pair<String, String>> {
        val out = mutableListOf<Pair<String, String>>()
        if (nast.ctecka) {
            vybranaKonzole()?.let { k ->
                out += when (cteckaTv?.faze) {
                    CteckaTv.Faze.BEZI -> if (chiakiMinim) "pozor" to "chiaki-ng · minimalizované"
                        else "ok" to "${k.jmeno} · připojeno"
                    CteckaTv.Faze.KLID -> "pozor" to "${k.jmeno} · v klidovém režimu"
                    CteckaTv.Faze.NENALEZENA -> "pozor" to "${k.jmeno} · nenalezena"
                    CteckaTv.Faze.PRIPOJOVANI -> "info" to "${k.jmeno} · připojování"
                    CteckaTv.Faze.CHYBA -> "pozor" to "${k.jmeno} · spojení selhalo"
                    else -> "info" to "${k.jmeno} · hledání"
                }
            }
        } else if (nast.zdroj == "chiaki") {
            vybranaKonzole()?.let { k ->
                out += (if (chiaki?.isAlive == true) "ok" to "${k.jmeno} · hraje se"
                        else "info" to "${k.jmeno} · spárováno")
            }
        }
        val s = stav
        out += when {
            deeplZapnuty() && s.deeplChyba == Deepl.Problem.BAD_KEY ->
                "pozor" to "DeepL · neplatný klíč"
            deeplZapnuty() && s.deeplChyba == Deepl.Problem.QUOTA ->
                "pozor" to "DeepL · vyčerpaný limit · offline"
            deeplZapnuty() -> "ok" to "${jazyk().label} · DeepL online + offline"
            else -> "ok" to "${jazyk().label} · offline"
        }
        if (nast.hra != "all") out += "ok" to nazevHry(nast.hra)
        return out
    }

    /**
     * The row shows the current option text, and an index out of range shows as empty. A click
     * opens vyber; after a choice, nastav runs, then the row and the home page are refreshed.
     */
    private fun volba(nazev: String, moznosti: List<String>, aktualni: () -> Int, nastav: (Int) -> Unit): Radek {
        val r = Radek(nazev, { moznosti.getOrElse(aktualni()) { "" } }, { k ->
            vyber(k, moznosti, aktualni(), { i ->
                nastav(i)
                k.obnov()
                obnovDomu()
            })
        })
        radky += r
        return r
    }

    private fun nastaveni(): JComponent {
        // The field shows the saved window name. Its edits are applied by the one-shot timer
        // below.
        val pole = JTextField(nast.okno).apply {
            font = pismo(16)
            background = Paleta.CARD2
            foreground = Paleta.TEXT
            caretColor = Paleta.TEXT
            border = EmptyBorder(9, 12, 9, 12)
            columns = 18
            maximumSize = Dimension(320, preferredSize.height)
        }
        // The one-shot timer applies the field 900 ms after it fires. Blank or unchanged text is
        // ignored, so clearing the field keeps the old name.
        val ulozit = Timer(900) {
            val text = pole.text.trim()
            if (text.isNotEmpty() && text != nast.okno) {
                nast.okno = text
                // hra is left alone while the play process lives, so the strip stays on the
                // process window.
                if (chiaki?.isAlive != true) hra = OknoHry(text)
                restart()
            }
        }.apply { isRepeats = false }
        pole.document.addDocumentListener(UlozitListener(ulozit))
        poleOkna = pole

        val oknoRadek = JPanel().apply {
            isOpaque = false
            layout = BoxLayout(this, BoxLayout.X_AXIS)
            alignmentX = Component.LEFT_ALIGNMENT
            border = EmptyBorder(8, 12, 8, 12)
            add(popisek("Okno hry", 16))
            add(Box.createHorizontalGlue())
            add(pole)
            add(Box.createHorizontalStrut(10))
            add(Tlacitko("Vybrat") { vyberOkno(this) })
        }

        val pouziti = Karta().apply {
            add(volba("Použití", Nastaveni.POUZITI.map { it.second },
                { Nastaveni.POUZITI.indexOfFirst { p -> p.first == nast.pouziti }.coerceAtLeast(0) }) {
                zmenPouziti(it)
            })
            add(volba(Os.text("Nezhasínat PC při překladu"), listOf("Ne", "Ano"),
                { if (nast.nezhasinat) 1 else 0 }) {
                nast.nezhasinat = it == 1
                if (nast.nezhasinat) JOptionPane.showMessageDialog(okno,
                    Os.text("<html><b>Nezhasínat PC při překladu</b><br><br>" +
                            "Dokud běží překlad, PC neusne a displej nezhasne ani se nezamkne.<br>" +
                            "Jinak se čtení okna chiaki-ng zastaví nebo zpomalí.<br>" +
                            "Po zastavení překladu nebo zavření ReCaptionu platí zase nastavení systému.</html>"),
                    "CyraNix", JOptionPane.PLAIN_MESSAGE)
                hlidejSpanek()
            })
        }

        val zdroj = Karta().apply {
            jenPc += volba("Hra běží v", Nastaveni.ZDROJE.map { it.second },
                { Nastaveni.ZDROJE.indexOfFirst { p -> p.first == nast.zdroj }.coerceAtLeast(0) }) {
                // A running session, or a play step still finding or waking the PS5, is stopped
                // before the source changes.
                if (vlakno?.isAlive == true || chiaki?.isAlive == true || krok != null) zastavit()
                nast.zdroj = Nastaveni.ZDROJE[it].first
                // Choosing chiaki starts a console search, and any other source rebuilds the
                // window probe from the saved name.
                if (nast.zdroj == "chiaki") hledatPs5() else hra = OknoHry(nast.okno)
            }.also { add(it) }
            Radek("Konzole", { vybranaKonzole()?.jmeno ?: "nespárováno" }, { k ->
                val jmena = konzoleSeznam.map { it.jmeno }
                // With no known consoles the row opens pairing. Otherwise -1 is passed when
                // nothing is selected, so no item gets a check mark.
                if (jmena.isEmpty()) sparovat()
                else vyber(k, jmena, vybranaKonzole()?.jmeno?.let(jmena::indexOf) ?: -1, {
                    if (nast.ctecka) nast.konzoleCtecka = jmena[it] else nast.konzole = jmena[it]
                    ps5 = null
                    hledatPs5()
                    k.obnov()
                })
            }).also { radky += it; add(it) }
            add(Radek("Spárovat PS5", { "" }, { sparovat() }).also { radky += it })
            Radek("chiaki-ng", {
                if (stahovani != null) "stahování" else if (Chiaki.exe() != null) "připraveno" else "chybí"
            }, {
                val exe = Chiaki.exe()
                if (exe == null) stahnoutChiaki() else try {
                    Desktop.getDesktop().open(exe.parentFile)
                } catch (_: Throwable) {
                }
            }).also { radky += it; add(it) }
            jenPc += oknoRadek
            add(oknoRadek)
        }
        // Applies the current mode once at build time; zmenPouziti applies it again on later
        // changes.
        jenPc.forEach { it.isVisible = !nast.ctecka }

        val preklad = Karta().apply {
            val jazyky = Lang.targets.filter { it.ui }
            add(volba("Jazyk překladu", jazyky.map { it.label },
                { jazyky.indexOf(jazyk()).coerceAtLeast(0) }) {
                nast.jazyk = jazyky[it].code
                // A preparation error belongs to the old language, so it is cleared before the
                // restart.
                pripravaChyba = false
                restart()
            })
            Radek("Výstup", {
                // In reader mode output is fixed to the TV and clicking the row does nothing.
                if (nast.ctecka) "TV LG / Samsung"
                else Nastaveni.VYSTUPY.firstOrNull { it.first == nast.vystup }?.second ?: Os.text("Pruh na PC")
            }, { k ->
                if (!nast.ctecka) vyber(k, Nastaveni.VYSTUPY.map { it.second },
                    Nastaveni.VYSTUPY.indexOfFirst { it.first == nast.vystup }.coerceAtLeast(0), {
                        nast.vystup = Nastaveni.VYSTUPY[it].first
                        k.obnov()
                        obnovDomu()
                        restart()
                    })
            }).also { radky += it; add(it) }
            Radek("Příprava", {
                if (Nastroje.pripraveno(nast.jazyk)) "hotová" else "chybí"
            }, { pripravit() }).also { radky += it; add(it) }
        }

        val deeplKarta = Karta().apply {
            add(volba("DeepL online", listOf("Ne", "Ano"), { if (nast.deepl) 1 else 0 }) {
                nast.deepl = it == 1
                // Switching on without a stored key opens key entry, which saves the key and
                // restarts by itself.
                if (nast.deepl && !DeeplPc.ma()) zadatKlic() else restart()
            })
            Radek("Klíč DeepL", { popisKlice() }, { zadatKlic() }).also { radky += it; add(it) }
            Radek("Klíč na webu DeepL", { "" }, {
                try { Desktop.getDesktop().browse(URI("https://www.deepl.com/your-account/keys")) }
                catch (_: Throwable) {}
            }).also { radky += it; add(it) }
        }

        // A local captured by the row lambdas, so the open state lasts for the life of the page.
        var zaznamOtevreny = false
        val zaznamPosuv = JScrollPane(zaznam).apply {
            border = null
            preferredSize = Dimension(600, 260)
            maximumSize = Dimension(Int.MAX_VALUE, 260)
            alignmentX = Component.LEFT_ALIGNMENT
            isVisible = false
        }
        val zaznamKarta = Karta().apply {
            add(Radek("Záznam", { if (zaznamOtevreny) "▲" else "▼" }, { k ->
                zaznamOtevreny = !zaznamOtevreny
                zaznamPosuv.isVisible = zaznamOtevreny
                k.obnov()
                revalidate()
            }))
            add(zaznamPosuv)
            add(volba("Záznam hry do složky", listOf("Ne", "Ano"), { if (nast.zaznamHry) 1 else 0 }) {
                nast.zaznamHry = it == 1
                restart()
            })
            Radek("Složka záznamů", { "" }, {
                Nastroje.zaznamy().apply { mkdirs() }.also { f ->
                    try { Desktop.getDesktop().open(f) } catch (_: Throwable) {}
                }
            }).also { radky += it; add(it) }
        }

        return stranka(
            vlevo(popisek("Použití", 15, Paleta.MUTED, true)), Box.createVerticalStrut(8), pouziti,
            Box.createVerticalStrut(20),
            vlevo(popisek("Hra", 15, Paleta.MUTED, true)), Box.createVerticalStrut(8), zdroj,
            Box.createVerticalStrut(20),
            vlevo(popisek("Překlad", 15, Paleta.MUTED, true)), Box.createVerticalStrut(8), preklad,
            Box.createVerticalStrut(20),
            vlevo(popisek("DeepL", 15, Paleta.MUTED, true)), Box.createVerticalStrut(8), deeplKarta,
            Box.createVerticalStrut(20),
            vlevo(popisek("Ladění", 15, Paleta.MUTED, true)), Box.createVerticalStrut(8), zaznamKarta,
        )
    }

    /**
     * Picking the current mode again does nothing. Otherwise running parts stop, and the console
     * list, probe result and TV reader are cleared because each mode uses its own profile and
     * pairings. PC-only widgets are toggled and a new search starts.
     */
    private fun zmenPouziti(i: Int) {
        val nove = Nastaveni.POUZITI[i].first
        if (nove == nast.pouziti) return
        if (vlakno?.isAlive == true || chiaki?.isAlive == true || krok != null || cteckaBezi()) zastavit()
        nast.pouziti = nove
        konzoleSeznam = emptyList()
        ps5 = null
        ps5Hledano = false
        cteckaTv = null
        jenPc.forEach { it.isVisible = !nast.ctecka }
        hledatPs5()
        radky.forEach { it.obnov() }
        obnovDomu()
        okno.contentPane.revalidate()
        if (nast.ctecka) JOptionPane.showMessageDialog(okno,
            Os.text("<html><b>Čtečka pro TV LG / Samsung</b><br><br>" +
                    "Hra jde z PS5 do TV a hraje se dál <font color='#4ADE80'>●</font> herním účtem.<br>" +
                    "PC se připojí přes Remote Play <font color='#5AA9FF'>●</font> účtem pro CyraNix " +
                    "(druhý uživatel na PS5)<br>a překlad pošle do aplikace CyraNix v TV.<br><br>" +
                    "PS5 se pro čtečku páruje zvlášť tímto druhým účtem · spárování pro hraní na PC zůstává.<br>" +
                    "PS5 se nebudí · připojení až po zapnutí ovladačem.<br>" +
                    "Okno chiaki-ng smí být za jinými okny, ne minimalizované · zvuk z PC vypnutý.</html>"),
            "CyraNix", JOptionPane.PLAIN_MESSAGE)
    }

    /**
     * Deepl is used only when it is switched on, a key is stored and the target language has a
     * Deepl target.
     */
    private fun deeplZapnuty(): Boolean =
        nast.deepl && DeeplPc.ma() && Deepl.target(jazyk()) != null

    /**
     * "%,d" groups digits by the default locale and commas become spaces. In a comma-grouping
     * locale, 1234567 left shows as "1 234 567".
     */
    private fun popisKlice(): String {
        val k = DeeplPc.klic() ?: return "chybí"
        val u = DeeplPc.vyuziti ?: return Deepl.masked(k)
        return "${Deepl.masked(k)} · zbývá ${"%,d".format(u.left).replace(',', ' ')} znaků"
    }

    /**
     * Cancel gives null and only refreshes the rows. A key that uloz rejects shows a message and
     * nothing else changes. An accepted key turns Deepl on when a key is now stored.
     */
    private fun zadatKlic() {
        val novy = JOptionPane.showInputDialog(okno, "Klíč DeepL (prázdné = smazat)", "CyraNix",
            JOptionPane.PLAIN_MESSAGE)
            ?: return radky.forEach(Radek::obnov).also { obnovDomu() }.let { }
        if (!DeeplPc.uloz(novy))
            return JOptionPane.showMessageDialog(okno, "Tohle klíč DeepL není.", "CyraNix", JOptionPane.PLAIN_MESSAGE)
                .let {}
        if (DeeplPc.ma()) nast.deepl = true
        radky.forEach { it.obnov() }
        restart()
        // A deleted key has nothing to verify.
        if (DeeplPc.ma()) Thread {
            val p = DeeplPc.over()
            zapis(when (p) {
                null -> "DeepL: klíč ověřen."
                Deepl.Problem.BAD_KEY -> "DeepL: klíč neplatí."
                Deepl.Problem.QUOTA -> "DeepL: vyčerpaný limit."
                Deepl.Problem.NETWORK -> "DeepL: bez spojení."
                else -> "DeepL: chyba ověření ($p)."
            })
            // The result replaces the stored problem, so a good check clears an old one; the other
            // state fields are kept through copy().
            stav = stav.copy(deeplChyba = p)
            SwingUtilities.invokeLater {
                radky.forEach { it.obnov() }
                obnovDomu()
            }
        }.apply { isDaemon = true }.start()
    }

    private fun vyberOkno(kde: Component) {
        // Lists at most 20 open window titles, leaving out this app's own window.
        val okna = otevrenaOkna().filter { it != okno.title }.take(20)
        if (okna.isEmpty()) return
        vyber(kde, okna, -1) { i ->
            val text = okna[i]
            // A title containing one of these parts, ignoring case, is saved as that part alone,
            // so the match keeps working when the rest of the title changes. Any other title is
            // saved whole.
            val nazev = listOf("chiaki", "PS Remote Play", "Xbox").find { text.contains(it, true) } ?: text
            nast.okno = nazev
            // Picking a window also switches the source to the window mode.
            nast.zdroj = "okno"
            // As with the text field, hra stays on the chiaki-ng window while it plays.
            if (chiaki?.isAlive != true) hra = OknoHry(nazev)
            poleOkna?.text = nazev
            radky.forEach { it.obnov() }
            restart()
        }
    }

    /**
     * Releases the sleep hold, stops every worker and process, and hides the window. Exit waits on
     * a separate thread for up to 3 s and 2 s of joins, so the EDT stays free while workers
     * finish.
     */
    private fun konec() {
        nezhasinat.uvolnit()
        ctecka?.zastav()
        chiaki?.destroy()
        cteckaTv?.zastav()
        // The script's own children (venv, downloads) are ended with it; destroy() alone ends only
        // the shell.
        priprava?.let { p -> p.descendants().forEach { it.destroy() }; p.destroy() }
        okno.isVisible = false
        Thread {
            vlakno?.join(3000)
            cteckaVlakno?.join(2000)
            System.exit(0)
        }.start()
    }
}

/** Jednotné písmo napříč UI podle Os.PISMO. */
fun pismo(size: Int, tucne: Boolean = false): Font =
    Font(Os.PISMO, if (tucne) Font.BOLD else Font.PLAIN, size)

/** Zapne hladké vykreslení textu/tvarů na daném Graphics2D. */
fun Graphics.hladce(): Graphics2D = (this as Graphics2D).also {
    // The cast throws if the Graphics is not a Graphics2D; Swing paint calls normally pass one.
    it.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    it.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
}

/** Vytvoří popisek s daným písmem a barvou. */
fun popisek(text: String, size: Int = 16, barva: Color = Paleta.TEXT, tucne: Boolean = false): JLabel =
    JLabel(text).apply { font = pismo(size, tucne); foreground = barva }

/** Průhledný vertikální kontejner s danými komponentami. */
fun sloupec(vararg deti: java.awt.Component): JPanel = JPanel().apply {
    isOpaque = false
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
    deti.forEach { add(it) }
}

/** Jednotně zarovná komponentu doleva (v BoxLayout). */
fun vlevo(c: JComponent): JComponent = c.apply { alignmentX = Component.LEFT_ALIGNMENT }

/** Kompaktní stylový popup menu pod komponentou `kde`. Aktuální položka označená ✔. */
fun vyber(kde: java.awt.Component, moznosti: List<String>, aktualni: Int, vybrano: (Int) -> Unit) {
    // aktualni = -1 marks no item. Every item gets the same prefix width, so unmarked items line
    // up with the marked one.
    val menu = JPopupMenu().apply {
        background = Paleta.CARD2
        border = BorderFactory.createLineBorder(Paleta.ACCENT, 2)
    }
    moznosti.forEachIndexed { i, m ->
        menu.add(JMenuItem((if (i == aktualni) "✔  " else "     ") + m).apply {
            font = Font(Os.PISMO_ZNAKY, if (i == aktualni) Font.BOLD else Font.PLAIN, 16)
            background = Paleta.CARD2
            foreground = if (i == aktualni) Paleta.ACCENT else Paleta.TEXT
            border = EmptyBorder(8, 12, 8, 24)
            addActionListener { vybrano(i) }
        })
    }
    // The popup opens below the component, with its right edge aligned to the component's right
    // edge.
    menu.show(kde, kde.width - menu.preferredSize.width, kde.height)
}

/**
 * With the command property set, the string is split on spaces and commas, empty parts are
 * dropped, and the result goes to the main overload that takes an array; no window is created.
 * Otherwise the window is built on the EDT.
 */
fun main() {
    // Režim bez GUI: `-Dcyranix.prikaz="..."`.
    // Řetězec se rozdělí podle mezer/čárek a předá hlavnímu CLI (Main) — žádné GUI.
    System.getProperty("cyranix.prikaz")?.let { prikaz ->
        main(
            prikaz.split(' ', ',').filter { it.isNotEmpty() }.toTypedArray()
        )
        return
    }
    // Příprava seznamu her ještě před prvním oknem.
    SeznamHer.priprav()
    // Set before any window is created, so text antialiasing follows the system settings.
    System.setProperty("awt.useSystemAAFontSettings", "on")
    SwingUtilities.invokeLater {
        // Globální tmavý vzhled roletek/scrollbaru, ať netáhnou světlé výchozí barvy.
        UIManager.put("PopupMenu.background", Paleta.CARD2)
        UIManager.put("MenuItem.selectionBackground", Paleta.FOCUS)
        UIManager.put("MenuItem.selectionForeground", Paleta.ACCENT_FOCUS)
        UIManager.put("ScrollBar.thumb", Paleta.CARD2)
        UIManager.put("ScrollBar.track", Paleta.BG)
        UIManager.put("ScrollBar.width", 12)
        UIManager.put("ProgressBar.foreground", Paleta.ACCENT)
        UIManager.put("ProgressBar.background", Paleta.CARD2)
        // Neaktivní (disabled) tlačítka nesvítí bíle — šedá na tmavém.
        UIManager.put("Button.disabledText", Paleta.MUTED)
        // Tmavý vzhled JOptionPane dialogů.
        UIManager.put("OptionPane.background", Paleta.CARD)
        UIManager.put("Panel.background", Paleta.CARD)
        UIManager.put("OptionPane.messageForeground", Paleta.TEXT)
        UIManager.put("OptionPane.messageFont", pismo(16))
        UIManager.put("TextField.background", Paleta.CARD2)
        UIManager.put("TextField.foreground", Paleta.TEXT)
        UIManager.put("TextField.caretForeground", Paleta.TEXT)
        // Tmavá tlačítka.
        UIManager.put("Button.background", Paleta.CARD2)
        UIManager.put("Button.foreground", Paleta.TEXT)
        // The UIManager defaults are set before Aplikace is built, so every component created in
        // its init picks up the dark colours.
        Aplikace()
    }
}
