package cz.cyranix.core

/**
 * Slovníčková data her.
 */
class GameDictionaries(
    /** regexové vzory a jejich náhrady */
    val idioms: List<Pair<Regex, String>> = emptyList(),
    val phrases: Map<String, Map<String, String>> = emptyMap(),
    val quick: Map<String, Map<String, String>> = emptyMap(),
    val captions: Map<String, Map<String, String>> = emptyMap(),
    /** termíny menu per hra: (vzor, náhrada) */
    val menuTerms: Map<String, List<Pair<String, String>>> = emptyMap(),
    val footer: Map<String, Map<String, String>> = emptyMap(),
    /** jména pro korektor jmen [nameRx] */
    val names: List<String> = emptyList(),
) {
    /** korektor jmen — postaven líně, delší jména mají přednost */
    val nameRx: Regex? by lazy {
        // Null when there are no names, so an empty pattern never matches everywhere. Longer names
        // go first so a name containing a shorter one wins. Lookarounds block matches inside
        // longer words.
        if (names.isEmpty()) null
        else Regex(
            "(?<![A-Za-z'\\-])(" +
                names.sortedByDescending { it.length }
                    .joinToString("|") { Regex.escape(it) } +
                ")" + "(?![A-Za-z\\-])",
        )
    }

    /** regexy termínů menu per hra (vzor ohraničený \b, bez ohledu na velikost písmen) */
    val menuTermRx: Map<String, List<Pair<Regex, String>>> by lazy {
        // Patterns go in unescaped, so they may hold regex syntax. They are compiled once, on
        // first access.
        menuTerms.mapValues { (_, terms) ->
            terms.map { (pattern, replacement) ->
                Regex("\\b$pattern\\b", RegexOption.IGNORE_CASE) to replacement
            }
        }
    }

    /**
     * Checks only the source collections, not nameRx or menuTermRx.
     */
    fun isEmpty(): Boolean =
        idioms.isEmpty() && phrases.isEmpty() && quick.isEmpty() &&
            captions.isEmpty() && menuTerms.isEmpty() && footer.isEmpty() &&
            names.isEmpty()

    companion object {
        val EMPTY = GameDictionaries()
    }
}
