/*
 * Tests LogServer, a small HTTP server that serves log parts as text, JSON, a download file, an
 * HTML report and an image. Each request must carry the k code in its query. The server stops
 * itself after too many wrong codes or once the open check turns false, calling onStop. LogShare
 * and ReportUpload hold the pure rules: allowed peers and time windows, routing, upload config,
 * parsing server answers, and picking parts that fit a size budget.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.InetAddress
import java.net.Socket

class LogServerTest {
    /**
     * Sends one raw request line with a Host header and reads until the server closes the socket,
     * so each reply must close the connection.
     */
    private fun get(port: Int, line: String): String = Socket("127.0.0.1", port).use { s ->
        s.getOutputStream().write("$line\r\nHost: 127.0.0.1\r\n\r\n".toByteArray())
        String(s.getInputStream().readBytes(), Charsets.UTF_8)
    }

    @Test
    fun servesTheLogOnLoopbackOnlyWithItsCode() {
        val parts = listOf("Běh" to "start\ntoken=abc123456789 ok", "Chyby" to "žádné")
        val server = LogServer("abcdef", { parts }, lang = { Lang.EN }, image = { byteArrayOf(1, 2, 3) })
        // Port 0 lets the system choose a free port, which is read back as server.port.
        assertTrue(server.start(0, InetAddress.getLoopbackAddress()))
        try {
            val text = get(server.port, "GET /zaznam.txt?k=abcdef HTTP/1.1")
            assertTrue(text.startsWith("HTTP/1.1 200 OK\r\nContent-Type: text/plain"))
            // Each part gets a === title === header with a blank line between parts, and the token
            // value is masked.
            assertTrue(text.endsWith("=== Běh ===\nstart\ntoken=••• ok\n\n=== Chyby ===\nžádné\n"))
            val json = MiniJson.obj(get(server.port, "GET /zaznam.json?k=abcdef HTTP/1.1").substringAfter("\r\n\r\n"))!!
            assertEquals(mapOf("nazev" to "Chyby", "text" to "žádné"), (json["oddily"] as List<*>)[1])
            val file = get(server.port, "GET /hlaseni.txt?k=abcdef HTTP/1.1")
            // The file name has only digits and dashes after cyranix-hlaseni-.
            assertTrue(Regex("Content-Disposition: attachment; filename=\"cyranix-hlaseni-[0-9-]+\\.txt\"").containsMatchIn(file))
            assertTrue(get(server.port, "GET /hlaseni?k=abcdef HTTP/1.1").contains("<h1>CyraNix report</h1>"))
            assertTrue(get(server.port, "GET /snimek.jpg?k=abcdef HTTP/1.1").startsWith("HTTP/1.1 200 OK\r\nContent-Type: image/jpeg"))
            // Both a missing code and a code one letter off give 403.
            assertTrue(get(server.port, "GET /zaznam HTTP/1.1").startsWith("HTTP/1.1 403 "))
            assertTrue(get(server.port, "GET /zaznam?k=abcdeg HTTP/1.1").startsWith("HTTP/1.1 403 "))
            // An unknown path gives 404 even with the right code.
            assertTrue(get(server.port, "GET /davka?k=abcdef&n=3 HTTP/1.1").startsWith("HTTP/1.1 404 "))
            assertTrue(get(server.port, "POST /zaznam?k=abcdef HTTP/1.1").startsWith("HTTP/1.1 405 "))
        } finally {
            server.stop()
        }
        assertFalse(server.running)
    }

    @Test
    fun stopsAfterTooManyWrongCodesOrWhenClosed() {
        var stopped = 0
        var open = true
        val server = LogServer("abcdef", { emptyList() }, open = { open }, onStop = { stopped++ })
        server.start(0, InetAddress.getLoopbackAddress())
        // After 31 wrong codes, the test waits 200 ms and then expects a stopped server and a
        // single onStop call.
        repeat(31) { get(server.port, "GET /zaznam?k=zzzzzz HTTP/1.1") }
        Thread.sleep(200)
        assertFalse(server.running)
        assertEquals(1, stopped)
        // The same instance can be started again after it stops.
        server.start(0, InetAddress.getLoopbackAddress())
        open = false
        // Once open turns false, even the right code gets 404, and the server stops afterwards.
        assertTrue(get(server.port, "GET /zaznam?k=abcdef HTTP/1.1").startsWith("HTTP/1.1 404 "))
        Thread.sleep(200)
        assertFalse(server.running)
    }

    @Test
    fun shareRulesAndReportUpload() {
        // An IPv4-mapped private address passes, while a public one does not.
        assertTrue(LogShare.allowedPeer("::ffff:192.168.0.5") && !LogShare.allowedPeer("8.8.8.8"))
        // active holds up to exactly DURATION_MS after the start given as the second argument, and
        // no longer.
        assertTrue(LogShare.active(1000 + LogShare.DURATION_MS, 1000) && !LogShare.active(2000 + LogShare.DURATION_MS, 1000))
        // Minutes left round up, so 60001 ms counts as 2.
        assertEquals(2L, LogShare.minutesLeft(60_001, 0))
        assertEquals(LogShare.Route.NOT_FOUND, LogShare.route("GET /jinde HTTP/1.1", "abcdef"))
        val c = ReportUpload.config("{\"format\":1,\"url\":\"https://127.0.0.1:9/r/\",\"maxMB\":1.5}")!!
        // The trailing slash is dropped, and maxMB 1.5 becomes 1500000 bytes.
        assertEquals(ReportUpload.Config("https://127.0.0.1:9/r", 1_500_000), c)
        assertEquals("https://127.0.0.1:9/r/v1/nahrat", c.uploadUrl)
        // A plain http URL gives no config.
        assertNull(ReportUpload.config("{\"format\":1,\"url\":\"http://127.0.0.1/\"}"))
        // The code is upper-cased with its dash and space removed.
        assertEquals(ReportUpload.Answer("ABCD12", 30, null), ReportUpload.answer(201, "{\"kod\":\"ab-cd 12\"}"))
        assertEquals(ReportUpload.E_BIG, ReportUpload.answer(413, null).error)
        // display puts a dash after the first four characters.
        assertEquals("ABCD-EFG", ReportUpload.display("abcdefg"))
        // Five 100000-byte parts against a budget of MARGIN + 350000 bytes: three fit, and plan
        // picks parts 0, 2 and 4.
        val plan = ReportUpload.plan(List(5) { 100_000L }, 0, ReportUpload.MARGIN + 350_000, null)
        assertEquals(listOf(0, 2, 4), plan.picked)
        // infoJson escapes the quote, writes NaN as null and indents by two spaces.
        assertEquals("{\n  \"a\": \"x\\\"y\",\n  \"n\": null,\n  \"b\": true\n}\n",
            ReportUpload.infoJson(listOf("a" to "x\"y", "n" to Double.NaN, "b" to true)))
    }
}
