/*
 * Tests parsing of a TV's developer-screen text, address checks and the choice of setup step.
 * LgScan.parse pulls an IP and a passphrase out of read text, along with two flags.
 * LgInstall.address and the SSDP reply parsers decide which addresses count. TvCheck compares the
 * version a TV announces with the expected one, and the step functions pick the next setup step
 * from a Probe.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class LgScanTest {
    @Test
    fun scanReadsAddressAndPassphrase() {
        // A letter O inside the address is read as a zero.
        assertEquals(LgScanResult("192.168.1.20", "A1B2C3", false, false), LgScan.parse("Developer Mode\nIP 192.168.1.2O\nPassphrase: A1B2C3"))
        assertEquals(LgScanResult("192.168.1.20", "A1B2C3", true, false), LgScan.parse("Router 192.168.1.1\nIP 192.168.1.20\nPassphrase\nAIB2C3"))
        // A public address is dropped and the last flag is set, while the passphrase keeps its O.
        assertEquals(LgScanResult(null, "KO12XY", false, true), LgScan.parse("IP 8.8.8.8\nPassphrase: KO12XY"))
        // Two candidates on one line leave the address unknown.
        assertNull(LgScan.parse("192.168.1.5 192.168.1.6\nPassphrase: A1B2C3 D4E5F6").ip)
    }

    @Test
    fun tvAddressAndSsdpReply() {
        // Commas and surrounding spaces are accepted in place of dots.
        assertEquals("192.168.1.20", LgInstall.address(" 192,168,1,20 "))
        // Loopback, broadcast, leading zeros and a port are each refused with LgException.
        for (bad in listOf("127.0.0.1", "192.168.1.255", "192.168.01.2", "192.168.1.20:22"))
            assertThrows(LgException::class.java) { LgInstall.address(bad) }
        val reply = "HTTP/1.1 200 OK\r\nST: ${LgSetup.SSDP_ST}\r\n\r\n"
        assertEquals("192.168.1.20", LgSetup.parseResponse(reply, "192.168.1.20"))
        // A reply from a loopback sender is ignored, and the Samsung parser does not accept this
        // ST.
        assertNull(LgSetup.parseResponse(reply, "127.0.0.1"))
        assertNull(SamsungSetup.parseResponse(reply, "192.168.1.20"))
        assertEquals(LgSetup.Step.KEY_SERVER, LgSetup.step(LgSetup.Probe(false, true, false, false, false)))
    }

    @Test
    fun tvCheckComparesTheAnnouncedVersion() {
        val a = TvAnnounce.parse("""{"typ":"pripojeno","platforma":"webos","verze":"1.2.3"}""")
        assertEquals(TvCheck.SAME, TvCheck.of(a, "webos", "1.2.3"))
        // Versions compare part by part as numbers, so 1.10.0 is higher than 1.2.3 and the TV is
        // OLDER.
        assertEquals(TvCheck.OLDER, TvCheck.of(a, "webos", "1.10.0"))
        assertEquals(TvCheck.NEWER, TvCheck.of(a, "webos", "1.2.0"))
        assertEquals(TvCheck.OTHER, TvCheck.of(a, "tizen", "1.2.3"))
        // An expected version that is not numeric, such as dev, cannot be compared.
        assertEquals(TvCheck.NO_VERSION, TvCheck.of(a, "webos", "dev"))
        assertEquals(TvCheck.NO_VERSION, TvCheck.of(a?.copy(version = null), "webos", "1.2.3"))
        assertEquals(TvCheck.WAITING, TvCheck.of(null, "webos", "1.2.3"))
        assertEquals(SamsungSetup.Step.INSTALL, SamsungSetup.step(SamsungSetup.Probe(false, false, false, TvCheck.OLDER)))
    }
}
