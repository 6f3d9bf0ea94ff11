/*
 * Turns a game catalog into hand-built JSON text and reads such text back tolerantly. write emits
 * a header (format, version, minimum app version), the shared ambiguous words, optional
 * dictionaries and the list of games, and writes optional fields only when they are non-empty.
 * parse checks size, JSON, format, version and minimum app version in that order, then builds each
 * game on its own, skipping entries that fail and later duplicates by id. All readers share text,
 * texts and langMap, which cap counts and lengths and reject control characters, so a bad value
 * shrinks to nothing rather than aborting the read.
 */
package cz.cyranix.core

import java.util.Locale

/**
 * Katalog her jako JSON: zápis a tolerantní čtení. Každá hra se čte zvlášť a pokažená položka
 * vypadne sama, aniž by shodila celý katalog.
 */
object GameListJson {

    /**
     * Every output carries this value and parse refuses any other, so changing it makes existing
     * catalogs unreadable.
     */
    const val FORMAT = 1

    /** Největší přijatá délka vstupního textu. */
    const val MAX_SIZE = 2_000_000
    /**
     * Only the first 300 entries of "hry" are examined, even when some of them are skipped as
     * invalid.
     */
    private const val MAX_GAMES = 300
    /**
     * Caps the list and map entries read per field by texts, langMap and the dictionary and
     * character readers.
     */
    private const val MAX_ITEMS = 5_000
    /**
     * Default length limit for text(); longer strings are dropped, not truncated.
     */
    private const val MAX_TEXT = 120
    /** Nejdelší vzor, náhrada a slovo slovníku. */
    private const val MAX_WORD = 400

    /**
     * Limits for a game's skip patterns: at most 20 patterns, each 1..200 characters.
     */
    private const val MAX_REGEX = 200
    private const val MAX_REGEXES = 20

    /**
     * Game ids and hint keys must be 1..32 characters of lowercase letters, digits or underscore.
     */
    private val ID = Regex("^[a-z0-9_]{1,32}$")
    /**
     * A colour is '#' plus exactly 8 hex digits, for example "#FF112233".
     */
    private val COLOR = Regex("^#[0-9A-Fa-f]{8}$")

    // === ZÁPIS ===
    fun write(c: GameCatalog, minApp: Int = GameProfiles.MIN_APP): String {
        fun str(s: String): String = buildString {
            append('"')
            for (ch in s) when {
                ch == '"' -> append("\\\"")
                ch == '\\' -> append("\\\\")
                ch == '\n' -> append("\\n")
                ch == '\t' -> append("\\t")
                ch == '\r' -> append("\\r")
                ch.code < 32 -> append("\\u%04x".format(ch.code))
                else -> append(ch)
            }
            append('"')
        }
        fun arr(l: Collection<String>) = l.joinToString(",", "[", "]") { str(it) }

        /** Regex jako {vzor,velikost} — samotný vzor by ztratil příznak IGNORE_CASE. */
        fun regexJson(r: Regex) = "{\"vzor\":${str(r.pattern)},\"velikost\":${RegexOption.IGNORE_CASE !in r.options}}"

        // jazyková mapa {cs:{a:b},en:{…}}
        fun langMap(m: Map<String, Map<String, String>>): String =
            m.entries.joinToString(",", "{", "}") { (lang, kv) ->
                "${str(lang)}:{${kv.entries.joinToString(",") { (a, b) -> "${str(a)}:${str(b)}" }}}"
            }

        fun dict(d: GameDictionaries): String {
            val f = ArrayList<String>()
            if (d.idioms.isNotEmpty())
                // "velikost" is true when the pattern has no IGNORE_CASE, matching parse, where
                // only the boolean true compiles without that option.
                f += "\"obraty\":[\n  " + d.idioms.joinToString(",\n  ") { (r, to) ->
                    "{\"vzor\":${str(r.pattern)},\"nahrada\":${str(to)},\"velikost\":${RegexOption.IGNORE_CASE !in r.options}}"
                } + "]"
            if (d.phrases.isNotEmpty()) f += "\"hlasky\":${langMap(d.phrases)}"
            if (d.quick.isNotEmpty()) f += "\"kratka\":${langMap(d.quick)}"
            if (d.captions.isNotEmpty()) f += "\"zvuky\":${langMap(d.captions)}"
            if (d.menuTerms.isNotEmpty())
                // Written per language as an array of two-element arrays, e.g.
                // {"cs":[["Save","Uložit"]]}, which keeps order and allows repeated first words.
                f += "\"menuSlova\":{" + d.menuTerms.entries.joinToString(",") { (lang, l) ->
                    "${str(lang)}:[" + l.joinToString(",") { (a, b) -> "[${str(a)},${str(b)}]" } + "]"
                } + "}"
            if (d.footer.isNotEmpty()) f += "\"paticka\":${langMap(d.footer)}"
            if (d.names.isNotEmpty()) f += "\"jmena\":${arr(d.names)}"
            return "{" + f.joinToString(",\n ") + "}"
        }

        val sb = StringBuilder()
        // The header always comes first; minApp defaults to GameProfiles.MIN_APP.
        sb.append("{\"format\":$FORMAT,\"verze\":${c.version},\"minAppVerze\":$minApp,\n")
        sb.append("\"bezneSlova\":${arr(c.extraAmbiguous)},\n")
        // Skipped when empty, so parse falls back to GameDictionaries.EMPTY.
        if (!c.dict.isEmpty()) sb.append("\"slovniky\":${dict(c.dict)},\n")
        sb.append("\"hry\":[\n")
        // Games are separated by ",\n" and fields within a game by ",\n ".
        c.games.forEachIndexed { i, g ->
            if (i > 0) sb.append(",\n")
            val f = ArrayList<String>()
            // id, title and names are always written; every later field appears only when set,
            // which parse reads back as empty or null.
            f += "\"id\":${str(g.id)}"
            f += "\"nazev\":${str(g.title)}"
            f += "\"jmena\":${arr(g.names)}"
            if (g.common.isNotEmpty()) f += "\"bezne\":${arr(g.common)}"
            if (g.characters.isNotEmpty())
                f += "\"postavy\":[" + g.characters.joinToString(",") {
                    // Gender is written as "f" for F and "m" for anything else.
                    val pa = if (it.aliases.isEmpty()) "" else ",\"prezdivky\":${arr(it.aliases)}"
                    "{\"jmeno\":${str(it.name)},\"rod\":${str(if (it.gender == Gender.F) "f" else "m")}$pa}"
                } + "]"
            if (g.terms.isNotEmpty()) f += "\"pojmy\":${langMap(g.terms)}"
            if (g.hud.isNotEmpty()) f += "\"napisy\":${arr(g.hud)}"
            if (g.menu.isNotEmpty()) f += "\"menu\":${arr(g.menu)}"
            if (g.skip.isNotEmpty())
                f += "\"preskocit\":[" + g.skip.joinToString(",") { regexJson(it) } + "]"
            if (g.prompts) f += "\"pokyny\":true"
            if (g.colors.isNotEmpty())
                // "%08X" on an Int gives its unsigned hex, so -1 becomes "#FFFFFFFF"; parse reads
                // that through toLong(16).toInt() back to -1.
                f += "\"barvy\":{" + g.colors.entries.joinToString(",") { (k, v) ->
                    "${str(k)}:${str("#" + "%08X".format(Locale.ROOT, v))}"
                } + "}"
            // pause and tabs are always written here, but parse drops the whole spec when both are
            // empty.
            g.menuSpec?.let { m ->
                val rz = if (m.layout.isEmpty) "" else ",\"rozlozeni\":${layout(m.layout)}"
                val pr = if (m.words.isEmpty()) "" else ",\"preklady\":${langMap(m.words)}"
                val pa = if (m.sub.isEmpty()) "" else ",\"podmenu\":${arr(m.sub)}"
                val fo = if (m.photoHeads.isEmpty()) "" else ",\"foto\":${arr(m.photoHeads)}"
                val ft = if (m.photoButtons.isEmpty()) "" else ",\"fotoTlacitka\":${arr(m.photoButtons)}"
                f += "\"menuHry\":{\"polozky\":${arr(m.pause)},\"zalozky\":${arr(m.tabs)}$pa$fo$ft$rz$pr}"
            }
            // parse drops the corner spec when its items list is empty.
            g.cornerSpec?.let {
                val jm = if (it.keep.isEmpty()) "" else ",\"jmena\":${arr(it.keep)}"
                val pr = if (it.words.isEmpty()) "" else ",\"preklady\":${langMap(it.words)}"
                f += "\"roh\":{\"polozky\":${arr(it.items)}$jm$pr}"
            }
            if (g.phoneSpots.isNotEmpty()) {
                // Four decimals with Locale.ROOT keep the dot separator whatever the device
                // locale; 0.25f gives "0.2500".
                fun num(v: Float) = "%.4f".format(java.util.Locale.ROOT, v)
                f += "\"telefon\":{\"polohy\":[" + g.phoneSpots.joinToString(",") { sp ->
                    val m = sp.box.joinToString(",") { num(it) }
                    // A tilt of exactly 0 is omitted because parse defaults a missing tilt to 0.
                    val sk = if (sp.tilt == 0f) "" else ",\"sklon\":${num(sp.tilt)}"
                    "{\"nazev\":${str(sp.name)},\"misto\":[$m]$sk}"
                } + "]}"
            }
            g.hint?.let { f += "\"rada\":${str(it)}" }
            sb.append("{" + f.joinToString(",\n ") + "}")
        }
        sb.append("\n]}\n")
        return sb.toString()
    }

    /** Zapíše jen kladné hodnoty rozložení. */
    private fun layout(l: MenuLayout): String {
        // Values of 0 or below are left out, matching frac, which reads a missing value as 0.
        val rows = listOf(
            "radek" to l.pauseLine, "radekPodmenu" to l.subLine,
            "radekFoto" to l.photoLine, "patickaVpravo" to l.footerRight,
        ).filter { it.second > 0f }
        return rows.joinToString(",", "{", "}") { "\"${it.first}\":${"%.4f".format(java.util.Locale.ROOT, it.second)}" }
    }

    // === ČTENÍ ===
    class Result(val catalog: GameCatalog?, val problem: String?, val version: Int = 0)

    /** Tolerantní čtení zlomku: >0 a <1, jinak 0. */
    private fun frac(v: Any?): Float = (v as? Number)?.toFloat()?.takeIf { it > 0f && it < 1f } ?: 0f

    /** Polohy telefonu z katalogu; nic → prázdný seznam, podezřelé položky vypadnou. */
    private fun spots(v: Any?): List<PhoneSpot> = ((v as? Map<*, *>)?.get("polohy") as? List<*> ?: emptyList<Any?>())
        .take(8).mapNotNull { raw ->
            val o = raw as? Map<*, *> ?: return@mapNotNull null
            // Only the first 8 entries are considered. The box needs exactly four numbers; a
            // non-number anywhere returns from the outer lambda and drops the whole spot.
            val box = (o["misto"] as? List<*>)?.takeIf { it.size == 4 }
                ?.map { (it as? Number)?.toFloat() ?: return@mapNotNull null }
                ?: return@mapNotNull null
            // Every coordinate must be in 0..1 with left < right and top < bottom:
            // [0.1,0.2,0.5,0.6] is kept, [0.5,0.2,0.1,0.6] is dropped.
            if (box.any { it < 0f || it > 1f } || box[0] >= box[2] || box[1] >= box[3]) return@mapNotNull null
            val tilt = (o["sklon"] as? Number)?.toFloat() ?: 0f
            // Tilt outside -0.4..0.4 drops the spot instead of clamping.
            if (tilt < -0.4f || tilt > 0.4f) return@mapNotNull null
            // The name is limited to 30 characters; a missing or invalid name becomes an empty
            // string.
            PhoneSpot(text(o["nazev"], 30) ?: "", box.toFloatArray(), tilt)
        }

    /** Slovníky katalogu; chybějící → prázdné. */
    private fun dict(o: Map<*, *>?): GameDictionaries {
        if (o == null) return GameDictionaries.EMPTY
        // obraty: vzor a náhrada; rozbitý vzor vypadne
        val idioms = (o["obraty"] as? List<*> ?: emptyList<Any?>()).take(MAX_ITEMS)
            .mapNotNull { raw ->
                val m = raw as? Map<*, *> ?: return@mapNotNull null
                // The pattern must be 1..MAX_WORD characters.
                val p = (m["vzor"] as? String)?.takeIf { it.isNotEmpty() && it.length <= MAX_WORD }
                    ?: return@mapNotNull null
                // The replacement may be empty, but not longer than MAX_WORD or contain control
                // characters.
                val r = (m["nahrada"] as? String)?.takeIf { it.length <= MAX_WORD
                        && it.none { c -> c.code < 32 } }
                    ?: return@mapNotNull null
                // Only the boolean true makes the pattern case-sensitive; absence or any other
                // value gives IGNORE_CASE. Catching Throwable drops patterns with invalid syntax.
                val rx = try { if (m["velikost"] == true) Regex(p) else Regex(p, RegexOption.IGNORE_CASE) }
                    catch (t: Throwable) { return@mapNotNull null }
                rx to r
            }
        // neznámé jazyky a slova s jinými znaky než písmeny se zahazují
        val menuTerms = LinkedHashMap<String, List<Pair<String, String>>>()
        (o["menuSlova"] as? Map<*, *>)?.forEach { (k, v) ->
            if (k !is String || k !in LANGS) return@forEach
            // Each row must have valid texts in its first two positions; further elements are
            // ignored.
            val pairs = (v as? List<*> ?: emptyList<Any?>()).take(MAX_ITEMS).mapNotNull { raw ->
                val row = raw as? List<*> ?: return@mapNotNull null
                val a = text(row.getOrNull(0)) ?: return@mapNotNull null
                // The first word must be letters only: "Save" is kept, "Save1" is dropped; the
                // translation only has to pass text().
                if (!a.all { it.isLetter() }) return@mapNotNull null
                a to (text(row.getOrNull(1)) ?: return@mapNotNull null)
            }
            // Languages with no surviving pairs are left out.
            if (pairs.isNotEmpty()) menuTerms[k] = pairs
        }
        return GameDictionaries(idioms, langMap(o["hlasky"]), langMap(o["kratka"]),
            langMap(o["zvuky"]), menuTerms, langMap(o["paticka"]),
            texts(o["jmena"]))
    }

    /**
     * Language keys in any map are accepted only if they are one of these Lang codes.
     */
    private val LANGS = Lang.entries.map { it.code }.toSet()

    /**
     * hasText defaults to a lookup in I18n; passing null turns off the hint check. Failures return
     * a short problem code, and once the version is read it is included so the caller can report
     * it.
     */
    fun parse(text: String, appVersion: Int, hasText: ((String) -> Boolean)? = { I18n.has(it) }): Result {
        // The length check runs before any parsing.
        if (text.length > MAX_SIZE) return Result(null, "size")
        // A parser exception and a root that is not an object both give "json".
        val root = runCatching { MiniJson.parse(text) as? Map<*, *> }.getOrNull()
            ?: return Result(null, "json")
        // Only a Long value is accepted; a missing or other-typed format gives "format".
        val format = (root["format"] as? Long)?.toInt() ?: return Result(null, "format")
        if (format != FORMAT) return Result(null, "format $format")
        // The version must lie in 1..999,999,999.
        val version = (root["verze"] as? Long)?.takeIf { it in 1L..999_999_999L }?.toInt() ?: return Result(null, "verze")
        // A missing minimum app version becomes 0 and never blocks.
        val minApp = (root["minAppVerze"] as? Long)?.toInt() ?: 0
        // minApp 12 with appVersion 10 gives "app 12".
        if (minApp > appVersion) return Result(null, "app $minApp", version)
        val rawGames = root["hry"] as? List<*> ?: return Result(null, "hry", version)
        val games = ArrayList<GameProfile>()
        val seen = HashSet<String>()
        for (raw in rawGames.take(MAX_GAMES)) {
            val o = raw as? Map<*, *> ?: continue
            // An exception or null from game() skips that entry only.
            val g = runCatching { game(o, hasText) }.getOrNull() ?: continue
            // For duplicate ids the first valid game wins.
            if (seen.add(g.id)) games += g
        }
        // A catalog with no valid games gives "prazdny".
        if (games.isEmpty()) return Result(null, "prazdny", version)
        val extra = texts(root["bezneSlova"])
        // poškozený slovník nesmí odmítnout celý katalog
        val dict = runCatching { dict(root["slovniky"] as? Map<*, *>) }.getOrDefault(GameDictionaries.EMPTY)
        // If the GameCatalog constructor throws, the result is "katalog" rather than an exception.
        return runCatching { GameCatalog(games, extra, version, true, dict) }
            .fold({ Result(it, null, version) }, { Result(null, "katalog", version) })
    }

    private fun game(o: Map<*, *>, hasText: ((String) -> Boolean)?): GameProfile? {
        // The id "all" is refused even though it matches ID.
        val id = (o["id"] as? String)?.takeIf { ID.matches(it) && it != "all" } ?: return null
        // A missing or invalid title drops the whole game.
        val title = text(o["nazev"]) ?: return null
        val names = texts(o["jmena"])
        // A character needs a valid name and gender "m" or "f", else it is dropped; aliases are
        // capped at 30.
        val chars = ((o["postavy"] as? List<*> ?: emptyList<Any?>()).take(MAX_ITEMS)).mapNotNull { raw ->
            val p = raw as? Map<*, *> ?: return@mapNotNull null
            GameCharacter(
                name = text(p["jmeno"]) ?: return@mapNotNull null,
                gender = when (p["rod"]) { "m" -> Gender.M; "f" -> Gender.F; else -> return@mapNotNull null },
                aliases = texts(p["prezdivky"]).take(30))
        }
        // každá výjimka se kompiluje zvlášť: rozbitý vzor vypadne sám
        val skip = ((o["preskocit"] as? List<*> ?: emptyList<Any?>()).take(MAX_REGEXES)).mapNotNull { raw ->
            val m = raw as? Map<*, *> ?: return@mapNotNull null
            val p = (m["vzor"] as? String)?.takeIf { it.isNotEmpty() && it.length <= MAX_REGEX }
                ?: return@mapNotNull null
            runCatching { if (m["velikost"] == true) Regex(p) else Regex(p, RegexOption.IGNORE_CASE) }.getOrNull()
        }
        // Up to 100 entries are read; an invalid key or a value not matching COLOR skips that
        // entry only.
        val colors = LinkedHashMap<String, Int>()
        (o["barvy"] as? Map<*, *>)?.entries?.take(100)?.forEach { (k, v) ->
            val key = text(k) ?: return@forEach
            val hex = v as? String ?: return@forEach
            if (COLOR.matches(hex)) colors[key] = hex.substring(1).toLong(16).toInt()
        }
        val menuSpec = (o["menuHry"] as? Map<*, *>)?.let { m ->
            val pause = texts(m["polozky"]).take(40)
            val tabs = texts(m["zalozky"]).take(40)
            if (pause.isEmpty() && tabs.isEmpty()) null
            else MenuSpec(pause, tabs, langMap(m["preklady"]),
                texts(m["podmenu"]).take(40),
                texts(m["foto"]).take(40),
                texts(m["fotoTlacitka"]).take(40),
                (m["rozlozeni"] as? Map<*, *>)?.let {
                    // Each value goes through frac; without "rozlozeni" the default MenuLayout()
                    // is used.
                    MenuLayout(frac(it["radek"]), frac(it["radekPodmenu"]),
                        frac(it["radekFoto"]), frac(it["patickaVpravo"]))
                } ?: MenuLayout())
        }
        // Items are capped at 60 and names at 200; no items means no corner spec.
        val cornerSpec = (o["roh"] as? Map<*, *>)?.let { r ->
            val items = texts(r["polozky"]).take(60)
            if (items.isEmpty()) null else CornerSpec(items, langMap(r["preklady"]), texts(r["jmena"]).take(200))
        }
        // rada jen tehdy, když existují všechny její texty
        val hint = (o["rada"] as? String)?.takeIf {
            // The key must match ID, and with a non-null hasText all three texts must exist: "tip"
            // needs "tip", "tip_val" and "tip_desc".
            ID.matches(it) && (hasText == null || (hasText(it)
                    && hasText(it + "_val") && hasText(it + "_desc"))) }
        // Arguments are positional, so their order must follow the GameProfile constructor.
        return GameProfile(id, title, names, chars, langMap(o["pojmy"]), texts(o["napisy"]),
            texts(o["menu"]), skip, o["pokyny"] == true, colors, menuSpec, cornerSpec, hint,
            // běžná slova jen z vlastních jmen hry
            texts(o["bezne"]).filter { it in names },
            spots(o["telefon"]))
    }

    /** Jazyková mapa; neznámé jazyky a neplatné dvojice vypadnou. */
    private fun langMap(v: Any?): Map<String, Map<String, String>> {
        // Keys and values are limited to MAX_WORD; a later duplicate key overwrites the earlier
        // one.
        val out = LinkedHashMap<String, Map<String, String>>()
        (v as? Map<*, *>)?.forEach { (lang, words) ->
            if (lang in LANGS) {
                val m = LinkedHashMap<String, String>()
                (words as? Map<*, *>)?.entries?.take(MAX_ITEMS)?.forEach { (k, t) ->
                    val en = text(k, MAX_WORD) ?: return@forEach
                    m[en] = text(t, MAX_WORD) ?: return@forEach
                }
                // Languages left with no valid pairs are omitted.
                if (m.isNotEmpty()) out[lang as String] = m
            }
        }
        return out
    }

    /**
     * Entries that fail text() are dropped silently and the remaining order is kept.
     */
    private fun texts(v: Any?): List<String> =
        (v as? List<*> ?: emptyList<Any?>()).take(MAX_ITEMS).mapNotNull { text(it) }

    /**
     * Accepts only a non-blank string of at most max characters with no control characters;
     * anything else gives null.
     */
    private fun text(v: Any?, max: Int = MAX_TEXT): String? =
        (v as? String)?.takeIf { it.isNotBlank() && it.length <= max && it.none { c -> c.code < 32 } }

    /** Kladné číslo verze z textu (nejvýš 9 znaků), jinak null. */
    fun versionOf(text: String): Int? =
        text.trim().takeIf { it.length <= 9 }?.toIntOrNull()?.takeIf { it > 0 }
}
