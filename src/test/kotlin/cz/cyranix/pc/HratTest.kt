package cz.cyranix.pc

import cz.cyranix.core.Ps5
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import java.util.concurrent.TimeUnit

/** Hrát's find, wake and start (Aplikace.hrat: Chiaki.hledej, Chiaki.probud, Chiaki.hraj) against stubs/ps5.py and stubs/chiaki-ng. */
class HratTest {
    // A loopback address of its own, so that parallel runs do not share the PS5's fixed ports.
    private val adresa = "127.78.${(1..254).random()}.${(1..254).random()}"
    @AfterEach
    fun uklid() { System.clearProperty("cyranix.ps5.adresa") }

    @Test
    fun findsTheConsoleInRestModeAndWakesItWithThePairedNumber() {
        System.setProperty("cyranix.ps5.adresa", adresa)
        PythonZastupce("ps5.py", "--adresa", adresa, "--pin", "12345678", "--za", "0.3").use { ps5 ->
            ps5.radek("párování na tcp://")
            val klic = Registrace.sparuj(adresa, Ps5.parseAccountId("4820193847561029384")!!, 12345678, {})
            // The wake number as Chiaki.konzole reads it back from what Chiaki.uloz stored.
            val cislo = Chiaki.probuzeni("@ByteArray(" + String(klic.klicRegistrace, Charsets.ISO_8859_1) + ")")!!

            val n = Chiaki.hledej().single()
            assertEquals(adresa to "PS5-Zastupna", n.adresa to n.jmeno)
            assertTrue(n.klid && !n.pripravena)
            // Another number does not wake it.
            Chiaki.probud(n.adresa, cislo + 1u)
            Thread.sleep(600)
            assertFalse(Chiaki.hledej(500).single().pripravena)

            Chiaki.probud(n.adresa, cislo)
            ps5.radek("stav: zapnutá")
            assertTrue(Chiaki.hledej(500).single().pripravena)

            // chiaki-ng streams from the woken console and stays up (it ends at once when the console does not answer).
            Nastroje.slozka.mkdirs()
            val hra = Chiaki.hraj(File("stubs/chiaki-ng").absoluteFile, n.jmeno, n.adresa, celaObrazovka = false)
            try {
                assertFalse(hra.waitFor(3, TimeUnit.SECONDS), File(Nastroje.slozka, "chiaki-vystup.txt").readText())
            } finally {
                hra.destroy()
            }
        }
    }
}
