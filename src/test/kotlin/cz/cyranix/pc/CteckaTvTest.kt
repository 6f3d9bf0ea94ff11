package cz.cyranix.pc

import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class CteckaTvTest {
    // A loopback address of its own, so that parallel runs do not share the PS5's fixed ports.
    private val adresa = "127.78.${(1..254).random()}.${(1..254).random()}"
    @AfterEach
    fun uklid() { System.clearProperty("cyranix.ps5.adresa") }

    @Test
    fun findsTheConsoleAndWaitsWhileItRests() {
        System.setProperty("cyranix.ps5.adresa", adresa)
        PythonZastupce("ps5.py", "--adresa", adresa, "--jmeno", "PS5-Obyvak").use { ps5 ->
            ps5.radek("párování na tcp://")
            val log = CopyOnWriteArrayList<String>()
            // The log callback collects lines into a thread-safe list, because the reader thread
            // writes while the test thread reads.
            val tv = CteckaTv(File("stubs/chiaki-ng"), Chiaki.Konzole("PS5-Obyvak", null), { null }, { log += it }) {}
            val beh = thread { tv.bez() }
            val konec = System.currentTimeMillis() + 8000
            while (tv.faze != CteckaTv.Faze.KLID && System.currentTimeMillis() < konec) Thread.sleep(50)
            // zastav ends bez, and the join waits at most 3 s for the thread.
            tv.zastav()
            beh.join(3000)
            assertEquals(CteckaTv.Faze.KLID, tv.faze)
            assertTrue("PS5 · PS5-Obyvak · klidový režim · čeká se na zapnutí ovladačem" in log, "$log")
        }
    }
}
