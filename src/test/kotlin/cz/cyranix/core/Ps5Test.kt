/*
 * Checks the PS5 helpers without any network. It covers the discovery search packet and how
 * replies are parsed, the wake credential, PIN and account id formats, and the auth code taken
 * from a typed URL. It also checks Ps5CodeScan, which reads a PIN and an address from OCR lines,
 * and Ps5CodeVote, which accepts a code only after repeated reads.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class Ps5Test {
    @Test
    fun discoveryPacketAndReplies() {
        // The argument selects the PS5 protocol version line in the search packet.
        assertEquals("SRCH * HTTP/1.1\ndevice-discovery-protocol-version:00030010\n", String(Ps5.searchPacket(true)))
        // Status 620 is read as standby, not ready, and the host fields fill name, id and type.
        val r = Ps5.parseDiscoveryReply("HTTP/1.1 620 Server Standby\nhost-id:ABC123\nhost-type:PS5\nhost-name:Obývák\n")!!
        assertEquals(Ps5.Reply(ready = false, standby = true, name = "Obývák", id = "ABC123", type = "PS5"), r)
        // A 403 reply and a 200 reply without host fields both give null.
        assertNull(Ps5.parseDiscoveryReply("HTTP/1.1 403 Forbidden\nhost-id:ABC123\n"))
        assertNull(Ps5.parseDiscoveryReply("HTTP/1.1 200 Ok\nfoo:bar\n"))
    }

    @Test
    fun wakeCredentialPinAndAccount() {
        // The leading hex text "1a2b" gives 0x1a2b; the bytes after the zero byte are not part of
        // the value.
        assertEquals(0x1a2bUL, Ps5.wakeCredential("1a2b".toByteArray() + byteArrayOf(0, 0x41)))
        assertNull(Ps5.wakeCredential("xyz".toByteArray()))
        // Spaces and the dash are dropped, and exactly eight digits are needed.
        assertEquals(12345678, Ps5.parsePin(" 1234-5678 "))
        assertNull(Ps5.parsePin("1234567"))
        // Decimal 258 is 0x0102, stored little-endian in eight bytes: 2, 1, then zeros.
        val le = Ps5.parseAccountId("0000000000000000258")!!
        assertArrayEquals(byteArrayOf(2, 1, 0, 0, 0, 0, 0, 0), le)
        assertArrayEquals(le, Ps5.parseAccountId(Ps5.accountIdToBase64(le)))
        // a 7-digit id is still read as a number
        assertEquals(Ps5.accountIdToBase64(Ps5.parseAccountId("0001234567")!!), Ps5.accountIdFromUserInfo("""{"user_id":1234567}"""))
        // The code query parameter is taken up to the fragment mark.
        assertEquals("abc-123", Ps5.authCodeFromTyped("https://x.test/cb?state=1&code=abc-123#f"))
        assertNull(Ps5.authCodeFromTyped("ab"))
    }

    @Test
    fun codeScanAndVote() {
        // Digit groups on separate lines are joined into an eight-digit PIN; two different
        // eight-digit candidates give null.
        assertEquals("12345678", Ps5CodeScan.parse(listOf("Kód", "1234", "5678")))
        assertNull(Ps5CodeScan.parse(listOf("1234 5678", "87654321")))
        assertEquals("192.168.1.30", Ps5CodeScan.ip(listOf("Router 192.168.1.1", "IPv4 address: 192.168.1.30", "10.0.0.7")))
        assertNull(Ps5CodeScan.ip(listOf("192.168.1.30", "10.0.0.7")))
        // The vote returns a code only once the same code has been seen twice, and a null read in
        // between does not reset it.
        val v = Ps5CodeVote()
        assertNull(v.add("12345678"))
        assertNull(v.add(null))
        assertEquals("12345678", v.add("12345678"))
    }
}
