/*
 * Draws one menu item whose look depends on three states: selected (the app's current stranka
 * equals cil), hovered (nad, set by the mouse adapter) and focused. When none holds,
 * paintComponent draws nothing. The item may stretch to any width but keeps its preferred height.
 */
package cz.cyranix.pc

import java.awt.BasicStroke
import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.Graphics
import javax.swing.JPanel

internal class PolozkaPanel(private val aplikace: Aplikace, private val cil: String, layout: BorderLayout) : JPanel(layout) {

    /**
     * Hover state, written only by the mouse adapter; the panel reads it when painting.
     */
    var nad: Boolean = false

    override fun paintComponent(g: Graphics) {
        val vybrana = aplikace.stranka == cil
        // Podklad jen pro vybranou, najetou nebo zaměřenou položku; pouhé najetí myší dostane klidovou šedou [Paleta.CARD].
        if (vybrana || nad || isFocusOwner) {
            val g2 = g.hladce()
            g2.color = if (vybrana || isFocusOwner) Paleta.FOCUS else Paleta.CARD
            g2.fillRoundRect(0, 0, width, height, 18, 18)
            if (vybrana) {
                g2.color = Paleta.ACCENT
                g2.fillRoundRect(0, 8, 5, height - 16, 4, 4)
            }
            if (isFocusOwner) {
                g2.color = Paleta.ACCENT
                g2.stroke = BasicStroke(3f)
                // The outline is inset by 1 and shrunk by 3 so the 3-pixel stroke stays within the
                // panel.
                g2.drawRoundRect(1, 1, width - 3, height - 3, 18, 18)
            }
        }
    }

    override fun getMaximumSize(): Dimension = Dimension(Int.MAX_VALUE, preferredSize.height)
}
