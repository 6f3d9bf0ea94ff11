/*
 * Checks the setup guide data in Pruvodce. Stav holds the user's choices; kroky lists the steps
 * for a state and podkroky the sub-steps of one step, so the test compares the ids of both against
 * the choices made. Texts are checked for several languages and their fallbacks, including the app
 * variants appNadpis, appRadky and volba. webJs is parsed back as JSON to show it carries the same
 * steps.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PruvodceTest {
    /**
     * Maps each step id to the ids of its sub-steps for state s; associate keeps the order of
     * kroky, so key order can be asserted.
     */
    private fun ids(s: Pruvodce.Stav) = Pruvodce.kroky(s).associate { k -> k.id to Pruvodce.podkroky(k, s).map { it.id } }

    @Test
    fun statesAndStepsFollowTheChoices() {
        // stavy enumerates every combination of choices, 60 in all.
        assertEquals(60, Pruvodce.stavy().size)
        // normal() changes the connection choice "usb" to "telefon" for the "lg" TV.
        assertEquals("telefon", Pruvodce.Stav("lg", "ovladac", "ps5", "ne", "usb").normal().na)
        // Android TV with a controller and PS5 shows all eight steps in this order, with a
        // downloader sub-step in installation and a PSN sub-step for the console.
        val atv = ids(Pruvodce.Stav("atv", "ovladac", "ps5", "ne", "downloader"))
        assertEquals(listOf("instalace", "jazyky", "zarizeni", "konzole", "preklad", "zobrazeni", "pripojeni", "hotovo"), atv.keys.toList())
        assertTrue("downloader" in atv.getValue("instalace") && "psn" in atv.getValue("konzole"))
        // With a phone as the controller, the display and connection steps are left out, the
        // console step holds only its Xbox sub-step, and translation asks for a key.
        val lg = ids(Pruvodce.Stav("lg", "telefon", "xbox", "ano", "telefon"))
        assertFalse("zobrazeni" in lg || "pripojeni" in lg)
        assertEquals(listOf("konzole", "xbox"), lg["konzole"])
        assertTrue("klic" in lg.getValue("preklad"))
        // the install step is for the web only (beh), not inside the app
        assertFalse("instalace" in ids(Pruvodce.appStav("samsung", "jine", "ps5", true, "app")))
    }

    @Test
    fun textsInLanguagesWithFallbacks() {
        // An unknown language code "xx" falls back to English.
        val t = Pruvodce.UI.getValue("title")
        assertEquals("Průvodce nastavením · CyraNix", t.get("cs"))
        assertEquals("Beállítási útmutató · CyraNix", t.get("hu"))
        assertEquals("Sprievodca nastavením · CyraNix", t.get("sk"))
        assertEquals("Setup guide · CyraNix", t.get("xx"))
        // A text with no Slovak form gives the first text, not the second.
        assertEquals("Jazyky", Pruvodce.T("Jazyky", "Not translated anywhere").get("sk"))
        assertEquals("Języki", Pruvodce.krok("jazyky").nazev.get("pl"))
        val s = Pruvodce.appStav("lg", "ovladac", "ps5", false, "app")
        assertEquals("Konsole", Pruvodce.appNadpis("console", s, "de"))
        assertNull(Pruvodce.appNadpis("none", s, "en"))
        // Each entry of appRadky pairs a text with its kind, here "p" for a paragraph and "li" for
        // a list item.
        assertEquals("Choose Phone or tablet → Continue." to "p", Pruvodce.appRadky("device", s, "en").single())
        assertTrue(Pruvodce.appRadky("done", s, "cs").any { it.second == "li" && it.first.startsWith("V TV spustit CyraNix") })
        assertEquals("🟥 LG (webOS)", Pruvodce.volba("tv", "lg", s, "de")?.first)
        // An option that does not exist for the question gives null.
        assertNull(Pruvodce.volba("tv", "sony", s, "de"))
        // the German Android TV download steps, with the code and host that the English shows
        val atv = Pruvodce.Stav("atv", "ovladac", "ps5", "ne", "downloader")
        // Selects the single download sub-step of installation for the Android TV state.
        val dl = Pruvodce.podkroky(Pruvodce.krok("instalace"), atv).single { it.id == "stahnout" }
        // Gathers the German form of every item and of each block's state-dependent text, so the
        // asserted sentences can come from either.
        val de = dl.bloky.flatMap { b -> b.polozky.map { it.t.get("de") } + listOfNotNull(b.text?.pro(atv)?.get("de")) }
        assertTrue("<span class=\"kod\">1234567</span> eingeben → <b>Go</b>." in de)
        assertTrue("Code geht nicht? <b>app.example/tv</b> eingeben." in de)
    }

    @Test
    fun webJsIsAScriptWithTheGuideAsJson() {
        // The script must not contain "</", otherwise an HTML script element holding it would end
        // early.
        val js = Pruvodce.webJs()
        assertFalse(js.contains("</"))
        // Everything after the "window.PRUVODCE = " assignment, minus the trailing semicolon, must
        // be valid JSON for MiniJson.
        val data = MiniJson.obj(js.substringAfter("window.PRUVODCE = ").trim().removeSuffix(";"))!!
        assertEquals(Pruvodce.KROKY.map { it.id }, (data["kroky"] as List<*>).map { (it as Map<*, *>)["id"] })
        assertEquals(listOf("atv", "lg", "samsung"), (data["volby"] as Map<*, *>)["tv"])
    }
}
