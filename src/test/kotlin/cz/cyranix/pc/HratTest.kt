package cz.cyranix.pc

import cz.cyranix.core.Ps5
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Hrát's find and wake (Aplikace.hrat: Chiaki.hledej, Chiaki.probud) against stubs/ps5.py. */
class HratTest {
    @AfterEach
    fun uklid() { System.clearProperty("cyranix.ps5.adresa") }

    @Test
    fun findsTheConsoleInRestModeAndWakesItWithThePairedNumber() {
        System.setProperty("cyranix.ps5.adresa", "127.0.0.3")
        PythonZastupce("ps5.py", "--adresa", "127.0.0.3", "--pin", "12345678", "--za", "0.3").use { ps5 ->
            ps5.radek("párování na tcp://")
            val klic = Registrace.sparuj("127.0.0.3", Ps5.parseAccountId("4820193847561029384")!!, 12345678, {})
            // The wake number as Chiaki.konzole reads it back from what Chiaki.uloz stored.
            val cislo = Chiaki.probuzeni("@ByteArray(" + String(klic.klicRegistrace, Charsets.ISO_8859_1) + ")")!!

            val n = Chiaki.hledej().single()
            assertEquals("127.0.0.3" to "PS5-Zastupna", n.adresa to n.jmeno)
            assertTrue(n.klid && !n.pripravena)
            // Another number does not wake it.
            Chiaki.probud(n.adresa, cislo + 1u)
            Thread.sleep(600)
            assertFalse(Chiaki.hledej(500).single().pripravena)

            Chiaki.probud(n.adresa, cislo)
            ps5.radek("stav: zapnutá")
            assertTrue(Chiaki.hledej(500).single().pripravena)
        }
    }
}
