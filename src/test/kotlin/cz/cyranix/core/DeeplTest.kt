/*
 * Exercises the Deepl helpers, the DeeplBackoff pause rules and the DeeplPc client end to end. The
 * pure functions turn a pasted key into its kind, endpoint and auth header. They wrap kept names
 * in x tags, which the request marks as ignored. They also map HTTP codes and reply JSON back to
 * texts or a Problem. The last test runs a local HttpServer, points Deepl.URL_PROPERTY at it, and
 * drives DeeplPc through saving a key, reading usage, translating and then getting a quota reply.
 */
package cz.cyranix.core

import com.sun.net.httpserver.HttpServer
import cz.cyranix.pc.DeeplPc
import cz.cyranix.pc.Os
import java.net.InetSocketAddress
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test

class DeeplTest {
    private val key = "1b2c3d4e-0000-4a4a-8b8b-0123456789ab:fx"

    @Test
    fun requestIsBuiltForTheKeyWithNamesKept() {
        // cleanKey strips the surrounding spaces, the quotes, the newline and the zero-width
        // space, leaving the bare key.
        assertEquals(key, Deepl.cleanKey(" \"1b2c3d4e-0000-4a4a-8b8b-0123456789ab:fx\u200b\"\n"))
        // The :fx suffix alone decides FREE versus PRO, and a string without the key's shape gives
        // null.
        assertEquals(Deepl.KeyKind.FREE, Deepl.keyKind(key))
        assertEquals(Deepl.KeyKind.PRO, Deepl.keyKind(key.removeSuffix(":fx")))
        assertNull(Deepl.keyKind("not-a-key"))
        assertEquals("https://api-free.deepl.com/v2/translate", Deepl.translateUrl(key))
        assertEquals("https://api.deepl.com/v2/usage", Deepl.usageUrl(key.removeSuffix(":fx")))
        // The property replaces the host for any key kind and does not double the trailing slash.
        // It is cleared in finally so that later checks see the normal endpoints.
        try {
            System.setProperty(Deepl.URL_PROPERTY, "http://127.0.0.1:8790/")
            assertEquals("http://127.0.0.1:8790/v2/usage", Deepl.usageUrl(key))
        } finally {
            System.clearProperty(Deepl.URL_PROPERTY)
        }
        assertEquals("DeepL-Auth-Key $key", Deepl.authHeader(key))
        assertEquals("1b2c…b:fx", Deepl.masked(key))
        // Only some languages have a target code; EN and HI give null.
        assertEquals("CS", Deepl.target(Lang.CS))
        assertNull(Deepl.target(Lang.EN))
        assertNull(Deepl.target(Lang.HI))
        // The Prepared value carries the names list, and source wraps each listed name in x tags
        // and escapes the ampersand. Without a Prepared, source only escapes.
        val src = Deepl.source("Arthur & John ride", OfflinePrep.Prepared("Arthur & John ride", "[1] & [2] ride", listOf("Arthur", "John")))
        assertEquals("<x>Arthur</x> &amp; <x>John</x> ride", src)
        assertEquals("a &lt; b", Deepl.source("a < b", null))
        // The body holds the texts, the target and ignore_tags naming x, so names inside x tags
        // pass through untranslated.
        val body = MiniJson.obj(Deepl.requestJson(listOf(src), "CS"))!!
        assertEquals(listOf(src), body["text"])
        assertEquals("CS", body["target_lang"])
        assertEquals(listOf("x"), body["ignore_tags"])
    }

    @Test
    fun repliesAndProblems() {
        val reply = """{"translations":[{"detected_source_language":"EN","text":"<x>Arthur</x> &amp; <x>John</x> jedou"},{"text":"a &lt; b"}]}"""
        // parseTranslations removes the x tags and unescapes entities. A reply with fewer
        // translations than expected, or a body that is not JSON, yields null.
        assertEquals(listOf("Arthur & John jedou", "a < b"), Deepl.parseTranslations(reply, 2))
        assertNull(Deepl.parseTranslations(reply, 3))
        assertNull(Deepl.parseTranslations("<html>", 1))
        // left is the limit minus the count: 500000 - 180000 = 320000.
        assertEquals(320_000L, Deepl.parseUsage("""{"character_count":180000,"character_limit":500000}""")?.left)
        assertNull(Deepl.parseUsage("{}"))
        // A 200 status means no problem, and an unlisted status such as 404 falls into BAD_REPLY.
        assertEquals(
            listOf(null, Deepl.Problem.BAD_KEY, Deepl.Problem.QUOTA, Deepl.Problem.RATE, Deepl.Problem.SERVER, Deepl.Problem.BAD_REPLY),
            listOf(200, 403, 456, 429, 503, 404).map(Deepl::problemFor),
        )
        val b = DeeplBackoff()
        // A quota problem pauses at once, for 360 minutes counted from the time of the problem.
        b.onProblem(Deepl.Problem.QUOTA, 0)
        assertFalse(b.allowed(60_000))
        assertEquals(360, b.minutesLeft(0))
        val n = DeeplBackoff()
        repeat(2) { n.onProblem(Deepl.Problem.NETWORK, 0) }
        assertTrue(n.allowed(0)) // two network failures do not pause yet
        // The third network failure starts a pause of 2 minutes.
        n.onProblem(Deepl.Problem.NETWORK, 0)
        assertEquals(2, n.minutesLeft(0))
        // After a bad key, minutesLeft reads -1 even ten hours later.
        n.onProblem(Deepl.Problem.BAD_KEY, 0)
        assertEquals(-1, n.minutesLeft(10 * DeeplBackoff.HOUR))
    }

    @Test
    fun pcTranslatesThroughALoopbackStandIn() {
        assumeTrue(!Os.mac && !Os.windows) // elsewhere the key stays in memory only
        var status = 200
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Replies with whatever the shared status holds at that moment, so the test can switch it
        // to 456 to force a quota answer.
        fun answer(ex: com.sun.net.httpserver.HttpExchange, body: String) {
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.createContext("/v2/usage") { answer(it, """{"character_count":10,"character_limit":500000}""") }
        // Echoes each text with a CS prefix, and switches the status to 403 when the Authorization
        // header does not carry the test key.
        server.createContext("/v2/translate") { ex ->
            val texts = MiniJson.obj(ex.requestBody.readBytes().toString(Charsets.UTF_8))!!["text"] as List<*>
            val ok = ex.requestHeaders.getFirst("Authorization") == Deepl.authHeader(key)
            if (!ok) status = 403
            answer(ex, texts.joinToString(",", "{\"translations\":[", "]}") { "{\"text\":${TvSender.json("CS $it")}}" })
        }
        server.start()
        System.setProperty(Deepl.URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
        try {
            // The key is passed with spaces around it, so the header check above only matches if
            // uloz cleans it first.
            assertTrue(DeeplPc.uloz(" $key "))
            assertNull(DeeplPc.over())
            // vyuziti comes from the usage reply: 500000 - 10 = 499990.
            assertEquals(499_990L, DeeplPc.vyuziti?.left)
            assertEquals(listOf("CS Hello", "CS B&B"), DeeplPc.preloz(Lang.CS, listOf("Hello", "B&B")))
            // From here on, every reply is 456, which DeeplPc has to turn into a QUOTA pause.
            status = 456
            assertNull(DeeplPc.preloz(Lang.CS, listOf("Hello")))
            assertEquals(Deepl.Problem.QUOTA, DeeplPc.backoff.lastProblem)
            assertFalse(DeeplPc.backoff.allowed(System.currentTimeMillis()))
        } finally {
            server.stop(0)
            System.clearProperty(Deepl.URL_PROPERTY)
            DeeplPc.uloz("")
        }
    }
}
