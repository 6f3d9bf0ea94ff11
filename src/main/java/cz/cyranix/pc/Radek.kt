/*
 * Shows one settings row as a focusable panel that draws its own rounded highlight. A hover flag
 * set by the mouse listener and the focus state decide in paintComponent whether and how the
 * background is filled. The value text comes from the hodnota lambda and is refreshed only when
 * obnov runs: once at construction, then whenever the caller asks.
 */
package cz.cyranix.pc

import java.awt.BasicStroke
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Graphics
import java.awt.event.FocusAdapter
import java.awt.event.FocusEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JPanel
import javax.swing.border.EmptyBorder

/**
 * Řádek nastavení: název vlevo, hodnota vpravo. Klik, Enter nebo mezerník zavolá [akce]
 * s tímto řádkem (slouží i jako kotva nabídky). [obnov] znovu přečte hodnotu.
 */
class Radek(nazev: String, private val hodnota: () -> String, private val akce: (Radek) -> Unit) : JPanel(BorderLayout(16, 0)) {
    private val nazevPopisek = popisek(nazev, 16)
    private val hodnotaPopisek = popisek("", 16, Paleta.ACCENT)
    private var nad = false

    init {
        isOpaque = false
        isFocusable = true
        alignmentX = Component.LEFT_ALIGNMENT
        border = EmptyBorder(12, 12, 12, 12)
        cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
        add(nazevPopisek, BorderLayout.WEST)
        add(hodnotaPopisek, BorderLayout.EAST)
        // Inside the object expression `this` would be the adapter, so the row is passed as
        // this@Radek.
        addMouseListener(object : MouseAdapter() {
            override fun mouseClicked(e: MouseEvent) = akce(this@Radek)
            override fun mouseEntered(e: MouseEvent) { nad = true; repaint() }
            override fun mouseExited(e: MouseEvent) { nad = false; repaint() }
        })
        addKeyListener(PolozkaKlavesaAdapter { akce(this) })
        // Focus changes only repaint, because paintComponent reads isFocusOwner to pick the colour
        // and border.
        addFocusListener(object : FocusAdapter() {
            override fun focusGained(e: FocusEvent) = repaint()
            override fun focusLost(e: FocusEvent) = repaint()
        })
        obnov()
    }

    fun obnov() {
        hodnotaPopisek.text = hodnota()
    }

    fun setNazev(nazev: String) {
        nazevPopisek.text = nazev
    }

    /**
     * Draws nothing while the row is neither hovered nor focused, and focus wins over hover. The 2
     * px border is inset by one pixel with width - 3, so the stroke stays inside the component.
     */
    override fun paintComponent(g: Graphics) {
        if (!nad && !isFocusOwner) return
        val g2 = g.hladce()
        g2.color = if (isFocusOwner) Paleta.FOCUS else Paleta.CARD2
        g2.fillRoundRect(0, 0, width, height, 14, 14)
        if (isFocusOwner) {
            g2.color = Paleta.ACCENT
            g2.stroke = BasicStroke(2f)
            g2.drawRoundRect(1, 1, width - 3, height - 3, 14, 14)
        }
    }

    /** V BoxLayout se řádek roztáhne do šířky, ne do výšky. */
    override fun getMaximumSize(): Dimension = Dimension(Int.MAX_VALUE, preferredSize.height)
}
