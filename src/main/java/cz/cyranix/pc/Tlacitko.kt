/*
 * Draws a rounded button itself. Swing's own background and focus painting are switched off, and
 * paintComponent fills the shape in a colour chosen from the enabled, rollover and pressed state.
 * It then adds a focus outline and lets JButton draw the text on top.
 */
package cz.cyranix.pc

import java.awt.BasicStroke
import java.awt.Cursor
import java.awt.Graphics
import javax.swing.JButton
import javax.swing.border.EmptyBorder

/**
 * Tlačítko v barvách palety: hlavní ([primary]) zlaté s tmavým textem, ostatní tmavé.
 * Klik, Enter i mezerník spustí [akce].
 */
class Tlacitko(text: String, primary: Boolean = false, akce: () -> Unit) : JButton(text) {
    private val podklad = if (primary) Paleta.ACCENT else Paleta.CARD2
    private val podkladNad = if (primary) Paleta.ACCENT_FOCUS else Paleta.FOCUS

    init {
        font = pismo(16, primary)
        foreground = if (primary) Paleta.ACCENT_DARK else Paleta.TEXT
        border = EmptyBorder(10, 22, 10, 22)
        isContentAreaFilled = false
        isFocusPainted = false
        isOpaque = false
        cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
        addActionListener { akce() }
    }

    override fun paintComponent(g: Graphics) {
        val g2 = g.hladce()
        // A disabled button always gets CARD, whatever the hover state; rollover and press share
        // the lighter podkladNad.
        g2.color = if (!isEnabled) Paleta.CARD else if (model.isRollover || model.isPressed) podkladNad else podklad
        g2.fillRoundRect(0, 0, width, height, 14, 14)
        if (isFocusOwner) {
            g2.color = Paleta.ACCENT_FOCUS
            g2.stroke = BasicStroke(2f)
            g2.drawRoundRect(1, 1, width - 3, height - 3, 14, 14)
        }
        super.paintComponent(g)
    }
}
