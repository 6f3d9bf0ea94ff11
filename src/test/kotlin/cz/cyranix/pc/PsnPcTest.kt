/*
 * Runs the PSN sign-in against a loopback HttpServer on a free port that stands in for the token
 * and userinfo endpoints. Pointing cyranix.psn.url at it makes PsnPc build its sign-in address
 * from that server and send codes there.
 */
package cz.cyranix.pc

import com.sun.net.httpserver.HttpServer
import cz.cyranix.core.PhoneLogin
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.InetAddress
import java.net.InetSocketAddress

class PsnPcTest {
    @Test
    fun turnsTheSignInCodeIntoTheAccount() {
        // Loopback sign-in: code "dobry1" gives a token, the token gives the user.
        val psn = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Every reply carries a body, even a 400 refusal. The body's length is sent before the
        // body is written.
        fun odpovez(x: com.sun.net.httpserver.HttpExchange, ok: Boolean, telo: String) {
            val b = telo.toByteArray()
            x.sendResponseHeaders(if (ok) 200 else 400, b.size.toLong()); x.responseBody.use { it.write(b) }
        }
        psn.createContext("/2.0/oauth/token") { x ->
            val form = PhoneLogin.parseForm(String(x.requestBody.readBytes()))
            // Only the form fields code=dobry1 and grant_type=authorization_code earn the 200
            // reply with the token.
            odpovez(x, form["code"] == "dobry1" && form["grant_type"] == "authorization_code",
                "{\"access_token\":\"tok-12345678\"}")
        }
        // Only the bearer token issued above gets the account JSON.
        psn.createContext("/2.0/oauth/userinfo") { x ->
            odpovez(x, x.requestHeaders.getFirst("Authorization") == "Bearer tok-12345678",
                "{\"user_id\":\"1234567890123\",\"online_id\":\"Hrac_1\"}")
        }
        psn.start()
        // The property can only be set after start, because the port is not known until the server
        // is bound.
        System.setProperty("cyranix.psn.url", "http://127.0.0.1:${psn.address.port}/")
        try {
            assertTrue(PsnPc.prihlaseni.startsWith("http://127.0.0.1:${psn.address.port}/2.0/oauth/authorize?"))
            assertEquals(PhoneLogin.cleanAccount("1234567890123", "Hrac_1"), PsnPc.ucet("dobry1") {})
            // "spatny" gets a 400 from the token endpoint, so ucet gives null.
            assertNull(PsnPc.ucet("spatny") {})
        } finally {
            // The property is cleared and the server stopped even when an assertion fails.
            System.clearProperty("cyranix.psn.url")
            psn.stop(0)
        }
    }
}
