/*
 * Shows captions or a list of options in a borderless, always-on-top, non-focusable window placed
 * inside the game area that the `oblast` callback reports. Callers on any thread set an immutable
 * content snapshot through ukaz, ukazMenu or schovej, and each of these queues obnov on the Swing
 * event thread. A 150 ms timer also calls obnov, so the window follows the area as it moves. obnov
 * compares the snapshot and the scaled area with the last pair it handled. Only when they differ
 * does it work out the font size, wrap lines in zalom, size and clamp the window and repaint
 * Plocha. Native window styles are applied once after the window is first shown.
 */
package cz.cyranix.pc

import cz.cyranix.core.Segment
import java.awt.AlphaComposite
import java.awt.Color
import java.awt.Font
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.RenderingHints
import javax.swing.JComponent
import javax.swing.JWindow
import javax.swing.SwingUtilities
import javax.swing.Timer
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Titulkový pruh: průhledné okno nad oblastí hry, které nebere fokus.
 * - [ukaz]: titulky u kraje oblasti nebo u místa repliky.
 * - [ukazMenu]: panel voleb na zadané relativní pozici.
 */
class Pruh(
    private val naMiste: Boolean = false,
    private val oblast: () -> Obdelnik?,
) {
    /**
     * Written from any thread and read in obnov on the event thread. The setter clears naposledy
     * because otherwise obnov would return early on unchanged content and area and never apply the
     * new look.
     */
    @Volatile
    var vzhled = Vzhled()
        set(v) {
            field = v
            SwingUtilities.invokeLater { naposledy = null; obnov() }
        }

    /**
     * obnov compares snapshots by identity, so each call to ukaz makes a new one and forces a new
     * layout even for identical text. A non-null box selects the left-aligned, narrower menu
     * layout.
     */
    private class Obsah(
        val casti: List<Segment>,
        val barvy: Map<String, Int>,
        val misto: Misto,
        val original: String? = null,
        val box: Pair<Float, Float>? = null,
    )

    private val okno = JWindow()
    private val plocha = Plocha()

    /**
     * Swapped by callers on other threads and read on the event thread; volatile makes the new
     * snapshot visible there.
     */
    @Volatile
    private var obsah: Obsah? = null
    /**
     * Used only on the event thread: the last content, compared by identity, and the scaled area,
     * compared with equals. null forces the next obnov to lay out again.
     */
    private var naposledy: Pair<Obsah?, Obdelnik?>? = null
    private var stylNastaven = false
    /**
     * Counts failed Mac attempts; once it passes 40, nastavStyl marks the style as set and stops
     * trying.
     */
    private var stylPokusy = 0

    /**
     * invokeAndWait throws when called on the event thread, hence the check; off it, the window is
     * fully configured before the constructor returns. The repeating timer keeps calling obnov for
     * the whole lifetime of the object.
     */
    init {
        // okno se nastavuje na EDT
        val nastav = {
            okno.background = Color(0, 0, 0, 0)
            okno.focusableWindowState = false
            okno.isAlwaysOnTop = true
            okno.contentPane = plocha
            okno.setBounds(0, 0, 1, 1)
            Timer(150) { obnov() }.start()
        }
        if (SwingUtilities.isEventDispatchThread()) nastav()
        else SwingUtilities.invokeAndWait(nastav)
    }

    fun ukaz(casti: List<Segment>, barvy: Map<String, Int>, misto: Misto, original: String? = null) {
        obsah = Obsah(casti, barvy, misto, original)
        SwingUtilities.invokeLater { obnov() }
    }

    /**
     * Panel s volbami: každý řádek jako samostatná část; [box] = relativní pozice
     * levého horního rohu panelu v oblasti hry (bez něj 0.3, 0.2).
     */
    fun ukazMenu(radky: List<String>, box: Pair<Float, Float>?) {
        val casti = radky.map { Segment(null, it) }
        // Because box is never null here, obnov always positions this panel by box and never by
        // the Misto anchor.
        obsah = Obsah(casti, emptyMap(), Misto(0.5f, -1f, -1f, 0f), null, box ?: (0.3f to 0.2f))
        SwingUtilities.invokeLater { obnov() }
    }

    /** Ukázkový titulek na čtyři sekundy pro zkoušku vzhledu. */
    fun zkouska() {
        ukaz(
            listOf(
                Segment("Marek", "Potřebujeme peníze, Jonasi. Ráno vyrážíme do Greyfordu."),
                Segment(null, "Stiskni X a nastup", prompt = true),
            ),
            mapOf("Marek" to 0xFF7FC8F8.toInt()),
            Misto(0.5f, 0.84f, 0.9f, 0.05f),
            original = "MAREK: We need money, Jonas. We ride out to Greyford at dawn.",
        )
        // The timer hides the window only if the same snapshot is still shown, so a newer ukaz
        // within four seconds is not cleared.
        val ted = obsah
        Timer(4000) { if (obsah === ted) schovej() }.apply { isRepeats = false }.start()
    }

    /** Aktuální obdélník pruhu, je-li vidět. */
    fun obdelnik(): Rectangle? =
        if (okno.isVisible) okno.bounds else null

    /**
     * With null content, obnov skips the area callback and hides the window.
     */
    fun schovej() {
        obsah = null
        SwingUtilities.invokeLater { obnov() }
    }

    /** Přepočítá velikost a polohu pruhu podle obsahu a oblasti hry a překreslí ho. */
    private fun obnov() {
        val o = obsah
        // oblast je v pixelech; okno se umisťuje v bodech, proto přepočet měřítkem
        val oblastPx = if (o == null) null else oblast()
        val obl = if (oblastPx == null) null else {
            // For example, with m = 2 an area 1920 px wide becomes 960 points.
            val m = meritko()
            Obdelnik(
                (oblastPx.x / m).roundToInt(), (oblastPx.y / m).roundToInt(),
                (oblastPx.w / m).roundToInt(), (oblastPx.h / m).roundToInt()
            )
        }
        // This runs every 150 ms, so returning here keeps idle ticks cheap. It is also the only
        // place where Mac style attempts are retried after the first showing.
        if (naposledy?.first === o && naposledy?.second == obl) {
            // na Macu dokonči nastavení stylu, pokud se dosud nepovedlo
            if (Os.mac && !stylNastaven && okno.isVisible) nastavStyl()
            return
        }
        naposledy = o to obl
        if (o == null || obl == null) {
            okno.isVisible = false
            return
        }

        val v = vzhled
        // velikost písma: nastavená, jinak podle výšky řádku ve hře; vždy
        // omezená vůči výšce oblasti
        val m = o.misto
        val pismo = if (v.pismo > 0) {
            // For example, with obl.h = 500 the size is held between 10 and 60. Below about 84 px
            // of height both bounds are 10.
            Vzhled.px(v.pismo, obl.h).coerceIn(10f, max(10f, obl.h * 0.12f))
        } else {
            // Example: obl.h = 1000 and radek = 0.04 gives 28, within [25, 50]. Without radek it
            // gives 35. Under 320 px of height the upper bound stays at the 16 px minimum.
            val podleRadku = if (m.radek > 0) m.radek * obl.h * 0.70f else obl.h * 0.035f
            podleRadku.coerceIn(max(16f, obl.h * 0.025f), max(16f, obl.h * 0.05f))
        }
        val font = Font(Os.PISMO, if (v.tucne) Font.BOLD else Font.PLAIN, pismo.roundToInt())
        val fontMenu = Font(Os.PISMO, Font.PLAIN, (pismo * 0.78f).roundToInt())
        // pozadi is a percentage; for example, 80 gives alpha 204. Below 40 % the text gets a dark
        // outline so it stays readable.
        plocha.pozadi = Color(0, 0, 0, (255 * v.pozadi / 100).coerceIn(0, 255))
        plocha.obrys = v.pozadi < 40
        val odsaz = (pismo * 0.60f).roundToInt()
        // The margin index is clamped to 0..3, and the result never drops below 2 px.
        val horDol = (pismo * Vzhled.OKRAJE[v.okraj.coerceIn(0, 3)]).roundToInt().coerceAtLeast(2)
        // panel s boxem je užší než titulky
        val sirkaCile = obl.w * if (o.box != null) 0.60f else 0.90f
        val sirkaTextu = sirkaCile.roundToInt() - 2 * odsaz

        val radky = zalom(o, font, fontMenu, sirkaTextu, v)
        // The result is empty when every part was a hidden prompt and there is no original text.
        if (radky.isEmpty()) {
            okno.isVisible = false
            return
        }
        plocha.radky = radky
        plocha.bokem = odsaz
        plocha.nahoreDole = horDol
        plocha.vlevo = o.box != null

        // Width and height are measured with each row's own font, the same way paintComponent
        // advances, so the text fits the window.
        val sirka = 2 * odsaz + radky.maxOf { r ->
            val fm = plocha.getFontMetrics(r.pismo)
            r.kusy.sumOf { fm.stringWidth(it.text) }
        }
        val vyska = 2 * horDol + radky.sumOf { plocha.getFontMetrics(it.pismo).height }

        // pozice: s boxem relativně k oblasti (zarovnáno zleva), jinak podle
        // zvolené polohy nebo místa repliky
        val (x, y) = when {
            o.box != null -> {
                (obl.x + o.box.first * obl.w).roundToInt() to
                    (obl.y + o.box.second * obl.h).roundToInt()
            }
            else -> {
            // If naMiste is set and the line's top and bottom are both known, the box is centred
            // over the line. Otherwise the chosen poloha is used when both bounds are known or it
            // is NAHORE. In every other case it falls to DOLE.
            val kotva = if (naMiste && m.nahore >= 0f && m.dole >= 0f) Poloha.PRES
                else if (m.nahore >= 0f && m.dole >= 0f || v.poloha == Poloha.NAHORE) v.poloha
                else Poloha.DOLE
            // Only line-anchored positions follow the line's horizontal centre; NAHORE and DOLE
            // are always centred in the area.
            val stred = if (kotva != Poloha.DOLE && kotva != Poloha.NAHORE) m.stredX else 0.5f
            val y = when (kotva) {
                // For example, nahore 0.8, dole 0.9, obl.h 1000 and vyska 100 give y = obl.y + 850
                // − 50 = obl.y + 800.
                Poloha.PRES -> obl.y + ((m.nahore + m.dole) / 2f) * obl.h - vyska / 2f
                Poloha.NAD -> obl.y + m.nahore * obl.h - vyska - pismo * 0.3f
                Poloha.NAHORE -> obl.y + obl.h * 0.04f
                Poloha.DOLE -> obl.y + obl.h * 0.97f - vyska
            }
            (obl.x + stred * obl.w - sirka / 2f).roundToInt() to y.roundToInt()
            }
        }
        // Keeps the window inside the area. When the window is larger than the area, the max pins
        // it to the area's top-left corner.
        okno.setBounds(
            x.coerceIn(obl.x, max(obl.x, obl.x + obl.w - sirka)),
            y.coerceIn(obl.y, max(obl.y, obl.y + obl.h - vyska)),
            sirka,
            vyska,
        )
        if (!okno.isVisible) okno.isVisible = true
        nastavStyl()
        okno.toFront()
        plocha.repaint()
    }

    /** Jednorázově nastaví nativní styl okna (na Macu s opakovanými pokusy). */
    private fun nastavStyl() {
        if (stylNastaven) return
        if (Os.mac) {
            if (!MacPruh.nastav(okno)) {
                // Returning without setting the flag lets the early-return path in obnov try again
                // on a later tick. After 40 failures the flag is set anyway.
                if (++stylPokusy <= 40) return   // zkus znovu při dalším tiku
            }
            stylNastaven = true
            return
        }
        if (!Os.windows) {
            stylNastaven = true
            return
        }
        // If there is no native pointer yet, this returns with the flag unset and tries again at
        // the next full layout.
        val hwnd = com.sun.jna.platform.win32.WinDef.HWND(
            com.sun.jna.Native.getComponentPointer(okno) ?: return
        )
        val u32 = com.sun.jna.platform.win32.User32.INSTANCE
        val styl = u32.GetWindowLong(hwnd, com.sun.jna.platform.win32.WinUser.GWL_EXSTYLE)
        // Adds to the existing extended style rather than replacing it. Layered plus transparent
        // lets mouse clicks pass through the window, and no-activate keeps focus in the game.
        u32.SetWindowLong(
            hwnd,
            com.sun.jna.platform.win32.WinUser.GWL_EXSTYLE,
            styl or WS_EX_LAYERED or WS_EX_TRANSPARENT or WS_EX_TOOLWINDOW or
                WS_EX_NOACTIVATE or WS_EX_TOPMOST,
        )
        stylNastaven = true
    }

    private class Kus(val text: String, val barva: Color)
    private class Radka(val kusy: List<Kus>, val pismo: Font)

    /**
     * Rows come out in part order, with prompts and the original text in the small font, and the
     * original text last.
     */
    private fun zalom(o: Obsah, hlavni: Font, male: Font, max: Int, v: Vzhled): List<Radka> {
        val radky = ArrayList<Radka>()

        // zalomí slova do řádků nejvýše max širokých
        fun pridej(slova: List<Kus>, pismo: Font) {
            val fm = plocha.getFontMetrics(pismo)
            var radek = ArrayList<Kus>()
            var sirka = 0
            for (s in slova) {
                val w = fm.stringWidth(s.text)
                // Each piece's width includes its trailing space, so one space is subtracted
                // before comparing. The first word of a row is always placed, even if it is wider
                // than max. For example, with max 100, row width 90, next piece 20 and a space of
                // 5, 90 + 20 − 5 = 105 starts a new row.
                if (radek.isNotEmpty() && sirka + w - fm.charWidth(' ') > max) {
                    radky.add(Radka(radek, pismo))
                    radek = ArrayList()
                    sirka = 0
                }
                radek.add(s)
                sirka += w
            }
            if (radek.isNotEmpty()) radky.add(Radka(radek, pismo))
        }

        fun slova(text: String, barva: Color) =
            text.split(' ').filter { it.isNotEmpty() }.map { Kus("$it ", barva) }

        for (c in o.casti) {
            if (c.prompt && !v.pokyny) continue
            val zacatek = when {
                c.choice -> listOf(Kus("› ", ZLUTA))
                c.speaker != null -> listOf(
                    Kus("${c.speaker}: ", Color((o.barvy[c.speaker] ?: 0xF2C14E) and 0xFFFFFF))
                )
                else -> emptyList()
            }
            if (c.prompt) {
                // Prompts get neither a speaker nor a choice prefix.
                pridej(slova(c.body, SEDA), male)
                continue
            }
            pridej(zacatek + slova(c.body, v.barva), hlavni)
        }
        // originální text šedě pod překladem
        if (v.original && !naMiste) {
            o.original?.let { pridej(slova(it, SEDA), male) }
        }
        // slova() přidává každému slovu mezeru na konec – na konci řádku by
        // posouvala centrování
        return radky.map { r ->
            val posledni = r.kusy.last()
            Radka(r.kusy.dropLast(1) + Kus(posledni.text.trimEnd(), posledni.barva), r.pismo)
        }
    }

    /** Kreslí zalomené řádky na zaobleném poloprůhledném pozadí. */
    private inner class Plocha : JComponent() {
        var radky: List<Radka> = emptyList()
        var bokem = 12
        var nahoreDole = 6
        var pozadi: Color = Color(0, 0, 0, 215)
        var obrys = false
        var vlevo = false

        init { isOpaque = false }

        override fun paintComponent(g: Graphics) {
            val g2 = g as Graphics2D
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
            // Src first clears every pixel to fully transparent and then writes the background
            // alpha instead of blending it, so leftover pixels from a previous frame cannot pile
            // up. SrcOver then blends the text.
            g2.composite = AlphaComposite.Src
            g2.color = Color(0, 0, 0, 0)
            g2.fillRect(0, 0, width, height)
            g2.color = pozadi
            // The corner arc is twice the side padding, capped at the height.
            g2.fillRoundRect(0, 0, width, height, min(bokem * 2, height), min(bokem * 2, height))
            g2.composite = AlphaComposite.SrcOver
            var y = nahoreDole
            for (r in radky) {
                g2.font = r.pismo
                val fm = g2.fontMetrics
                y += fm.ascent
                var x = if (vlevo) bokem
                else (width - r.kusy.sumOf { fm.stringWidth(it.text) }) / 2
                // The outline offset grows 1 px per 16 points of font size; for example, size 40
                // gives 2.
                val tloust = max(1, r.pismo.size / 16)
                for (k in r.kusy) {
                    if (obrys) {
                        g2.color = Color(0, 0, 0, 230)
                        for ((dx, dy) in STIN) g2.drawString(k.text, x + dx * tloust, y + dy * tloust)
                    }
                    g2.color = k.barva
                    g2.drawString(k.text, x, y)
                    x += fm.stringWidth(k.text)
                }
                // ascent plus descent plus leading equals the font height that obnov summed for
                // the window height.
                y += fm.descent + fm.leading
            }
        }
    }

    private companion object {
        val ZLUTA = Color(0xFFD54F)
        val SEDA = Color(0xB4BCC4)
        // posuny obrysu textu do osmi směrů
        val STIN = listOf(-1 to 0, 1 to 0, 0 to -1, 0 to 1, 1 to 1, -1 to 1, 1 to -1, -1 to -1)

        // Windows API: rozšířené styly plovoucího neaktivujícího okna
        const val WS_EX_LAYERED = 0x00080000
        const val WS_EX_TRANSPARENT = 0x00000020
        const val WS_EX_TOOLWINDOW = 0x00000080
        const val WS_EX_NOACTIVATE = 0x08000000
        const val WS_EX_TOPMOST = 0x00000008
    }
}
