/*
 * Checks how setting changes from the web page are parsed and refused, that the page state JSON
 * cannot end a script block, and that RemoteSync sends only settings that differ from the last
 * confirmed remote values.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class WebSettingsTest {
    @Test
    fun parsesPageChangesAndRefusesBadValues() {
        val games = setOf("gta6")
        assertEquals(WebSettings.Change.Target(Lang.DE), WebSettings.parse("lang", "de", games))
        // The game value is trimmed and must be one of the known games.
        assertEquals(WebSettings.Change.Game("gta6"), WebSettings.parse("game", " gta6 ", games))
        assertNull(WebSettings.parse("game", "other", games))
        assertEquals(WebSettings.Change.Look(TvSettings.Change.TextSize(24)), WebSettings.parse("velikost", "24", games))
        // Size 24 is accepted and 25 is refused, and a comma-separated opacity is not a number.
        assertNull(WebSettings.parse("velikost", "25", games))
        assertNull(WebSettings.parse("pruhlednost", "1,2", games))
        assertEquals(WebSettings.Change.Look(TvSettings.Change.Position(ScreenLayout.Position.TOP)), WebSettings.parse("poloha", "nahore", games))
        assertEquals(WebSettings.Change.Deepl(false), WebSettings.parse("deepl", "0", games))
        assertNull(WebSettings.parse("menu", "yes", games))
        // A value of 41 chars is refused.
        assertNull(WebSettings.parse("lang", "x".repeat(41), games))
    }

    @Test
    fun stateJsonIsSafeInsideAScript() {
        val s = WebSettings.State("cs", "en", "a\"</script>", 80, 24, "nad", true, false, true, false, true, true,
            listOf("Hra" to "GTA\n6"))
        val json = WebSettings.json(s)
        // No "</" is left anywhere, yet the game name with "</script>" reads back unchanged.
        assertFalse(json.contains("</"))
        val m = MiniJson.obj(json)!!
        assertEquals("a\"</script>", m["game"])
        assertEquals(80L, m["pruhlednost"])
        assertEquals(listOf(listOf("Hra", "GTA\n6")), m["rows"])
        val o = MiniJson.obj(WebSettings.optionsJson(WebSettings.Options(listOf("cs" to "Čeština"), emptyList(),
            listOf(WebSettings.GameOption("gta6", "GTA VI", true, false)), emptyList(), "x")))!!
        assertEquals(listOf(listOf("gta6", "GTA VI", true, false)), o["games"])
        assertEquals(0L, (o["sizes"] as List<*>).first())
    }

    @Test
    fun remoteSyncSendsOnlyTheDifferenceOfSettings() {
        val sync = RemoteSync(mapOf("target_lang" to "cs", "size" to 24, "psn_id" to "secret", "first_run" to false))
        // Only synced keys count as confirmed, so psn_id and first_run are left out.
        assertEquals(mapOf("target_lang" to "cs", "size" to 24), sync.confirmed())
        val local = RemoteSync.localValues(RemoteSetup.Snapshot(mapOf("target_lang" to "de", "psn_name" to "x")))
        val pending = sync.pending(local)
        // Local defaults fill tv_type, tv_send and reader_device. size is null because the local
        // snapshot has none while the remote had 24, and psn_name is never synced.
        assertEquals(mapOf("target_lang" to "de", "tv_type" to TvType.ANDROID.key, "tv_send" to false,
            "reader_device" to false, "size" to null), pending)
        // Once confirmed, the same local values differ in nothing.
        sync.confirm(pending)
        assertEquals(emptyMap<String, Any?>(), sync.pending(local))
        // A failure with no body is unreachable, while a failure with any body is bad.
        assertEquals(RemoteSync.Reply.UNREACHABLE, RemoteSync.reply(500, null))
        assertEquals(RemoteSync.Reply.BAD, RemoteSync.reply(500, "OK"))
        // The body is trimmed and must be the exact upper-case word. The lower-case "ok" counts as
        // bad.
        assertEquals(RemoteSync.Reply.VERSION, RemoteSync.reply(200, " VERZE\n"))
        assertEquals(RemoteSync.Reply.BAD, RemoteSync.reply(200, "ok"))
        // Both names are trimmed, and the first non-blank one is used.
        assertEquals("Den", RemoteSync.tvName(" Den ", " "))
    }
}
