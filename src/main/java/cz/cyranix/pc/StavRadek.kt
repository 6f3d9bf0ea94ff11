/*
 * Shows one status line whose dot colour, text and optional action button are all replaced by each
 * nastav call. The button's click lambda is created once and calls whatever action was stored
 * last.
 */
package cz.cyranix.pc

import java.awt.BorderLayout
import java.awt.Color
import java.awt.Component
import java.awt.Dimension
import java.awt.Font
import javax.swing.JPanel
import javax.swing.border.EmptyBorder

/**
 * Stavový řádek: barevná tečka, text a případně tlačítko akce vpravo.
 * Prázdný text řádek schová.
 */
class StavRadek : JPanel(BorderLayout(10, 0)) {
    private val tecka = popisek("●", 14).apply { font = Font(Os.PISMO_ZNAKY, Font.PLAIN, 14) }
    private val popis = popisek("", 16)
    private var akce: (() -> Unit)? = null
    private val tlacitko = Tlacitko("") { akce?.invoke() }

    init {
        isOpaque = false
        isVisible = false
        alignmentX = Component.LEFT_ALIGNMENT
        border = EmptyBorder(8, 4, 8, 4)
        add(tecka, BorderLayout.WEST)
        add(popis, BorderLayout.CENTER)
        add(tlacitko, BorderLayout.EAST)
    }

    /**
     * An empty text hides the whole row. The button appears only when both its label and its
     * action are given, and a null action replaces the previous one.
     */
    fun nastav(barva: Color, text: String, akceTxt: String? = null, akce: (() -> Unit)? = null) {
        isVisible = text.isNotEmpty()
        tecka.foreground = barva
        popis.text = text
        this.akce = akce
        tlacitko.text = akceTxt.orEmpty()
        tlacitko.isVisible = akceTxt != null && akce != null
    }

    /** V BoxLayout se řádek roztáhne do šířky, ne do výšky. */
    override fun getMaximumSize(): Dimension = Dimension(Int.MAX_VALUE, preferredSize.height)
}
