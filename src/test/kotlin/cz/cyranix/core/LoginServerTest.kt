/*
 * Runs a real LoginServer on the loopback address and talks to it over HTTP with
 * HttpURLConnection. The test checks three things: the custom page answers only under the server's
 * own key, any other path gets the custom gone text with status 404, and a posted URL-encoded form
 * reaches the custom post handler already decoded. Port and key are read only after start
 * succeeds, and stop runs in finally so a failed assertion still closes the server.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.HttpURLConnection
import java.net.URI

class LoginServerTest {
    /**
     * Sends a GET, or a POST when form is given, since setting doOutput makes HttpURLConnection
     * post, and returns status paired with body; for status 400 and above the body is read from
     * errorStream, because inputStream throws for error responses.
     */
    private fun call(url: String, form: String? = null): Pair<Int, String> {
        val c = URI(url).toURL().openConnection() as HttpURLConnection
        if (form != null) { c.doOutput = true; c.outputStream.use { it.write(form.toByteArray()) } }
        val s = c.responseCode
        return s to ((if (s < 400) c.inputStream else c.errorStream).use { String(it.readBytes()) })
    }

    @Test
    fun servesThePageOnlyUnderItsKeyAndPassesTheForm() {
        // Captures the map the server hands to post, so decoding can be checked after the request.
        var prijato: Map<String, String>? = null
        val s = LoginServer.forPage({ Lang.CS }, object : LoginServer.Custom {
            override fun get(path: String) = "stránka $path"
            override fun gone() = "neplatí"
            override fun post(path: String, form: Map<String, String>) = "přijato".also { prijato = form }
        })
        assertTrue(s.start())
        try {
            val base = "http://127.0.0.1:${s.port}"
            assertEquals(200 to "stránka /p/${s.key}", call("$base/p/${s.key}"))
            // A path of the same shape under a different key is answered by gone() with 404.
            assertEquals(404 to "neplatí", call("$base/p/abcdefgh"))
            // The url value is percent-encoded, so %3A, %2F, %3F and %3D must come back as ':',
            // '/', '?' and '='.
            assertEquals(200 to "přijato", call("$base/p/${s.key}", "url=https%3A%2F%2Fx%2Fredirect%3Fcode%3Dab12"))
            assertEquals(mapOf("url" to "https://x/redirect?code=ab12"), prijato)
        } finally {
            s.stop()
        }
    }
}
