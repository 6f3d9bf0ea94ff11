package cz.cyranix.core

/**
 * Menu spec with per-language word tables: [words] is `lang code -> (EN -> translation)`.
 * The recognition matchers (pause/tabs/sub/…) are global; only the translations
 * are per language.
 */
class MenuSpec(
    val pause: List<String>,
    val tabs: List<String>,
    val words: Map<String, Map<String, String>> = emptyMap(),
    val sub: List<String> = emptyList(),
    val photoHeads: List<String> = emptyList(),
    val photoButtons: List<String> = emptyList(),
    val layout: MenuLayout = MenuLayout(),
) {
    // keys pre-normalized once, so recognition/lookup is a plain map hit
    internal val pauseKeys = pause.associateBy(TextLogic::simplify)
    internal val subKeys = sub.associateBy(TextLogic::simplify)
    internal val photoHeadKeys = photoHeads.associateBy(TextLogic::simplify)
    internal val photoButtonKeys = photoButtons.associateBy(TextLogic::simplify)
    internal val tabKeys = tabs.associateBy(TextLogic::simplify)
    /**
     * If two English keys normalize to the same key, the later entry wins.
     */
    private val wordKeys = words.mapValues { e -> e.value.entries.associate { key(it.key) to it.value } }

    fun word(lang: Lang, item: String): String? = wordKeys[lang.code]?.get(key(item))

    private fun key(t: String) =
        t.lowercase().replace('0', 'o').filter { it.isLetterOrDigit() }

    /**
     * Near-match fallback for text the exact table misses. Table keys whose length
     * is within one of the item's and that differ by at most ONE edit. Returns only
     * a SINGLE unique hit, or null — never guesses on ambiguity.
     */
    fun near(lang: Lang, item: String): String? {
        word(lang, item)?.let { return it }
        val k = key(item)
        if (k.length < 3) return null
        val map = wordKeys[lang.code] ?: return null
        val hits = map.entries.filter { (kk, _) ->
            kk.length >= 4 && kk.length in (k.length - 1)..(k.length + 1) &&
                kk.length <= 24 &&   // bound the edit-distance cost on pathological input
                TextLogic.levenshtein(k, kk) <= 1
        }
        // Two or more candidates within one edit give null.
        return hits.singleOrNull()?.value
    }

    private class Desc(val toks: List<String>, val tr: String)

    private val descs: Map<String, Map<String, List<Desc>>> = words.mapValues { e ->
        e.value.entries
            .mapNotNull { (en, tr) -> sig(en).takeIf { it.size >= 4 }?.let { Desc(it, tr) } }
            .groupBy { it.toks[0] }
            .mapValues { (_, l) -> l.sortedByDescending { it.toks.size } }
    }

    private fun sig(t: String) =
        t.split(WS).map { key(it) }.filter { it.length > 2 }

    /**
     * Phrase cover for a mixed caption: EXACT word sequences replaced by their
     * pinned translation, connector glue kept with its phrase, every other word
     * left untranslated (null). Returns segments if ANY phrase matched, else null.
     * Deterministic, no edit distances.
     */
    fun cover(lang: Lang, text: String): List<Pair<String, String?>>? {
        val m = descs[lang.code] ?: return null
        val ws = text.split(WS).filter { it.isNotEmpty() }
        val norm = ws.map { key(it) }
        val idx = norm.indices.filter { norm[it].length > 2 }   // content-word indices
        val out = ArrayList<Pair<String, String?>>()
        var wordPos = 0                                          // raw position not yet emitted
        var k = 0
        while (k < idx.size) {
            val hit = m[norm[idx[k]]]?.firstOrNull { d ->
                k + d.toks.size <= idx.size && d.toks.indices.all { norm[idx[k + it]] == d.toks[it] }
            }
            if (hit == null) { k++; continue }
            // carry backward past connector glue so it stays with its phrase
            var start = idx[k]
            // Glue words are pulled back only as far as wordPos, so words already emitted are
            // never taken twice.
            while (start > wordPos && norm[start - 1].length <= 2) start--
            flush(wordPos, out, ws, norm, start)
            // The segment spans raw positions, so short words between matched content words travel
            // inside the phrase.
            val end = idx[k + hit.toks.size - 1] + 1
            out.add(ws.subList(start, end).joinToString(" ") to hit.tr)
            wordPos = end; k += hit.toks.size
        }
        flush(wordPos, out, ws, norm, ws.size)
        return if (out.any { it.second != null }) out else null
    }

    private fun flush(wordPos: Int, out: MutableList<Pair<String, String?>>, ws: List<String>, norm: List<String>, until: Int) {
        // A run with no word longer than two characters is dropped, not emitted, so stray glue
        // after the last phrase disappears from the output.
        if (until > wordPos && (wordPos until until).any { norm[it].length > 2 }) {
            out.add(ws.subList(wordPos, until).joinToString(" ") to null)
        }
    }

    private companion object {
        val WS = Regex("\\s+")
    }
}
