package cz.cyranix.core

/**
 * The corner block with its words translated.
 */
class CornerSpec(
    /** The words as they appear in the block. */
    val items: List<String>,
    /** Translations per language code (`words["tr"]["peace"] = "barış"`). */
    val words: Map<String, Map<String, String>> = emptyMap(),
    /** Words that are never translated. */
    val keep: List<String> = emptyList(),
) {
    /** Items and keep words by their compact form (at least 2 characters); the value is the original word. */
    internal val keys: Map<String, String> =
        (items + keep).associateBy { CornerPrompts.compact(it) }.filterKeys { it.length >= 2 }

    /** The translation of `item` into a language; for `keep` it is always `item` itself. */
    fun word(lang: Lang, item: String): String? {
        // Keep words win over any translation and are matched ignoring case.
        if (keep.any { it.equals(item, ignoreCase = true) }) return item
        // Only the first case-insensitive match is used; an unknown language or word gives null.
        return words[lang.code]?.entries?.firstOrNull { it.key.equals(item, ignoreCase = true) }?.value
    }
}
