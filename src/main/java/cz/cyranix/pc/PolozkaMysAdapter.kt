/*
 * Opens the item on a mouse click and sets the panel's nad flag on mouse entry or clears it on
 * exit, repainting so the hover background appears or disappears.
 */
package cz.cyranix.pc

import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

internal class PolozkaMysAdapter(private val otevri: () -> Unit, private val p: PolozkaPanel) : MouseAdapter() {

    override fun mouseClicked(e: MouseEvent) = otevri()

    override fun mouseEntered(e: MouseEvent) {
        p.nad = true
        p.repaint()
    }

    override fun mouseExited(e: MouseEvent) {
        p.nad = false
        p.repaint()
    }
}
