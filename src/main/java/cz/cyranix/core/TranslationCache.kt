package cz.cyranix.core

/**
 * Paměť překladů čtečky: původní text → překlad. Ukládá se jako text, jeden pár na řádek
 * (`původní<TAB>překlad`, zpětné lomítko, tabulátor a konec řádku jako `\\`, `\t`, `\n`).
 */
class TranslationCache {
    private val map = LinkedHashMap<String, String>()

    /** Počet změn od posledního [dump]. */
    var dirty = 0; private set

    fun get(text: String): String? = map[text]

    fun put(text: String, translation: String) {
        if (map.put(text, translation) != translation) dirty++
    }

    /** Přidá páry z uloženého textu; řádky bez tabulátoru přeskočí. */
    fun load(saved: String) {
        for (line in saved.lines()) {
            val tab = line.indexOf('\t')
            if (tab <= 0) continue
            map[unescape(line.substring(0, tab))] = unescape(line.substring(tab + 1))
        }
    }

    /** Celá paměť jako text pro [load]; vynuluje [dirty]. */
    fun dump(): String {
        dirty = 0
        return map.entries.joinToString("") { escape(it.key) + "\t" + escape(it.value) + "\n" }
    }

    private fun escape(s: String) = s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "")

    private fun unescape(s: String): String {
        val sb = StringBuilder()
        var i = 0
        while (i < s.length) {
            val c = s[i++]
            if (c != '\\' || i == s.length) { sb.append(c); continue }
            when (val e = s[i++]) {
                't' -> sb.append('\t')
                'n' -> sb.append('\n')
                else -> sb.append(e)
            }
        }
        return sb.toString()
    }
}
