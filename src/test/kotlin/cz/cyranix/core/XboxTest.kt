/*
 * Checks the Xbox sign-in, console and streaming helpers against fixed JSON replies, and checks
 * the retry policy's decisions. The first test hands literal bodies to the parsers in XboxAuth and
 * XboxSession and compares each result. The second drives one XboxRetry with explicit clock values
 * in milliseconds, so its count carries from call to call and the order of the calls matters.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class XboxTest {
    @Test
    fun repliesParse() {
        // The reply has no expires_in and the second argument is 0. The asserts below expect the
        // given link to give way to DEFAULT_LINK, an interval of 30 to come back as 15, and the
        // expiry to land at 900 000 ms.
        val d = XboxAuth.parseDeviceCode("""{"user_code":"AB12","device_code":"dc","verification_uri":"http://x","interval":30}""", 0)!!
        assertEquals(XboxAuth.DEFAULT_LINK, d.verificationUri)
        assertEquals(15, d.intervalS)
        assertEquals(900_000L, d.expiresAt)
        assertEquals(XboxAuth.Poll.SLOW_DOWN, XboxAuth.pollState("""{"error":"slow_down"}"""))
        assertEquals(XboxAuth.Refresh.SIGNED_OUT, XboxAuth.refreshOutcome(400, """{"error":"invalid_grant"}"""))
        assertEquals(XboxAuth.Xsts("t", "Hrac"), XboxAuth.parseXsts("""{"Token":"t","DisplayClaims":{"xui":[{"gtg":"Hrac"}]}}"""))
        assertEquals(XboxFail.PROFILE, XboxAuth.xstsError(401, """{"XErr":"2148916233"}"""))
        val s = XboxAuth.parseStream("""{"gsToken":"g","offeringSettings":{"regions":[{"baseUri":"https://a/"},{"baseUri":"https://b/","isDefault":true}]}}""", 0)!!
        assertEquals("https://b", s.baseUri)
        // The entry without a serverId is dropped. The one kept has no deviceName and gets Xbox as
        // its name.
        assertEquals(listOf(XboxAuth.XboxConsole("S1", "Xbox", "On")), XboxAuth.parseConsoles("""{"results":[{"serverId":"S1","powerState":"On"},{"deviceName":"x"}]}"""))
        assertEquals(XboxSession.State(XboxSession.Step.FAILED, "Console offline"), XboxSession.state("""{"state":"Failed","errorDetails":{"message":"Console offline"}}"""))
        assertEquals(XboxFail.OFFLINE, XboxSession.failOf("Console offline"))
        // One host candidate on an IPv6 address comes back as the three IPv4 candidates listed,
        // numbered 10 to 12.
        assertEquals(listOf("a=candidate:10 1 UDP 100 192.0.2.45 40000 typ host ", "a=candidate:11 1 UDP 100 192.0.2.45 3074 typ host ",
            "a=candidate:12 1 UDP 100 65.54.227.120 3074 typ host "),
            XboxSession.teredo("a=candidate:1 1 UDP 1 2001:0:4136:e378:8000:63bf:3fff:fdd2 3074 typ host"))
    }

    @Test
    fun retryBacksOffAndGivesUp() {
        val r = XboxRetry()
        // AUTH fails outright with no retry time, while OFFLINE only waits and checks again after
        // OFFLINE_CHECK_MS.
        assertEquals(XboxRetry.Decision(Ps5.Link.FAILED, null), r.failed(XboxFail.AUTH, 0))
        assertEquals(XboxRetry.Decision(Ps5.Link.WAITING, XboxRetry.OFFLINE_CHECK_MS), r.failed(XboxFail.OFFLINE, 0))
        assertEquals(5_000L, r.failed(XboxFail.TIMEOUT, 0).retryInMs)
        r.connected(1_000)
        assertEquals(15_000L, r.failed(XboxFail.NETWORK, 2_000).retryInMs) // dropped after a short run: at least 15 s
        r.connected(10_000)
        assertEquals(15_000L, r.failed(XboxFail.NETWORK, 10_000 + XboxRetry.STABLE_MS).retryInMs) // a stable run resets the count
        // Failures with no connection between them pile up until the next one gets no retry time
        // at all.
        repeat(3) { r.failed(XboxFail.ICE, 100_000) }
        assertNull(r.failed(XboxFail.ICE, 100_000).retryInMs)
    }
}
