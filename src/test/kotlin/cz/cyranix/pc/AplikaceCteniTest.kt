/*
 * Runs the desktop window through ZkouskaAplikace.spust with a script of steps: pressing buttons,
 * waiting for text, listing child processes and closing. It then checks each step's reply and the
 * saved settings, so a reader process the window starts must be gone once it is stopped or closed.
 */
package cz.cyranix.pc

import cz.cyranix.pc.ZkouskaAplikace.domov
import cz.cyranix.pc.ZkouskaAplikace.spust
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.awt.GraphicsEnvironment

/** The reader in the desktop program: the demo started and stopped, the strip's look, closing the window. */
class AplikaceCteniTest {
    @BeforeEach
    fun displej() = assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)")

    /**
     * Reads the reply of the deti step as space-separated process ids; empty text gives an empty
     * list.
     */
    private fun pidy(b: ZkouskaAplikace.Beh) = b.krok("deti").split(' ').filter { it.isNotEmpty() }.map { it.toLong() }

    /** Whether [pid] still runs 5 s on; an ended process not yet reaped (no command) counts as ended. */
    private fun bezi(pid: Long): Boolean {
        val konec = System.currentTimeMillis() + 5000
        // A process that is gone, or that no longer reports a command, ends the wait at once.
        while (ProcessHandle.of(pid).map { it.isAlive && it.info().command().isPresent }.orElse(false)) {
            if (System.currentTimeMillis() > konec) return true
            Thread.sleep(100)
        }
        return false
    }

    @Test
    fun spustitShowsDemoSubtitlesAndZastavitStopsTheReader() {
        val b = spust(domov("zdroj=ukazka"), "tlacitko:Spustit", "cekej:Titulek · ", "pruh", "deti",
            "tlacitko:Zastavit", "cekej:Připraveno", "spi:1500", "deti", "zavri")
        // There are two deti steps, one before and one after Zastavit. The first must list ids,
        // and the second must be the bare prefix.
        val deti = b.vystup.lines().filter { it.startsWith("OK deti") }
        assertNotEquals("OK deti", deti[0], "the reader's helper was not running")
        assertEquals("OK deti", deti[1], "the helper still runs after Zastavit")
    }

    @Test
    fun titulkyRowIsSavedAndReachesTheRunningReaderAndTheTestStripShows() {
        // The cyranix.stranka property opens the Titulky card first, so the script can visit Domů
        // and come back.
        val b = spust(domov("zdroj=ukazka"), "radek:Zkušební pruh", "pruh", "karta:Domů", "tlacitko:Spustit",
            "cekej:Titulek · ", "karta:Titulky", "radek:Poloha", "vyber:Nahoře", "pruh:nahore", "zavri",
            vlastnosti = listOf("-Dcyranix.stranka=Titulky"))
        // Choosing Nahoře in the Poloha row is stored as the enum name NAHORE.
        assertEquals("NAHORE", b.nastaveni.getProperty("poloha"))
    }

    @Test
    fun closingTheWindowEndsWhatItStarted() {
        val b = spust(domov("zdroj=ukazka"), "tlacitko:Spustit", "cekej:Titulek · ", "deti", "zavri")
        assertFalse(pidy(b).isEmpty())
        // Every child listed before closing must end within the 5 s that bezi allows.
        pidy(b).forEach { assertFalse(bezi(it), "$it runs") }
    }
}
