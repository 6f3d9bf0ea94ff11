/*
 * Runs a real WebSocket server on a free loopback port and talks to it with a Java-WebSocket
 * client posing as the TV. A new client is sent the current state, its announce and setting
 * changes come back through onChange and lastSeen, and settings, subtitles and hide go out in call
 * order. The last steps check that the port is exclusive while held and free again right after
 * stop.
 */
package cz.cyranix.core

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.ServerSocket
import java.net.URI
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class TvSenderTest {
    @Test
    fun tvOnLoopbackAnnouncesChangesSettingsAndGetsSubtitles() {
        // Binding port 0 and closing at once yields a port that is free for the sender.
        val port = ServerSocket(0).use { it.localPort }
        val sender = TvSender {}
        val changes = LinkedBlockingQueue<TvSettings.Change>()
        sender.onChange = { changes.add(it) }
        assertTrue(sender.start(port))
        val got = LinkedBlockingQueue<String>()
        val tv = object : WebSocketClient(URI("ws://127.0.0.1:$port/")) {
            override fun onOpen(h: ServerHandshake) {}
            override fun onMessage(m: String) { got.add(m) }
            override fun onClose(code: Int, reason: String?, remote: Boolean) {}
            override fun onError(e: Exception) {}
        }
        // Each read waits at most five seconds, so a message that never arrives fails as null
        // instead of hanging.
        fun next() = got.poll(5, TimeUnit.SECONDS)
        try {
            assertTrue(tv.connectBlocking(5, TimeUnit.SECONDS))
            assertEquals("{\"typ\":\"skryj\"}", next()) // a new TV first gets the current state
            tv.send("""{"typ":"pripojeno","platforma":"webos","verze":"1.2.3","televize":"OLED55"}""")
            tv.send("""{"typ":"zmen","klic":"pruhlednost","hodnota":40}""")
            assertEquals(TvSettings.Change.Opacity(40), changes.poll(5, TimeUnit.SECONDS))
            assertEquals("OLED55", TvSender.lastSeen?.announce?.model)
            // The counter reflects the one client still open.
            assertEquals(1, sender.connected)

            val settings = TvSettings.message(60, 22, false, ScreenLayout.Position.OVER, true)
            sender.sendSettings(settings)
            // The second, identical settings message is dropped, so the client gets settings,
            // subtitle and hide in that order.
            sender.sendSettings(settings) // unchanged settings are not sent again
            sender.show("Hi </script>", TvSender.partsJson(listOf(Segment("Arthur", "Hi")), mapOf("Arthur" to 0xF2C14E)), "{\"pozadi\":60}")
            sender.hide()
            assertEquals(settings, next())
            val shown = MiniJson.obj(next()!!)!!
            assertEquals("titulek", shown["typ"])
            assertEquals("Hi </script>", shown["text"])
            // The speaker colour 0xF2C14E comes back as "#F2C14E" next to the name and text of
            // each part.
            assertEquals(listOf(mapOf("jmeno" to "Arthur", "text" to "Hi", "barva" to "#F2C14E")), shown["casti"])
            assertEquals(mapOf("pozadi" to 60L), shown["vzhled"])
            assertEquals("{\"typ\":\"skryj\"}", next())
            assertFalse(TvSender {}.start(port)) // the port is taken
        } finally {
            tv.closeBlocking()
            sender.stop()
        }
        // The new sender binds the same port at once after stop, without waiting for the old
        // socket to time out.
        val again = TvSender {} // a restarted reader gets the port back at once
        assertTrue(again.start(port))
        again.stop()
    }

    @Test
    fun jsonQuotesForScripts() {
        assertEquals("\"a\\\"b\\\\c\\n\\u0001<\\/script>\"", TvSender.json("a\"b\\c\n\u0001</script>"))
    }
}
