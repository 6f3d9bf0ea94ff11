package cz.cyranix.pc

import java.awt.Dimension
import java.awt.FlowLayout
import javax.swing.JPanel

/**
 * Řádek karet stránky DOMŮ: do šířky se smí roztáhnout libovolně, výška zůstává
 * přirozená (`preferredSize.height`).
 */
class DomuPanel(layout: FlowLayout) : JPanel(layout) {
    /**
     * Stops a layout that honours maximum size from stretching the row vertically.
     */
    override fun getMaximumSize(): Dimension = Dimension(Int.MAX_VALUE, preferredSize.height)
}
