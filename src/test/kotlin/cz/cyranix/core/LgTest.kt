/*
 * Tests the IPK packer, the vote over repeated screen reads and the developer-mode timer.
 * LgIpk.build puts the files under the app's folder in a data archive, next to debian-binary and a
 * control archive. read takes such a package apart again. verify checks a package against a file
 * map and returns the app id and version from appinfo.json.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.Random

class LgTest {
    @Test
    fun ipkBuildsReadsAndVerifies() {
        // A fixed seed keeps the binary file's bytes the same on every run.
        val font = ByteArray(3000).also { Random(1).nextBytes(it) }
        val files = mapOf(
            "appinfo.json" to """{"id":"cz.cyranix.tv","version":"1.2.3"}""".toByteArray(),
            "index.html" to "<html></html>".toByteArray(),
            "fonty/a.ttf" to font,
        )
        val ipk = LgIpk.build(files)
        val c = LgIpk.read(ipk)
        assertEquals(listOf("debian-binary", "control.tar.gz", "data.tar.gz"), c.members)
        // Files are placed under usr/palm/applications/<id>/, with the id taken from appinfo.json.
        assertArrayEquals(font, c.file("usr/palm/applications/cz.cyranix.tv/fonty/a.ttf"))
        assertEquals("cz.cyranix.tv" to "1.2.3", LgIpk.verify(ipk, files))
        // A file map with one extra file no longer matches the package.
        assertThrows(IllegalArgumentException::class.java) { LgIpk.verify(ipk, files + ("x.js" to ByteArray(1))) }
        assertNotNull(TvUpdate.checkLg(ipk, "1.2.3"))
        // checkLg gives null when the version asked for differs from the package's version.
        assertNull(TvUpdate.checkLg(ipk, "1.2.4"))
    }

    @Test
    fun scanVoteNeedsTwoAgreeingReads() {
        val v = LgScanVote()
        v.add(LgScanResult("192.168.1.20", "A1B2C3", true, false))
        // A single read is not enough, so nothing is reported yet.
        assertEquals(LgScanResult(null, null, false, false), v.current())
        v.add(LgScanResult("192.168.1.20", "A1B2C4", false, false))
        v.add(LgScanResult(null, "A1B2C3", true, false))
        // The address now has two matching reads, and A1B2C3 beats A1B2C4 two to one; the third
        // field matches the reads that agreed.
        assertEquals(LgScanResult("192.168.1.20", "A1B2C3", true, false), v.current())
        v.add(LgScanResult(null, "A1B2C4", false, false))
        assertNull(v.current().pass) // a tie gives no passphrase
    }

    @Test
    fun developerModeTime() {
        val now = 1_000_000_000L
        val t = LgDevTime.parse("""{"result":"success","errorCode":"200","errorMsg":"0071:59:30"}""", now)
        // errorMsg holds hours:minutes:seconds, so 71 h 59 min 30 s gives 259170 s.
        assertEquals(71 * 3600L + 59 * 60 + 30, t.seconds)
        assertEquals(t.seconds - 30, t.remaining(now + 30_000))
        // 259170 s is just under three days, so days gives 2.
        assertEquals(2, t.days(now))
        assertTrue(t.warn(now))
        assertThrows(IllegalArgumentException::class.java) { LgDevTime.parse("""{"result":"fail"}""", now) }
        assertFalse(LgDevTime.shouldRenew(now - 1000, now, null)) // tried a moment ago
        // failedTry records a time after which a retry is allowed once RENEW_RETRY_MS has passed.
        assertTrue(LgDevTime.shouldRenew(LgDevTime.failedTry(now), now + LgDevTime.RENEW_RETRY_MS, null))
        // A success reply must parse without throwing.
        LgDevTime.renewed("""{"result":"success","errorCode":"200"}""")
    }
}
