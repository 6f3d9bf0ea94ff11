/*
 * Checks the text builders behind phone setup: SetupPage and PhoneLogin. For SetupPage it covers
 * the status JSON, PIN parsing, scan and intent links, and the rendered page. For PhoneLogin it
 * covers its app links, request and header parsing, form encoding, HTTP responses, account lists
 * and page states. The shared target is a local address, port and eight-letter key.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SetupPageTest {
    /**
     * A private LAN address; the link parsers are checked to refuse a public one.
     */
    private val target = PhoneLogin.Target("192.168.1.20", 8765, "abcdefgh")

    @Test
    fun setupWizardStatusLinksAndPage() {
        // "</" in the name is written as "<\/" so the JSON can sit inside a script; the web value
        // "{}" is inserted as raw JSON.
        assertEquals("{\"acc\":\"Jan<\\/b>\",\"pair\":\"busy\",\"ps5\":null,\"deepl\":true,\"multi\":true,\"web\":{}}",
            SetupPage.status(SetupPage.Status("Jan</b>", SetupPage.Pair.BUSY, null, true, multiPs5 = true), "{}"))
        assertEquals(12345678, SetupPage.pin(" 1234-5678 "))
        assertNull(SetupPage.pin("1234567"))
        // A scan link round-trips to the same target, and a trailing fragment is ignored.
        assertEquals(target, SetupPage.parseScanLink(SetupPage.scanLink(target) + "#x"))
        assertNull(SetupPage.parseScanLink("cyranix://kod?h=8.8.8.8&p=8765&k=abcdefgh"))
        // The Android intent form moves the scheme into the Intent part and percent-encodes the
        // fallback APK URL.
        assertEquals("intent://login?x=1#Intent;scheme=cyranix;package=cz.cyranix;S.browser_fallback_url=http%3A%2F%2F127.0.0.1%2Fa.apk%3Fv%3D1;end",
            SetupPage.intentLink("cyranix://login?x=1", "http://127.0.0.1/a.apk?v=1"))
        // The device name contains angle brackets so escaping can be checked.
        val page = SetupPage.page(Lang.DE, "Wohnzimmer <TV>", target, "http://127.0.0.1/a.apk", "http://127.0.0.1/login",
            "http://127.0.0.1/signup", "http://127.0.0.1/keys", appModeLink = "cyranix://login?x=1", xbox = true)
        assertTrue(page.contains("<html lang=\"de\">") && page.contains("Wohnzimmer &lt;TV&gt;"))
        // Texts come from I18n for the page language and are HTML-escaped, and the script texts
        // are JSON-encoded.
        assertTrue(page.contains("<h1>" + PhoneLogin.esc(I18n.t(Lang.DE, "rs_page_title")) + "</h1>"))
        assertTrue(page.contains(RemoteSetup.json("sp_pair_btn") + ":" + RemoteSetup.json(I18n.t(Lang.DE, "sp_pair_btn"))))
        // The app-mode link hides the app-mode block and the steps listed in this rule.
        assertTrue(page.contains("#appmode,#c1,#c2,.legend{display:none!important}"))
    }

    @Test
    fun phoneLoginLinksRequestsAndAccounts() {
        // The link carries the target, the language and the self flag, and all three are read
        // back.
        val link = PhoneLogin.appLink(target, Lang.SK, self = true)
        assertEquals(target, PhoneLogin.parseAppLink(link))
        assertEquals(Lang.SK, PhoneLogin.langFromAppLink(link))
        assertTrue(PhoneLogin.selfFromAppLink(link))
        // A host name instead of an IP address is refused.
        assertNull(PhoneLogin.parseAppLink("cyranix://login?h=example.com&p=8765&k=abcdefgh"))
        assertTrue(PhoneLogin.validKey(PhoneLogin.newKey()))
        // The method is uppercased and the query dropped; a double space breaks the request line
        // into null.
        assertEquals("POST" to "/p/abcdefgh", PhoneLogin.requestLine("post /p/abcdefgh?x=1 HTTP/1.1"))
        assertNull(PhoneLogin.requestLine("GET  /p HTTP/1.1"))
        // The header name is matched case-insensitively.
        assertEquals(12, PhoneLogin.contentLength(listOf("Host: x", "content-length: 12")))
        val form = mapOf("url" to "https://127.0.0.1/redirect?code=a b&x=č")
        // Encoding and parsing round-trip spaces and "č". The invalid escape "%zz" and the empty
        // pairs are skipped, and a key without "=" gets an empty value.
        assertEquals(form + ("empty" to ""), PhoneLogin.parseForm(PhoneLogin.form(form) + "&bad=%zz&&empty"))
        val resp = String(PhoneLogin.response(404, "č", html = false), Charsets.UTF_8)
        // Content-Length counts bytes: "č" is two UTF-8 bytes.
        assertTrue(resp.startsWith("HTTP/1.1 404 Not Found\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: 2\r\n"))
        // The pipe and control character are removed from the name, leaving "Jan Novák".
        val a = PhoneLogin.cleanAccount("1234567890123", "Jan|\u0007 Novák")!!
        assertEquals("Jan Novák", a.name)
        // Adding six accounts keeps the five newest, newest first.
        val many = (1..6).fold(listOf<PhoneLogin.Account>()) { l, i -> PhoneLogin.withAccount(l, PhoneLogin.cleanAccount("123456789012$i", "u$i")!!) }
        assertEquals(listOf("u6", "u5", "u4", "u3", "u2"), many.map { it.name })
        // Serialising and parsing round-trips, and a line without a valid id is skipped.
        assertEquals(many, PhoneLogin.parseAccounts(PhoneLogin.serializeAccounts(many) + "\nnot-an-id|x"))
        assertEquals("Jan", PhoneLogin.nameFromUserInfo("{\"online_id\": \"Jan\"}"))
    }

    @Test
    fun phoneLoginPageStates() {
        // The BAD state shows the error text, escaped, with blank lines as paragraph breaks and
        // single newlines as <br>, plus the form posting to the key path and the app link.
        val ask = PhoneLogin.page(Lang.EN, PhoneLogin.Page.BAD, "abcdefgh", target, "http://127.0.0.1/login", "http://127.0.0.1/a.apk")
        assertTrue(ask.contains("<p class=\"bad\">" + PhoneLogin.esc(I18n.t(Lang.EN, "wp_bad")).replace("\n\n", "</p><p>").replace("\n", "<br>")))
        assertTrue(ask.contains("<form method=\"post\" action=\"/p/abcdefgh\">") && ask.contains("id=\"app\""))
        assertFalse(ask.contains("class=\"ok\""))
        // The DONE state shows the success text and no form, even with no target and empty links.
        val done = PhoneLogin.page(Lang.CS, PhoneLogin.Page.DONE, "abcdefgh", null, "", "")
        assertTrue(done.contains("<p class=\"ok\">") && !done.contains("<form"))
    }
}
