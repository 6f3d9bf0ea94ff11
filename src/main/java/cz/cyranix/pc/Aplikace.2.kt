package cz.cyranix.pc

import java.awt.Color
import java.awt.Component
import java.awt.Font
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JMenuItem
import javax.swing.JPanel
import javax.swing.JPopupMenu
import javax.swing.SwingUtilities
import javax.swing.UIManager
import javax.swing.border.EmptyBorder

/** Jednotné písmo napříč UI podle Os.PISMO. */
fun pismo(size: Int, tucne: Boolean = false): Font =
    Font(Os.PISMO, if (tucne) Font.BOLD else Font.PLAIN, size)

/** Zapne hladké vykreslení textu/tvarů na daném Graphics2D. */
fun Graphics.hladce(): Graphics2D = (this as Graphics2D).also {
    // Throws ClassCastException if this is not a Graphics2D; the hints stay on this object for all
    // later drawing.
    it.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    it.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
}

/** Vytvoří popisek s daným písmem a barvou. */
fun popisek(text: String, size: Int = 16, barva: Color = B.TEXT, tucne: Boolean = false): JLabel =
    JLabel(text).apply { font = pismo(size, tucne); foreground = barva }

/** Průhledný vertikální kontejner s danými komponentami. */
fun sloupec(vararg deti: java.awt.Component): JPanel = JPanel().apply {
    isOpaque = false
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
    deti.forEach { add(it) }
}

/** Jednotně zarovná komponentu doleva (v BoxLayout). */
fun JComponent.vlevo(): JComponent = apply { alignmentX = Component.LEFT_ALIGNMENT }

/** Kompaktní stylový popup menu pod komponentou `kde`. Aktuální položka označená ✔. */
fun vyber(kde: java.awt.Component, moznosti: List<String>, aktualni: Int, vybrano: (Int) -> Unit) {
    val menu = JPopupMenu().apply {
        background = B.CARD2
        border = BorderFactory.createLineBorder(B.ACCENT, 2)
    }
    // Unmarked items get blank padding so their text lines up with marked ones; an `aktualni`
    // outside the indices marks nothing.
    moznosti.forEachIndexed { i, m ->
        menu.add(JMenuItem((if (i == aktualni) "✔  " else "     ") + m).apply {
            font = Font(Os.PISMO_ZNAKY, if (i == aktualni) Font.BOLD else Font.PLAIN, 16)
            background = B.CARD2
            foreground = if (i == aktualni) B.ACCENT else B.TEXT
            border = EmptyBorder(8, 12, 8, 24)
            // The callback gets the index, not the label text, so the ✔ prefix never leaks out.
            addActionListener { vybrano(i) }
        })
    }
    // Right-aligns the popup with `kde` and opens it just below; e.g. a width of 200 and a menu
    // width of 150 give x = 50.
    menu.show(kde, kde.width - menu.preferredSize.width, kde.height)
}

fun main() {
    // Režim bez GUI: `-Drecaption.prikaz="..."`.
    // Řetězec se rozdělí podle mezer/čárek a předá hlavnímu CLI (Main) — žádné GUI.
    System.getProperty("cyranix.prikaz")?.let { prikaz ->
        main(
            prikaz.split(' ', ',').filter { it.isNotEmpty() }.toTypedArray()
        )
        // Returning skips list preparation and the whole GUI; empty pieces are dropped, so "a, b"
        // gives ["a", "b"].
        return
    }
    // Příprava seznamu her ještě před prvním oknem.
    SeznamHer.priprav()
    // Set before any window exists so the toolkit sees it when it starts.
    System.setProperty("awt.useSystemAAFontSettings", "on")
    // Defaults are set before `Aplikace()` so its components pick them up; changing them later
    // leaves existing components unstyled.
    SwingUtilities.invokeLater {
        // Globální tmavý vzhled roletek/scrollbaru, ať netáhnou světlé výchozí barvy.
        UIManager.put("PopupMenu.background", B.CARD2)
        UIManager.put("MenuItem.selectionBackground", B.FOCUS)
        UIManager.put("MenuItem.selectionForeground", B.ACCENT_FOCUS)
        UIManager.put("ScrollBar.thumb", B.CARD2)
        UIManager.put("ScrollBar.track", B.BG)
        UIManager.put("ScrollBar.width", 12)
        UIManager.put("ProgressBar.foreground", B.ACCENT)
        UIManager.put("ProgressBar.background", B.CARD2)
        // Neaktivní (disabled) tlačítka nesvítí bíle — šedá na tmavém.
        UIManager.put("Button.disabledText", B.MUTED)
        // Tmavý vzhled JOptionPane dialogů.
        UIManager.put("OptionPane.background", B.CARD)
        UIManager.put("Panel.background", B.CARD)
        UIManager.put("OptionPane.messageForeground", B.TEXT)
        UIManager.put("OptionPane.messageFont", pismo(16))
        UIManager.put("TextField.background", B.CARD2)
        UIManager.put("TextField.foreground", B.TEXT)
        UIManager.put("TextField.caretForeground", B.TEXT)
        // Tmavá tlačítka.
        UIManager.put("Button.background", B.CARD2)
        UIManager.put("Button.foreground", B.TEXT)
        Aplikace()
    }
}
