/*
 * Restarts the save timer on every insert, removal or attribute change in the watched document, so
 * saving waits until edits pause.
 */
package cz.cyranix.pc

import javax.swing.Timer
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

internal class UlozitListener(private val ulozit: Timer) : DocumentListener {

    override fun insertUpdate(e: DocumentEvent) = ulozit.restart()

    override fun removeUpdate(e: DocumentEvent) = ulozit.restart()

    override fun changedUpdate(e: DocumentEvent) = ulozit.restart()
}
