/*
 * Reads, writes and deletes macOS preferences for a domain by running the defaults tool through
 * prikaz. nacti exports the domain as an XML plist, and zXml turns its top-level dict into an
 * ordered map of scalar values. zapis uses parametry to turn a value into the matching defaults
 * type flag and argument.
 */
package cz.cyranix.pc

import java.io.StringReader
import java.util.Base64
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.InputSource

/**
 * Předvolby macOS (plist) přes nástroj `defaults`: čte `defaults export`,
 * zapisuje `defaults write` a maže `defaults delete`.
 */
internal object MacPredvolby {
    /**
     * A null or empty profile gives the base domain; otherwise the profile name is appended after
     * a hyphen.
     */
    fun domena(profil: String?): String =
        if (profil.isNullOrEmpty()) "com.chiaki.Chiaki" else "com.chiaki.Chiaki-$profil"

    fun nacti(domena: String): Map<String, Any?> {
        val (kod, xml) = prikaz(arrayOf("/usr/bin/defaults", "export", domena, "-"))
        // Any nonzero exit code gives an empty map instead of an error.
        return if (kod == 0) zXml(xml) else emptyMap()
    }

    fun zXml(xml: String): Map<String, Any?> {
        val f = DocumentBuilderFactory.newInstance()
        // Parser nesmí načítat externí DTD ani entity.
        runCatching { f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false) }
        runCatching { f.setFeature("http://xml.org/sax/features/external-general-entities", false) }
        runCatching { f.setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
        val b = f.newDocumentBuilder()
        // Pro všechno navíc se nepřipojuj k ničemu (ochrana proti XXE).
        b.setEntityResolver { _, _ -> InputSource(StringReader("")) }
        val koren = b.parse(InputSource(StringReader(xml))).documentElement
        // Only the first dict element directly under the root is read; if there is none, the
        // result is empty.
        val dict = (0 until koren.childNodes.length).map { koren.childNodes.item(it) }
            .filterIsInstance<Element>().firstOrNull { it.tagName == "dict" } ?: return emptyMap()
        val vysledek = linkedMapOf<String, Any?>()
        var klic: String? = null
        for (i in 0 until dict.childNodes.length) {
            val n = dict.childNodes.item(i) as? Element ?: continue
            if (n.tagName == "key") { klic = n.textContent; continue }
            // Values follow their key, so each value is stored under the last key seen; clearing
            // the key makes a value with no key before it get skipped.
            val k = klic ?: continue; klic = null
            val v: Any? = when (n.tagName) {
                "true" -> true
                "false" -> false
                "real" -> n.textContent.trim().toDoubleOrNull()
                "integer" -> n.textContent.trim().toLongOrNull()
                "string" -> n.textContent
                "data" -> runCatching { Base64.getMimeDecoder().decode(n.textContent.trim()) }.getOrNull()
                else -> null
            }
            // Unlisted types such as nested dict, array or date, and numbers that fail to parse,
            // give null, so that key is left out.
            if (v != null) vysledek[k] = v
        }
        return vysledek
    }

    /**
     * Int and Long both map to -int. A ByteArray becomes lowercase hex, so bytes 0x0A and 0xFF
     * give "0aff".
     */
    fun parametry(v: Any): List<String> = when (v) {
        is Boolean -> listOf("-bool", if (v) "true" else "false")
        is Int, is Long -> listOf("-int", v.toString())
        is Float, is Double -> listOf("-float", v.toString())
        is ByteArray -> listOf("-data", v.joinToString("") { "%02x".format(it) })
        else -> listOf("-string", v.toString())
    }

    fun zapis(domena: String, klic: String, v: Any) {
        val (kod, ven) = prikaz(arrayOf("/usr/bin/defaults", "write", domena, klic, *parametry(v).toTypedArray()))
        // The error message includes at most the first 120 characters of the trimmed command
        // output.
        if (kod != 0) error("předvolby macOS: zápis selhal (${ven.trim().take(120)})")
    }

    // Výsledek příkazu se nekontroluje.
    fun smaz(domena: String, klic: String) {
        prikaz(arrayOf("/usr/bin/defaults", "delete", domena, klic))
    }
}
