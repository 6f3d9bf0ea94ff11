package cz.cyranix.core

// Excerpt: this file shows part of the object Pruvodce. This part holds the nested
// data holders (Klip, Polozka, Radek, V) and the code that builds the web
// script and its JSON-like text from the guide data, plus the plain-text helpers.
// Members used here, declared elsewhere in the object:
//   private fun obrazovka(app: String, s: Stav): List<Podkrok>
//   UI, VOLBY, PREHLED_SLOUPCE, PREHLED, KROKY
//   class Blok
//   class Kdy
//   class Krok
//   class Moznost
//   class Podkrok
//   class Stav
//   class T
//   class Text
object Pruvodce {

    class Klip(val pod: String?, val kdy: Kdy? = null)

    class Polozka(val t: T, val nepovinne: Boolean = false)

    class Radek(val ikona: String, val nazev: T, val bunky: List<List<Polozka>>)

    /** Název prvního podkroku obrazovky aplikace jako prostý text. */
    fun appNadpis(app: String, s: Stav, lang: String): String? =
        obrazovka(app, s).firstOrNull()?.nazev?.pro(s)?.let { plain(it.get(lang), s, lang) }

    /**
     * Each pair is (text, kind). Kind is the block type for "p"/"pozn" and "li" for each list
     * item. Other block types add nothing.
     */
    fun appRadky(app: String, s: Stav, lang: String): List<Pair<String, String>> {
        val out = mutableListOf<Pair<String, String>>()
        for (pk in obrazovka(app, s)) {
            for (b in pk.bloky) {
                // Blocks whose condition does not hold are skipped. Items without a condition are
                // always kept.
                if (b.kdy != null && !b.kdy.plati(s)) continue
                when (b.typ) {
                    "p", "pozn" -> b.text?.pro(s)?.let { out += plain(it.get(lang), s, lang) to b.typ }
                    "ol", "ul" -> b.polozky.filter { it.kdy?.plati(s) ?: true }
                        .forEach { out += plain(it.t.get(lang), s, lang) to "li" }
                }
            }
        }
        return out
    }

    /**
     * UI.getValue throws if there is no "tv_" entry for s.tv. Every tv other than "lg" is shown as
     * Samsung.
     */
    private fun plain(t: String, s: Stav, lang: String): String =
        plain(t).replace("{tv}", UI.getValue("tv_${s.tv}").get(lang))
               .replace("{znacka}", if (s.tv == "lg") "LG" else "Samsung")

    /**
     * Strips anything shaped like a tag, then decodes only &amp;. Other entities stay as they are.
     * For example, "<b>A &amp; B</b>" becomes "A & B".
     */
    fun plain(html: String): String = html.replace(Regex("<[^>]+>"), "").replace("&amp;", "&")

    /** Vygeneruje obsah průvodce jako JavaScript pro web (window.PRUVODCE). */
    fun webJs(): String = buildString {
        appendLine("// VYGENEROVÁNO z app/src/main/java/cz/cyranix/core/Pruvodce.kt – needitovat ručně (test PruvodceTest hlídá soulad).")
        appendLine("// Přegenerovat: gradlew -p ci/mistni-kontrola test -Ppruvodce")
        appendLine("window.PRUVODCE = {")
        append("\"ui\": {")
        // A comma goes before every entry except the first, so the output never has a trailing
        // comma.
        UI.entries.forEachIndexed { i, (k, t) ->
            if (i > 0) append(',')
            append("\n ").append(q(k)).append(": ").append(jsonTranslation(t))
        }
        appendLine()
        appendLine("},")
        append("\"volby\": {")
        VOLBY.entries.forEachIndexed { i, (k, l) ->
            if (i > 0) append(", ")
            append(q(k)).append(": [").append(l.joinToString(", ") { q(it) }).append(']')
        }
        appendLine("},")
        append("\"prehled\": {\"sloupce\": [")
        append(PREHLED_SLOUPCE.joinToString(", ") { jsonTranslation(it) })
        append("], \"radky\": [")
        PREHLED.forEachIndexed { i, r ->
            if (i > 0) append(',')
            append("\n {\"ikona\": ").append(q(r.ikona)).append(", \"n\": ").append(jsonTranslation(r.nazev))
            append(", \"bunky\": [")
            append(r.bunky.joinToString(", ") { c ->
                "[" + c.joinToString(", ") { p ->
                    "{\"cs\": ${q(p.t.cs)}, \"en\": ${q(p.t.en)}" + (if (p.nepovinne) ", \"nep\": true" else "") + "}"
                } + "]"
            })
            append("]}")
        }
        appendLine("]},")
        append("\"kroky\": [")
        KROKY.forEachIndexed { i, kr ->
            if (i > 0) append(',')
            append("\n {\"id\": ").append(q(kr.id)).append(", \"n\": ").append(jsonTranslation(kr.nazev))
            kr.kdy?.let { append(", \"kdy\": ").append(jsonCondition(it)) }
            append(", \"pod\": [")
            kr.podkroky.forEachIndexed { m, pk ->
                if (m > 0) append(',')
                append("\n  {\"id\": ").append(q(pk.id)).append(", \"n\": ").append(jsonText(pk.nazev))
                pk.kde?.let { append(", \"kde\": ").append(jsonText(it)) }
                pk.kdy?.let { append(", \"kdy\": ").append(jsonCondition(it)) }
                pk.app?.let { append(", \"app\": ").append(q(it)) }
                pk.klip?.let { kl ->
                    append(", \"klip\": {\"pod\": ").append(kl.pod?.let(::q) ?: "null")
                    kl.kdy?.let { append(", \"kdy\": ").append(jsonCondition(it)) }
                    append('}')
                }
                append(",\n   \"bloky\": [")
                pk.bloky.forEachIndexed { o, bl ->
                    if (o > 0) append(',')
                    append("\n    ").append(jsonBlock(bl))
                }
                append("]}")
            }
            append("]}")
        }
        appendLine()
        appendLine("]")
        appendLine("};")
    }

    private fun jsonBlock(b: Blok): String {
        val s = StringBuilder("{\"t\": ").append(q(b.typ))
        b.kdy?.let { s.append(", \"kdy\": ").append(jsonCondition(it)) }
        b.text?.let { s.append(", \"x\": ").append(jsonText(it)) }
        // Empty lists are left out rather than written as [].
        if (b.polozky.isNotEmpty()) s.append(", \"polozky\": [")
            .append(b.polozky.joinToString(", ") { jsonVariant(it) }).append(']')
        b.id?.let { s.append(", \"id\": ").append(q(it)) }
        b.klic?.let { s.append(", \"klic\": ").append(q(it)) }
        if (b.moznosti.isNotEmpty()) s.append(", \"moznosti\": [")
            .append(b.moznosti.joinToString(", ") {
                "{\"v\": ${q(it.v)}, \"n\": ${jsonText(it.nazev)}, \"d\": ${jsonText(it.popis)}" +
                    (it.vypnuto?.let { ", \"vypnuto\": ${jsonCondition(it)}" } ?: "") + "}"
            }).append(']')
        return s.append('}').toString()
    }

    private fun jsonTranslation(t: T) = "{\"cs\": ${q(t.cs)}, \"en\": ${q(t.en)}}"

    /**
     * A Kdy with no fields set gives "{}". The cesta field is written under the key "in". The klip
     * flag appears only when true.
     */
    private fun jsonCondition(k: Kdy): String {
        val p = mutableListOf<String>()
        k.tv?.let { p += jf("tv", it) }; k.na?.let { p += jf("na", it) }
        k.ko?.let { p += jf("ko", it) }; k.dl?.let { p += jf("dl", it) }
        k.cesta?.let { p += jf("in", it) }; k.beh?.let { p += jf("beh", it) }
        if (k.sKlipem) p += "\"klip\": true"
        return "{" + p.joinToString(", ") + "}"
    }

    /**
     * The "kdy" key is written only when the variant has a condition.
     */
    private fun jsonVariant(v: V) =
        "{" + (v.kdy?.let { "\"kdy\": ${jsonCondition(it)}, " } ?: "") +
            "\"cs\": ${q(v.t.cs)}, \"en\": ${q(v.t.en)}}"

    private fun jsonText(t: Text) =
        "[" + t.varianty.joinToString(", ") { jsonVariant(it) } + "]"

    /**
     * Quotes a string as a JS/JSON literal. "</" becomes "<\/" so the text cannot close an
     * enclosing script tag. U+2028/U+2029 are escaped because older JS engines treat them as line
     * breaks inside string literals. For example, a"b becomes "a\"b".
     */
    private fun q(s: String) = StringBuilder("\"").apply {
        for (character in s) when (character) {
            '"' -> append("\\\"")
            '\\' -> append("\\\\")
            '\n' -> append("\\n")
            // Řídicí znaky a oddělovače řádků U+2028/U+2029 se zapisují jako \uXXXX.
            else -> if (character.code < 0x20 || character == '\u2028' || character == '\u2029')
                append("\\u%04x".format(character.code)) else append(character)
        }
    }.append('"').toString().replace("</", "<\\/")

    private fun jf(n: String, s: Set<String>) = "${q(n)}: [${s.joinToString(", ") { v -> q(v) }}]"

    class V(val kdy: Kdy?, val t: T)
}
