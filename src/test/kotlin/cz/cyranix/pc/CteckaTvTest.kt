package cz.cyranix.pc

import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class CteckaTvTest {
    @AfterEach
    fun uklid() { System.clearProperty("cyranix.ps5.adresa") }

    @Test
    fun findsTheConsoleAndWaitsWhileItRests() {
        System.setProperty("cyranix.ps5.adresa", "127.0.0.3")
        PythonZastupce("ps5.py", "--adresa", "127.0.0.3", "--jmeno", "PS5-Obyvak").use { ps5 ->
            ps5.radek("párování na tcp://")
            val log = CopyOnWriteArrayList<String>()
            val tv = CteckaTv(File("stubs/chiaki-ng"), Chiaki.Konzole("PS5-Obyvak", null), { null }, { log += it }) {}
            val beh = thread { tv.bez() }
            val konec = System.currentTimeMillis() + 8000
            while (tv.faze != CteckaTv.Faze.KLID && System.currentTimeMillis() < konec) Thread.sleep(50)
            tv.zastav()
            beh.join(3000)
            assertEquals(CteckaTv.Faze.KLID, tv.faze)
            assertTrue("PS5 · PS5-Obyvak · klidový režim · čeká se na zapnutí ovladačem" in log, "$log")
        }
    }
}
