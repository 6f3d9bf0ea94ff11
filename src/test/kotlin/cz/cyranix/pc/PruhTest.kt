/*
 * Checks that the subtitle strip shown by Pruh stays inside the game area its lambda supplies and
 * still appears in a very low area. It runs only with a display. ukaz is called off the event
 * thread, and obdelnik is then read on that thread after an empty hop. schovej hides each strip
 * before the next case, so only one strip is tested at a time.
 */
package cz.cyranix.pc

import cz.cyranix.core.Segment
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.Test
import java.awt.GraphicsEnvironment
import java.awt.Rectangle
import javax.swing.SwingUtilities

class PruhTest {
    @Test
    fun stripFitsAGameAreaUnder320PixelsHigh() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)")
        val m = meritko()
        // The area is 640×200 scaled by meritko(), placed at (40, 30).
        val oblast = Obdelnik(40, 30, (640 * m).toInt(), (200 * m).toInt())
        val pruh = Pruh { oblast }
        pruh.ukaz(listOf(Segment("Marek", "Ráno vyrážíme.")), emptyMap(), Misto(0.5f, 0.8f, 0.9f, 0.05f))
        var r: Rectangle? = null
        // ukaz lays the strip out on the EDT; the second hop runs after it.
        SwingUtilities.invokeAndWait {}
        SwingUtilities.invokeAndWait { r = pruh.obdelnik() }
        val o = r
        assertNotNull(o, "the strip is not shown")
        // The strip's rectangle must lie inside the box from (40, 30) to (680, 230).
        assertTrue(o!!.x >= 40 && o.y >= 30 && o.x + o.width <= 40 + 640 && o.y + o.height <= 30 + 200, "$o")
        pruh.schovej()
        // A fixed font size in an area under 84 points high is still laid out.
        val nizky = Pruh { Obdelnik(40, 30, (640 * m).toInt(), (60 * m).toInt()) }
        // pismo = 28 fixes the font size for this strip only.
        nizky.vzhled = Vzhled(pismo = 28)
        nizky.ukaz(listOf(Segment("Marek", "Ráno vyrážíme.")), emptyMap(), Misto(0.5f, 0.8f, 0.9f, 0.05f))
        SwingUtilities.invokeAndWait {}
        SwingUtilities.invokeAndWait { r = nizky.obdelnik() }
        assertNotNull(r, "a fixed font size hides the strip in a low area")
        nizky.schovej()
    }
}
