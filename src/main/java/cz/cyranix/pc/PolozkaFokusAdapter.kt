/*
 * Repaints the item panel on every focus gain or loss so its focus highlight follows keyboard
 * focus.
 */
package cz.cyranix.pc

import java.awt.event.FocusAdapter
import java.awt.event.FocusEvent

internal class PolozkaFokusAdapter(private val p: PolozkaPanel) : FocusAdapter() {

    override fun focusGained(e: FocusEvent) = p.repaint()

    override fun focusLost(e: FocusEvent) = p.repaint()
}
