/*
 * Treats Enter or Space pressed on an item as opening it, by calling the supplied otevri callback.
 */
package cz.cyranix.pc

import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent

internal class PolozkaKlavesaAdapter(private val otevri: () -> Unit) : KeyAdapter() {

    override fun keyPressed(e: KeyEvent) {
        if (e.keyCode == KeyEvent.VK_ENTER || e.keyCode == KeyEvent.VK_SPACE) otevri()
    }
}
