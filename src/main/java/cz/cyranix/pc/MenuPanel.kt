package cz.cyranix.pc

import java.awt.Graphics
import javax.swing.JPanel

/**
 * Page menu - the sidebar panel fills its whole area with the sidebar colour.
 */
class MenuPanel : JPanel() {
    /**
     * The full fill replaces the default background painting, since super is not called.
     */
    override fun paintComponent(g: Graphics) {
        g.color = Paleta.SIDEBAR
        g.fillRect(0, 0, width, height)
    }
}
