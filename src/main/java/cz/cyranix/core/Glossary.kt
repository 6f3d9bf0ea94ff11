package cz.cyranix.core

/**
 * Known names, book terms and whole-sentence overrides for English lines, plus the shared [cast]
 * used for gender correction ([prepare], [sentence], [translate], [genders]).
 */
class Glossary(
    names: Collection<String> = emptyList(),
    terms: Map<String, String> = emptyMap(),
    sentences: Map<String, String> = emptyMap(),
    val cast: Cast = Cast.EMPTY,
    userTerms: Collection<String> = emptyList(),
) {
    // Keys the user typed themselves; such a term is pinned even when it is also a known name.
    private val userKeys: HashSet<String> = userTerms.map { it.trim().lowercase() }.toHashSet()
    /**
     * Names stay case-sensitive; entries under two characters are dropped and duplicates collapse
     * to one.
     */
    private val nameList: List<String> = names.map { it.trim() }.filter { it.length >= 2 }.distinct()
    /**
     * Keys are lowercased so a case-insensitive regex match can be looked up with
     * found.lowercase(); keys that collide after lowercasing keep the last value.
     */
    private val termMap: Map<String, String> = terms.entries
        .map { it.key.trim().lowercase() to it.value.trim() }
        .filter { it.first.length >= 2 && it.second.isNotEmpty() }
        .toMap()
    /**
     * Keys pass through the same TextLogic.simplify as sentence(), so lookups match regardless of
     * what simplify normalizes.
     */
    private val sentenceMap: Map<String, String> = sentences.entries
        .map { TextLogic.simplify(it.key) to it.value.trim() }
        .filter { it.first.isNotEmpty() && it.second.isNotEmpty() }
        .toMap()

    /**
     * One alternation over names (case-sensitive) and term keys (case-insensitive), longest first,
     * with the street-name pattern last as the lowest priority. Group 1 is the preceding character
     * (or line start), group 2 the match.
     */
    private val rx: Regex? = run {
        // Alternation takes the first branch that matches, so longer patterns go first: "New York"
        // must be tried before "New". Length counts the escaped text without any "(?i:" wrapper.
        val alts = (nameList.map { literal(it) }
            + termMap.keys.map { "(?i:${literal(it)})" })
            .sortedByDescending { if (it.startsWith("(?i:")) it.length - 5 else it.length } + STREET
        // Group 1 consumes the preceding character, and the lookahead stops a match that continues
        // into a longer word.
        Regex("(^|[^A-Za-z'\\-])(" + alts.joinToString("|") + ")(?![A-Za-z\\-])")
    }

    val size: Int get() = nameList.size + termMap.size + sentenceMap.size

    /** Correct the translation's grammatical gender for Czech and Slovak using [cast], the [speaker] and,
     *  when [english] is set, the English [source]; other languages pass through unchanged. */
    fun genders(lang: Lang, source: String, translated: String, speaker: String?, english: Boolean = true): String =
        when (lang) {
            Lang.CS -> CzechGender.fix(cast, if (english) source else "", translated, speaker)
            Lang.SK -> SlovakGender.fix(cast, if (english) source else "", translated, speaker)
            else -> translated
        }

    /** Whole-line override for sentence-scale lines; null → run the translator. */
    fun sentence(text: String): String? = sentenceMap[TextLogic.simplify(text)]

    /**
     * Prepare one line for translation. Returns the standardized line ([plain], standardized only when
     * [english] is set), the protected line ([protectedText], every match swapped for an indexed "[N]"
     * token) and the values those tokens stand for.
     */
    fun prepare(text: String, english: Boolean = true): OfflinePrep.Prepared {
        val plain = if (english) OfflinePrep.standardize(text) else text
        val r = rx ?: return OfflinePrep.Prepared(plain, plain, emptyList())
        val replacements = mutableListOf<String>()
        val protectedText = r.replace(plain) { m ->
            val before = m.groupValues[1]
            val found = m.groupValues[2]
            // A term that is also a known name only replaces it when the user added that term.
            val out = termMap[found.lowercase()]
                ?.takeIf { found !in nameList || found.lowercase() in userKeys }
                ?: found
            // Equal replacement values share one 1-based token, e.g. "Anna met Anna" becomes "[1]
            // met [1]" with values ["Anna"].
            var idx = replacements.indexOf(out)
            if (idx < 0) { replacements += out; idx = replacements.size - 1 }
            "$before[${idx + 1}]"
        }
        return OfflinePrep.Prepared(plain, protectedText, replacements)
    }

    /**
     * Translate one line: sentence override → [translator] on the protected line, finished by
     * [OfflinePrep.finish] → [translator] on the plain line.
     */
    inline fun translate(text: String, translator: (String) -> String?): String? {
        sentence(text)?.let { return it }
        val p = prepare(text)
        // The protected line is used only when something was swapped. A null from the translator
        // or from finish falls through to the plain line.
        if (p.names.isNotEmpty()) {
            translator(p.protectedText)?.let { OfflinePrep.finish(p, it)?.let { return it } }
        }
        return translator(p.plain)
    }

    companion object {
        private val REGEX_SPECIAL = Regex("[\\\\^\$.|?*+()\\[\\]{}]")

        // Up to three capitalized words or ordinals followed by a street suffix; common leading words are excluded.
        private const val STREET = "(?:(?!(?:The|A|An|Take|Go|On|At|To|In|Down|Up|Our|My|Your|His|Her|Their|This|That|No|Hit|Get|Head|Meet|Off|Cross|Across|Turn|Back|Into|Onto|Near|Past|From|Via)\\b)(?:[A-Z][A-Za-z'\\-]+|\\d+(?:st|nd|rd|th)?) ){1,3}(?:Street|St|Avenue|Ave|Boulevard|Blvd|Drive|Road|Rd|Lane|Highway|Hwy|Parkway|Causeway|Expressway|Freeway|Court)"

        /**
         * Each special character gets a backslash, e.g. "C++" becomes "C\+\+".
         */
        private fun literal(s: String): String = REGEX_SPECIAL.replace(s) { "\\${it.value}" }

        /** Parse the user's term overrides ("English<TAB>translation" per line). */
        fun parseUser(data: String?): LinkedHashMap<String, String> {
            val out = LinkedHashMap<String, String>()
            (data ?: "").split('\n').forEach { line ->
                val i = line.indexOf('\t')
                // Requires a non-empty key before the tab; lines with no tab are ignored.
                if (i > 0) {
                    val k = line.substring(0, i).trim()
                    val v = line.substring(i + 1).trim()
                    if (k.isNotEmpty() && v.isNotEmpty()) out[k] = v
                }
            }
            return out
        }

        /** Serialize the user's term overrides; tabs and newlines inside keys and values become spaces so
         *  each entry stays on one tab-separated line. */
        fun serializeUser(m: Map<String, String>): String =
            m.entries.joinToString("\n") { (k, v) ->
                "${k.replace('\t', ' ').replace('\n', ' ')}\t${v.replace('\t', ' ').replace('\n', ' ')}"
            }

        /** A line counts as a sentence when it ends in '.', '!', '?' or '…', or has more than three words. */
        fun isSentence(english: String): Boolean {
            val t = english.trim()
            // "Go home" is not a sentence, but "Hello there old friend" is (four words).
            return t.isNotEmpty() && (t.last() in ".!?…" || t.split(Regex("\\s+")).size > 3)
        }
    }
}
