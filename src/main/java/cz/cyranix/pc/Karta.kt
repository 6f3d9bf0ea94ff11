/*
 * Lays out children top to bottom with inner padding and paints a rounded card-colored background
 * behind them.
 */
package cz.cyranix.pc

import java.awt.Component
import java.awt.Dimension
import java.awt.Graphics
import javax.swing.BoxLayout
import javax.swing.JPanel
import javax.swing.border.EmptyBorder

/** Jemná karta se zakulacenými rohy. */
class Karta : JPanel() {
    init {
        isOpaque = false
        layout = BoxLayout(this, BoxLayout.Y_AXIS)
        border = EmptyBorder(10, 14, 10, 14)
        alignmentX = Component.LEFT_ALIGNMENT
    }

    override fun paintComponent(g: Graphics) {
        val g2 = g.hladce()
        g2.color = Paleta.CARD
        g2.fillRoundRect(0, 0, width, height, 24, 24)
    }

    /**
     * Height is capped at the preferred height so a vertical BoxLayout parent cannot stretch the
     * card taller, while the width may still grow to fill the row.
     */
    override fun getMaximumSize(): Dimension = Dimension(Int.MAX_VALUE, preferredSize.height)
}
