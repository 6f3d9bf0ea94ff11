/*
 * Pairs Registrace with a fake console on a loopback socket and checks both the parsed answer and
 * a refusal. konzole serves one request and then closes, so each sparuj call gets a fresh socket.
 */
package cz.cyranix.pc

import cz.cyranix.core.Ps5
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

class RegistraceTest {
    private val ucet = byteArrayOf(8, 7, 6, 5, 4, 3, 2, 1)

    /** Loopback socket answering one pairing request: 200 for PIN 01234567, 403 otherwise. */
    private fun konzole(): ServerSocket {
        // The socket uses port 0, so a free port is picked, and a backlog of 1, since only one
        // client is expected.
        val s = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread(isDaemon = true) {
            s.accept().use { c ->
                val head = c.getInputStream().bufferedReader(Charsets.US_ASCII)
                // Header lines are read until the blank line that ends them. Content-Length then
                // says how many body chars to read.
                val radky = generateSequence { head.readLine() }.takeWhile { it.isNotEmpty() }.toList()
                val n = radky.first { it.startsWith("Content-Length:") }.substringAfter(':').trim().toInt()
                val telo = String(CharArray(n).also { head.read(it) })
                // The PIN argument 1234567 must arrive padded to eight digits as 01234567. The
                // account bytes 8..1 must arrive as the hex text 0807060504030201.
                val ok = radky[0] == "POST /parovani HTTP/1.1" && telo == "ucet=0807060504030201&pin=01234567"
                val odpoved = if (!ok) "HTTP/1.1 403 Forbidden\r\n\r\n" else "HTTP/1.1 200 OK\r\n" +
                    "server-nickname: PS5-123\r\nserver-mac: 001122334455\r\n" +
                    "rp-regist-key: 31613262${"00".repeat(12)}\r\n" +
                    "rp-key-type: 2\r\nrp-key: 000102030405060708090a0b0c0d0e0f\r\n" +
                    "ap-ssid: sit\r\nap-key: @heslo\r\n\r\n"
                c.getOutputStream().write(odpoved.toByteArray(Charsets.UTF_8))
            }
            s.close()
        }
        return s
    }

    @Test
    fun pairsWithTheConsoleAndRefusesAWrongPin() {
        val k = Registrace.sparuj("127.0.0.1", ucet, 1234567, {}, konzole().localPort)
        assertEquals("PS5-123", k.jmeno)
        // The server-mac hex 001122334455 becomes six bytes.
        assertArrayEquals(byteArrayOf(0, 0x11, 0x22, 0x33, 0x44, 0x55), k.mac)
        assertEquals(0x1a2bUL, Ps5.wakeCredential(k.klicRegistrace))
        assertArrayEquals(ByteArray(16) { it.toByte() }, k.klicRelace)
        assertEquals(2, k.typKlice)
        // The ap-ssid and ap-key headers end up under underscore keys.
        assertEquals(mapOf("ap_ssid" to "sit", "ap_key" to "@heslo"), k.ap)

        val chyba = assertThrows(Registrace.Chyba::class.java) {
            Registrace.sparuj("127.0.0.1", ucet, 87654321, {}, konzole().localPort)
        }
        // The 403 reply turns into Registrace.Chyba carrying this status text.
        assertEquals("Kód · nesouhlasí · opsat nový z PS5", chyba.stav)
    }
}
