/*
 * Turns key/value pairs sent by a settings page into typed changes, and writes the page's current
 * state and its lists of choices as JSON text built by hand. parse trims the value, caps its
 * length, then switches on the key. Look-related keys are wrapped as TvSettings changes, and the
 * two numeric ones go through a synthetic "zmen" message given to TvSettings.parse. json and
 * optionsJson append their fields in a fixed order. Strings pass through RemoteSetup.json, while
 * numbers and booleans are appended raw.
 */
package cz.cyranix.core

object WebSettings {

    const val OP = "web"

    /**
     * Each subclass carries one checked setting. Look wraps a TvSettings.Change, so appearance
     * settings reuse that type instead of getting their own variants.
     */
    sealed class Change {
        data class Target(val lang: Lang) : Change()
        data class Source(val lang: SourceLang) : Change()
        data class Game(val id: String) : Change()
        data class Look(val change: TvSettings.Change) : Change()
        data class Prompts(val on: Boolean) : Change()
        data class Objective(val on: Boolean) : Change()
        data class Menu(val on: Boolean) : Change()
        data class Deepl(val on: Boolean) : Change()
    }

    /**
     * Přeloží klíč a hodnotu ze stránky na změnu.
     * Nerozpoznané nebo poškozené vstupy vrátí null.
     */
    fun parse(klic: String?, hodnota: String?, games: Collection<String>): Change? {
        // A null value is rejected before the key is looked at. Because of the trim, " 1 " is read
        // as "1".
        val h = hodnota?.trim() ?: return null
        // The cap applies to the trimmed text, before any key-specific check. A null or unknown
        // key still falls through to the else branch.
        if (h.length > 40) return null
        return when (klic) {
            "lang" -> Lang.targets.firstOrNull { it.code == h }?.let { Change.Target(it) }
            "src" -> SourceLang.values().firstOrNull { it.code == h }?.let { Change.Source(it) }
            "game" -> if (h in games) Change.Game(h) else null
            "poloha" -> TvSettings.POSITIONS[h]?.let { Change.Look(TvSettings.Change.Position(it)) }
            "original" -> bool(h)?.let { Change.Look(TvSettings.Change.Original(it)) }
            // Číselné hodnoty projdou stejným parserem jako zprávy typu "zmen".
            "pruhlednost", "velikost" -> number(h)?.let { v ->
                TvSettings.parse("{\"typ\":\"zmen\",\"klic\":\"$klic\",\"hodnota\":$v}")?.let { Change.Look(it) }
            }
            "pokyny" -> bool(h)?.let { Change.Prompts(it) }
            "ukol" -> bool(h)?.let { Change.Objective(it) }
            "menu" -> bool(h)?.let { Change.Menu(it) }
            "deepl" -> bool(h)?.let { Change.Deepl(it) }
            else -> null
        }
    }

    /**
     * Only these four exact strings are accepted. "TRUE" or "yes" give null, and the whole change
     * is dropped.
     */
    private fun bool(h: String): Boolean? = when (h) {
        "1", "true" -> true
        "0", "false" -> false
        else -> null
    }

    /** Vrátí hodnotu, jen pokud má jednu až tři číslice. */
    private fun number(h: String): String? {
        // For example, "75" and "007" pass, while "", "1000" and "-5" fail.
        if (h.isEmpty() || h.length > 3 || !h.all { it.isDigit() }) return null
        // The text is returned unchanged, so parse can splice it unquoted into the JSON message as
        // a number. This works only because it holds nothing but digits.
        return h
    }

    /** Všechno, co se stránce zobrazuje. */
    data class State(
        val lang: String,
        val src: String,
        val game: String,
        val opacity: Int,
        val size: Int,
        val position: String,
        val original: Boolean,
        val prompts: Boolean,
        val objective: Boolean,
        val menu: Boolean,
        val deeplKey: Boolean,
        val deeplOn: Boolean,
        val rows: List<Pair<String, String>>,
    )

    data class GameOption(val id: String, val title: String, val prompts: Boolean, val menu: Boolean)

    data class Options(
        val langs: List<Pair<String, String>>,
        val sources: List<Pair<String, String>>,
        val games: List<GameOption>,
        val positions: List<Pair<String, String>>,
        val sizeByGame: String,
    )

    /**
     * The keys use the page-side names that parse accepts, so the page can send back a field under
     * the same name it reads.
     */
    fun json(s: State): String = buildString {
        append("{\"lang\":").append(RemoteSetup.json(s.lang))
        append(",\"src\":").append(RemoteSetup.json(s.src))
        append(",\"game\":").append(RemoteSetup.json(s.game))
        append(",\"pruhlednost\":").append(s.opacity)
        append(",\"velikost\":").append(s.size)
        append(",\"poloha\":").append(RemoteSetup.json(s.position))
        append(",\"original\":").append(s.original)
        append(",\"pokyny\":").append(s.prompts)
        append(",\"ukol\":").append(s.objective)
        append(",\"menu\":").append(s.menu)
        append(",\"deeplKey\":").append(s.deeplKey)
        append(",\"deepl\":").append(s.deeplOn)
        append(",\"rows\":[")
        /**
         * A comma goes before every element except the first. Empty rows give "rows":[], and rows
         * [("a","b")] give "rows":[["a","b"]].
         */
        s.rows.forEachIndexed { i, (a, b) ->
            if (i > 0) append(',')
            append('[').append(RemoteSetup.json(a)).append(',').append(RemoteSetup.json(b)).append(']')
        }
        append("]}")
    }

    /** Ve výčtu velikostí je navíc 0 na prvním místě. */
    fun optionsJson(o: Options): String = buildString {
        append("{\"langs\":").append(pairs(o.langs))
        append(",\"srcs\":").append(pairs(o.sources))
        // Each game becomes a four-element array [id,title,prompts,menu], with both flags written
        // as bare true or false.
        append(",\"games\":").append(o.games.joinToString(",", "[", "]") {
            "[" + RemoteSetup.json(it.id) + "," + RemoteSetup.json(it.title) + "," +
                it.prompts + "," + it.menu + "]"
        })
        append(",\"sizes\":").append(
            (listOf(0) + TvSettings.TEXT_SIZES).joinToString(",", "[", "]")
        )
        append(",\"opac\":").append(TvSettings.OPACITIES.joinToString(",", "[", "]"))
        append(",\"pos\":").append(pairs(o.positions))
        append(",\"sizeGame\":").append(RemoteSetup.json(o.sizeByGame))
        append('}')
    }

    /**
     * Each pair becomes a two-string array, so [("cs","Czech")] is written as [["cs","Czech"]].
     */
    private fun pairs(l: List<Pair<String, String>>) = l.joinToString(",", "[", "]") {
        "[" + RemoteSetup.json(it.first) + "," + RemoteSetup.json(it.second) + "]"
    }
}
