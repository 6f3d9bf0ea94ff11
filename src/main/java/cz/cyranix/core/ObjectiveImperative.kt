package cz.cyranix.core

/**
 * Objectives are English imperatives ("Follow Mickey."). For Czech and Slovak the translator gets a
 * polite "Please …" hint, and the polite prefix of its answer is turned back into a singular
 * imperative. The remaining helpers repair misspelled names, decline the name after a command verb
 * and normalize translations of "Leave …".
 */
object ObjectiveImperative {

    /** English verbs that mark an objective as a command when they open it. */
    val VERBS = setOf(
        "go", "drive", "get", "follow", "take", "lose", "kill", "find", "pick", "reach",
        "meet", "return", "head", "escape", "enter", "park", "collect", "deliver",
        "chase", "steal", "destroy", "protect", "wait", "walk", "run", "fly",
        "board", "leave", "stop", "use", "talk", "approach", "investigate",
        "defend", "search", "climb", "swim", "bring", "eliminate", "evade", "hide",
        "photograph", "call", "answer", "buy", "sell", "rob", "grab", "hack",
        "break", "open", "shoot", "take down", "save", "rescue", "help", "keep",
        "stay", "catch", "visit", "check", "look", "pull", "push", "drop",
        "flee", "outrun", "ride", "sail", "land", "head", "cross", "dock",
        "tail",
    )

    /**
     * Only Czech and Slovak get the polite hint and the accusative rules.
     */
    private val LANGS = setOf(Lang.CS, Lang.SK)

    // The polite prefix ("Prosím", "Prosím vás", "Prosíme") a translation of "Please …" starts with.
    private val PLEASE = Regex("^\\s*(prosíme|prosím(\\s+vás)?|prosim)\\s*,?\\s*", RegexOption.IGNORE_CASE)

    /** Verbs whose object is a name to be put into the accusative. */
    private val ACC = setOf(
        "follow", "find", "chase", "protect", "defend", "rescue", "save", "catch",
        "kill", "tail", "escort", "pick up", "wait for", "take down", "lose",
    )

    // The translated verb of "Leave …" with an optional following "z"/"ze"/"zo"; it is replaced
    // by a singular imperative, the rest of the translation stays as it is.
    private val LEAVE_CS = Regex("^(Odejdi|Odejděte|Nechte|Nech|Opusťte|Opusť|Odjeďte|Odjeď|Vypadni)(\\s+(?:z|ze)\\b)?", RegexOption.IGNORE_CASE)
    private val LEAVE_SK = Regex("^(Odíďte|Odíď|Nechajte|Nechaj|Opusťte|Opusti)(\\s+(?:z|zo)\\b)?", RegexOption.IGNORE_CASE)

    // The first English word, lowercased and without a trailing period, comma, exclamation mark or colon.
    private fun firstWord(en: String) = en.trim().substringBefore(' ').trimEnd('.', ',', '!', ':').lowercase()

    /** True for an English objective that starts with a command verb and is translated into Czech or Slovak. */
    fun applies(en: String, lang: Lang, english: Boolean = true): Boolean =
        english && lang in LANGS && firstWord(en) in VERBS

    /** The English hint for the translator: "Please " plus the objective with a lowercased first letter,
     *  ended by a period when it ends with a letter. */
    fun prepare(en: String): String =
        "Please " + en.trim().replaceFirstChar { it.lowercaseChar() }.let { if (it.last().isLetter()) "$it." else it }

    /** Strips the polite prefix and turns the following verb into a singular imperative;
     *  `null` when there is no prefix or nothing follows it. */
    fun finish(tr: String): String? {
        // PLEASE is anchored at the start, so a prefix later in the sentence does not count.
        val m = PLEASE.find(tr) ?: return null
        val rest = tr.substring(m.range.last + 1).trim()
        if (rest.isEmpty()) return null
        // Only the first word is the verb; the rest of the sentence stays.
        val first = rest.substringBefore(' ')
        // Example: for "Prosím, sledujte Mickeyho." the rest is "sledujte Mickeyho.", and the
        // result is "Sleduj Mickeyho.".
        return (singular(first) + rest.substring(first.length)).replaceFirstChar { it.uppercaseChar() }
    }

    // Plural imperative to singular: "Sledujte" → "Sleduj", "Najděte" → "Najdi", "Mluvte" → "Mluv".
    // Words ending otherwise, or with a stem the rules don't cover, are returned unchanged.
    // The case of the first letter is kept.
    fun singular(word: String): String {
        val w = word.lowercase()
        val keepCase = { s: String -> if (word.first().isUpperCase()) s.replaceFirstChar { it.uppercaseChar() } else s }
        // Shorter words are returned unchanged, so the stem below always has at least two letters.
        if (!w.endsWith("te") || w.length < 4) return word
        val stem = w.dropLast(2)
        val out = when {
            w.endsWith("ěte") -> w.dropLast(3) + "i"
            // A soft consonant ends the singular as it is: "Sledujte" becomes "Sleduj".
            stem.last() in "jťďň" -> stem
            // A stem ending in t, d, n or k is cut only when the letter before is outside the
            // vowel list; otherwise the word is returned unchanged.
            stem.last() in "rvžlsšzčcbpmtdnk" && stem.length >= 2 && stem[stem.length - 2] !in "aeiouyáéíóúůý" -> stem
            stem.last() in "rvžlsšzčcbpm" -> stem
            else -> return word
        }
        return keepCase(out)
    }

    // Levenshtein distance, one row at a time.
    internal fun lev(a: String, b: String): Int {
        // This is the row for the empty prefix of a: the distance to each prefix of b is its
        // length.
        val d = IntArray(b.length + 1) { it }
        for (i in 1..a.length) {
            // p keeps the previous row's diagonal value.
            var p = d[0]; d[0] = i
            // Example: "micky" and "mickey" are 1 apart.
            for (j in 1..b.length) { val t = d[j]; d[j] = minOf(d[j] + 1, d[j - 1] + 1, p + if (a[i - 1] == b[j - 1]) 0 else 1); p = t }
        }
        return d[b.length]
    }

    /** Replaces a capitalized word of the English text with one of the given single-word names when it is
     *  a near miss of exactly that one name (same first two letters and a prefix of it, or an edit distance
     *  of 1, or 2 for words of 5+ letters). The first word and exact names stay. */
    fun fixNames(en: String, names: Collection<String>): String {
        val keep = names.filter { it.isNotBlank() && ' ' !in it && it.length >= 3 }
        if (keep.isEmpty()) return en
        // Splitting on single spaces keeps empty pieces for repeated spaces, so the join restores
        // the spacing.
        return en.split(' ').mapIndexed { i, w ->
            if (i == 0) return@mapIndexed w // the leading verb
            // Trailing punctuation is kept aside and put back after the name.
            val core = w.trimEnd('.', ',', '!', ':', ';')
            val tail = w.substring(core.length)
            if (core.length < 3 || !core.first().isUpperCase()) return@mapIndexed w
            if (!core.all { it.isLetter() }) return@mapIndexed w // an emoji or a symbol is not a name
            if (keep.any { it == core }) return@mapIndexed w // an exact name stays
            val c = core.lowercase()
            // Only a single near match is applied; with several candidates the word stays.
            val hits = keep.filter {
                val l = it.lowercase()
                // Example: "Mikey" (5 letters) is 1 edit from "Mickey", and "Mick" is a prefix of
                // it, so both become "Mickey".
                l.take(2) == c.take(2) && (l.startsWith(c) || lev(l, c) <= if (c.length >= 5) 2 else 1)
            }.distinct()
            if (hits.size == 1) hits[0] + tail else w
        }.joinToString(" ")
    }

    /** "Follow Mickey" → the name closing the translation is put into the accusative. Only for a single
     *  capitalized word after an accusative verb. `female` may return `null`; then a final "a" decides. */
    fun accusative(en: String, tr: String, lang: Lang, female: (String) -> Boolean?): String {
        if (lang !in LANGS) return tr
        val t = en.trim().trimEnd('.', '!')
        val low = t.lowercase()
        val verb =
            ACC.firstOrNull { low.startsWith("$it ") } ?: return tr
        val name = t.substring(verb.length).trim()
        if (name.isEmpty() || ' ' in name || !name.first().isUpperCase()) return tr

        // The name must close the translation (an optional period and whitespace may follow).
        val m = Regex("\\b" + Regex.escape(name) + "(\\.?)\\s*\$").find(tr) ?: return tr
        // When female gives no answer, a name ending in "a" counts as female.
        val f = female(name) ?: name.endsWith("a")
        val l = name.lowercase()
        val acc = when {
            f && l.endsWith("ia") -> name.dropLast(1) + if (lang == Lang.SK) "u" else "i" // Mária→Márii, SK Máriu
            f && l.endsWith("a") -> name.dropLast(1) + "u" // Jana→Janu
            // Female names not ending in "a" and male names ending in a vowel are left unchanged.
            f || l.last() in "aeiouyáéíóúůý" -> return tr
            else -> "${name}a" // Petr→Petra
        }
        // Whitespace after the name is dropped, and the captured period is put back.
        return tr.substring(0, m.range.first) + acc + m.groupValues[1]
    }

    /** "Leave X": replaces the translated verb (with an optional following "z"/"ze"/"zo") by "Opusť" (CS)
     *  or "Opusti" (SK); the rest of the translation stays. */
    fun leave(en: String, tr: String, lang: Lang): String {
        // Only objectives starting with "Leave" and a space are rewritten.
        if (!en.trim().startsWith("Leave ", ignoreCase = true)) return tr

        return when (lang) {
            // Example: "Odejdi z budovy." becomes "Opusť budovy.", so the preposition goes away
            // with the verb.
            Lang.CS -> LEAVE_CS.find(tr)?.let { "Opusť" + tr.substring(it.range.last + 1) } ?: tr
            Lang.SK -> LEAVE_SK.find(tr)?.let { "Opusti" + tr.substring(it.range.last + 1) } ?: tr
            else -> tr
        }
    }
}
