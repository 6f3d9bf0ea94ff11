package cz.cyranix.core

/**
 * Character genders by name, used to find whom a line addresses and whom
 * it mentions.
 */
class Cast(characters: List<GameCharacter>) {

    private val byKey: Map<String, Gender>
    // Names as spelled, without simplification.
    private val names: Map<String, Gender>
    private val nameRx: Regex?
    private val vocStart: Regex?
    private val vocEnd: Regex?

    init {
        val keys = HashMap<String, Gender?>()
        val exact = HashMap<String, Gender?>()
        for (c in characters) for (n in c.allNames) {
            // A conflicting name is dropped from both maps, so it resolves to no gender.
            putOrConflict(keys, TextLogic.simplify(n), c.gender)
            putOrConflict(exact, n, c.gender)
        }
        // The first word of a longer name also counts, unless it is already taken.
        for (c in characters) for (n in c.allNames) {
            val first = TextLogic.simplify(n).substringBefore(' ')
            // Full names went in first, so they win. When two characters share a first word, the
            // earlier character keeps it, without a conflict check.
            if (first.length >= 3 && first != TextLogic.simplify(n) && !keys.containsKey(first))
                keys[first] = c.gender
        }
        byKey = keys.filterValues { it != null }.mapValues { it.value!! }
        names = exact.filterValues { it != null }.mapValues { it.value!! }

        // Longest first, so a longer name wins over a shorter one it contains.
        val all = names.keys.filter { it.length >= 2 }
        nameRx = all.takeIf { it.isNotEmpty() }?.let {
            Regex(it.sortedByDescending { n -> n.length }.joinToString("|") { n -> Regex.escape(n) })
        }
        // Before the name: hails. After: a trailing vocative.
        val hail = "(?:hey|oh|yo|listen|look|come on|okay|ok|well|damn|man)"
        vocStart = nameRx?.let {
            // "Hey Anna, wait" matches Anna. The name must be followed by punctuation.
            Regex("^\\s*(?:$hail[,!]?\\s+)?(${it.pattern})\\s*[,!?…]", RegexOption.IGNORE_CASE)
        }
        vocEnd = nameRx?.let {
            Regex(",\\s*(${it.pattern})\\s*[.!?…\"]*\\s*$", RegexOption.IGNORE_CASE)
        }
    }

    fun isEmpty(): Boolean = byKey.isEmpty()

    fun genderOf(name: String?): Gender? = name?.let { byKey[TextLogic.simplify(it)] }

    /** The person this line is spoken to, not by. */
    fun addressee(source: String): Gender? {
        // A name at the start wins over a trailing vocative.
        val hit = vocStart?.find(source) ?: vocEnd?.find(source) ?: return null
        return genderOf(hit.groupValues[1])
    }

    /**
     * Every name in the text as start, end (exclusive) and the gender of
     * whoever it belongs to.
     */
    fun mentions(text: String): List<Triple<Int, Int, Gender>> {
        val r = nameRx ?: return emptyList()
        return r.findAll(text).mapNotNull { m -> mentionAt(text, m) }.toList()
    }

    // Only whole words count: no letter directly before or after the match.
    private fun mentionAt(text: String, m: MatchResult): Triple<Int, Int, Gender>? {
        val before = if (m.range.first > 0) text[m.range.first - 1] else ' '
        val after = if (m.range.last + 1 < text.length) text[m.range.last + 1] else ' '
        // "Ann" inside "Annabel" is rejected.
        if (before.isLetter() || after.isLetter()) return null
        val g = names[m.value] ?: return null
        return Triple(m.range.first, m.range.last + 1, g)
    }

    companion object {
        val EMPTY = Cast(emptyList())

        // A name shared by characters of different genders is stored as null
        // and dropped afterwards.
        private fun putOrConflict(m: HashMap<String, Gender?>, k: String, g: Gender) {
            if (k.isEmpty()) return
            // Once null, a key stays null, because null never equals a gender.
            m[k] = if (m.containsKey(k) && m[k] != g) null else g
        }
    }
}
