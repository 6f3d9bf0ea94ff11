package cz.cyranix.core

import java.io.File

/** Diagnostický záznam z televize, ukládaný do souboru. */
object TvLog {
    const val FILE = "tv-zaznam.txt"

    /** Horní mez na délce jednoho řádku. */
    const val MAX_LINE = 300

    /** Nejvýš tolik řádků jedna zpráva. */
    const val MAX_LINES_PER_MESSAGE = 100

    /** Nejvýš tolik znaků drží soubor záznamu. */
    const val MAX_CHARS = 60_000

    /** Soubor záznamu; dokud je null, nic se neukládá. */
    @Volatile var file: File? = null

    /** Řádky ze zprávy záznamu. Vrací null, když zpráva není zpráva záznamu. */
    fun parse(msg: String): List<String>? {
        val m = MiniJson.obj(msg) ?: return null
        if (m["typ"] != "zaznam") return null

        // A log message without a list of lines is still a log message. It yields an empty list,
        // not null.
        val raw = m["radky"] as? List<*> ?: return emptyList()

        // The cap is applied before filtering, so at most 100 entries are examined. Non-strings
        // and entries that clean to empty are dropped, so fewer may be returned.
        return raw.take(MAX_LINES_PER_MESSAGE).mapNotNull { (it as? String)?.let(::cleanLine)?.takeIf(String::isNotEmpty) }
    }

    /** Nahradí řídicí znaky mezerou, ořízne a zkrátí na MAX_LINE. */
    fun cleanLine(s: String): String = s.replace(Regex("[\\p{C}]+"), " ").trim().take(MAX_LINE)

    /** Připojí řádky za starý záznam. Je-li výsledek delší než max, nechá jen
     *  jeho konec a zahodí první neúplný řádek. */
    fun merge(old: String?, lines: List<String>, max: Int = MAX_CHARS): String {
        val old = old ?: ""
        val all = old + lines.joinToString("") { "$it\n" }
        if (all.length <= max) return all

        val cut = all.takeLast(max)
        val at = cut.indexOf('\n')

        // Example: "abc\ndefgh\nij\n" with max 8 is cut to "efgh\nij\n". The partial first line is
        // dropped, leaving "ij\n". When the only newline is the last character, the cut is kept
        // whole.
        return if (at in 0 until cut.length - 1) cut.substring(at + 1) else cut
    }

    /** Posledních n neprázdných řádků. */
    fun tail(all: String?, n: Int): String {
        val all = all ?: ""

        // `lines()` splits on \n, \r\n and \r.
        return all.lines().filter(String::isNotBlank).takeLast(n).joinToString("\n")
    }

    /** Připojí řádky do souboru; chyby zápisu se ignorují. */
    @Synchronized
    fun add(lines: List<String>) {
        // Until a file is set, adding is a no-op.
        val file = file ?: return
        if (lines.isEmpty()) return

        try {
            // This is a read-modify-write. The lock on this object keeps concurrent adds in this
            // process from losing lines.
            val old = if (file.exists()) file.readText() else ""
            file.writeText(merge(old, lines))
        } catch (_: Exception) { /* na zápis se nehraje */ }
    }

    /**
     * `read()` shares the lock with `add()`, so within this process it never reads while `add()`
     * is writing.
     */
    @Synchronized
    fun read(): String = try {
        // A local copy of the volatile field makes the null check and the read use the same file.
        val file = file
        if (file == null || !file.exists()) "" else file.readText()
    } catch (_: Exception) {
        ""
    }
}
