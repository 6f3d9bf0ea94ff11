package cz.cyranix.core

/**
 * Fixes grammatical gender agreement in a translated subtitle line, using the cast and gender cues
 * in the English source. The engine in this class is generic: the language-dependent words come from
 * a [GenderWords], and a subclass supplies the inflection through [form].
 */
abstract class GenderRules(words: GenderWords) {
    // Language-specific word sets, supplied by the subclass.
    private val AUX1 = words.aux1
    private val AUX2 = words.aux2
    private val AUX2_DOUBTFUL = words.aux2Doubtful
    private val LINK3 = words.link3
    private val FILLERS = words.fillers
    private val AUX12 = AUX1 + AUX2 - words.notAux12 + words.aux12Extra
    private val FILLERS3 = FILLERS - "ale" + words.fillers3Extra
    private val CLAUSE = words.clause
    /**
     * "to", the "is" word and ALONE words do not count as lead-in words before a clause start;
     * "by" does.
     */
    private val PRE = FILLERS3 - setOf("to", words.isWord) - words.alone + setOf("by")
    private val SUBORD = words.subord
    private val MALE = words.male
    private val NOT_PART = words.notPart
    private val BEEN = words.been
    private val IMPERATIVE = words.imperative
    private val ALONE = words.alone
    private val IS = words.isWord

    protected val short: Map<String, String> = words.short
    /**
     * Inverts short; if two keys share a value, the later entry wins.
     */
    protected val shortF: Map<String, String> = short.entries.associate { it.value to it.key }
    private val SHORT = short
    private val SHORT_F = shortF

    /** Language-specific gender agreement of [w]; null when it cannot be automatically inferred. */
    protected abstract fun form(w: String, g: Gender, adjectiveOnly: Boolean): String?

    private companion object {
        // English gender cues in the source line.
        val EN_MALE = Regex(
            "\\b(he|him|his|himself|he's|he'd|he'll|guy|man|cop|boss|dude|bro|brother|father|dad|son|boy|uncle|husband|boyfriend|" +
            "sir|mister|mr|king|grandpa|nephew|gentleman|fella|homeboy)\\b", RegexOption.IGNORE_CASE)
        val EN_FEMALE = Regex(
            "\\b(she|her|hers|herself|she's|she'd|she'll|girl|woman|lady|mom|mother|sister|wife|girlfriend|daughter|aunt|grandma|niece|" +
            "madam|ma'am|mrs|ms|miss|queen)\\b", RegexOption.IGNORE_CASE)
        val EN_SHE = Regex("\\b(she|she's|she'd|she'll|her|herself)\\b", RegexOption.IGNORE_CASE)
        // "she" as the subject of a past or copular predicate.
        val EN_SHE_WAS = Regex("\\bshe(\\s+(was|wasn't|had been|has been|is|isn't)|'s been|'d been|'s)\\b", RegexOption.IGNORE_CASE)
        // "it" followed by a past-tense verb.
        val EN_IT_PAST = Regex("\\bit(\\s+(was|wasn't|had|hadn't|did|didn't|got|went|came|\\w+ed)\\b|'d\\b)", RegexOption.IGNORE_CASE)
        val EN_YOU = Regex("\\b(you|you're|you've|you'd|you'll|your|yourself|ya)\\b", RegexOption.IGNORE_CASE)
        // Third-person pronouns; with one in the source a doubtful 2nd-person auxiliary is not trusted.
        val EN_THIRD = Regex("\\b(he|him|his|he's|he'd|he'll|she|her|she's|she'd|she'll)\\b", RegexOption.IGNORE_CASE)

        // Every character is either a letter or apostrophe or neither, so the tokens rejoin to the
        // exact input; the joinToString("") at the end relies on this.
        val TOKEN = Regex("[\\p{L}']+|[^\\p{L}']+")
    }

    /** Fix gender agreement in [translated] using the cast, gender cues in [source], and speaker hint. */
    fun fix(cast: Cast, source: String, translated: String, speaker: String?): String {
        if (cast.isEmpty()) return translated
        val me = cast.genderOf(speaker)
        val you = cast.addressee(source)
        val mentions = cast.mentions(translated)
        // With no speaker, addressee or mention there is nothing to agree with, so the line is
        // returned unchanged.
        if (me == null && you == null && mentions.isEmpty()) return translated

        // Tokenise by character offsets so named mentions in the output can be located precisely.
        val tokens = TOKEN.findAll(translated).map { it.value }.toMutableList()
        val starts = IntArray(tokens.size)
        // Offsets are running sums of token lengths, which match character positions in translated
        // only because the tokens cover it without gaps.
        run { var p = 0; for (i in tokens.indices) { starts[i] = p; p += tokens[i].length } }
        val words = tokens.indices.filter { Character.isLetter(tokens[it].first()) }
        // Token indices already put into a gender; set() returns true for them without converting
        // again, so the first gender assigned to a word wins over later passes.
        val done = HashSet<Int>()

        // Local agreement driven by an explicit aux cue in the line.
        for ((n, i) in words.withIndex()) {
            val w = low(tokens, i)
            val g = when {
                w in AUX1 -> me
                // A doubtful 2nd-person auxiliary counts only when the source has a "you" form and
                // no he/she pronoun.
                w in AUX2 && (w !in AUX2_DOUBTFUL || (EN_YOU.containsMatchIn(source) && !EN_THIRD.containsMatchIn(source))) -> you
                else -> null
            } ?: continue
            // After an imperative nothing before it is touched, and only adjectives after it agree.
            val adjOnlyAfter = w in IMPERATIVE
            val before = if (!adjOnlyAfter) neighbour(words, tokens, done, n, -1, g) else null
            chain(words, tokens, done, before, g)
            val after = neighbour(words, tokens, done, n, +1, g, adjOnly = adjOnlyAfter)
            chain(words, tokens, done, after, g)
            // A 1st-person auxiliary with no agreeing neighbour: look further ahead for its participle.
            if (w in AUX1 && before == null && after == null)
                // The wider search runs only when neither neighbour took the gender.
                chain(words, tokens, done, farParticiple(words, tokens, done, n, g), g)
        }

        // Agreement of the predicate around each named mention in the translation.
        val srcMentions = cast.mentions(source)
        for ((from, to, g) in mentions) {
            // n is a position in words, not a token index: the first word starting at or after the
            // mention's character offset.
            val n = words.indexOfFirst { starts[it] >= from }
            if (n < 0) continue
            // Extend over following capitalised words with no punctuation between, so a multi-word
            // name ends at last.
            var last = n; while (last + 1 < words.size && Character.isUpperCase(tokens[words[last + 1]].first()) && !broken(tokens, words[last], words[last + 1])) last++
            after3(words, tokens, done, last, g)
            val name = translated.substring(from, to)
            // A participle right before the name, when the name is the source's subject.
            if (n > 0 && !broken(tokens, words[n - 1], words[n])
                && subjectInSource(source, name, srcMentions) && !oppositeInSource(source, g, srcMentions)
                && clauseStart(words, tokens, n - 1) && !nearAux(words, tokens, n - 1)
                && isParticiple(low(tokens, words[n - 1]), g) && set(done, tokens, words[n - 1], g)) {
                chain(words, tokens, done, n - 1, g)
                // The same subject may carry further coordinated predicates.
                continueSameSubject(words, tokens, done, n - 1, g)
            }
        }

        // A female-only source with "she": make bare masculine participles at clause starts feminine.
        if (srcMentions.any { it.third == Gender.F } && srcMentions.none { it.third == Gender.M }
            && EN_SHE.containsMatchIn(source) && !EN_MALE.containsMatchIn(source) && !EN_IT_PAST.containsMatchIn(source)
            && words.none { low(tokens, it) in MALE }) {
            val sheWas = EN_SHE_WAS.containsMatchIn(source)
            for (k in words.indices) {
                val i = words[k]
                // Words already set, those not starting a clause, and those next to an auxiliary
                // are left alone here.
                if (i in done || !clauseStart(words, tokens, k) || nearAux(words, tokens, k)) continue
                val w = low(tokens, i)
                if (w in LINK3) {
                    // The copula and the word after it change together, and only when the source
                    // has "she was"-style wording and that word has an adjective form.
                    if (sheWas && k + 1 < words.size && !broken(tokens, i, words[k + 1])
                        && convert(low(tokens, words[k + 1]), Gender.F, true) != null) {
                        set(done, tokens, i, Gender.F)
                        set(done, tokens, words[k + 1], Gender.F, adjectiveOnly = true)
                    }
                } else if (isParticiple(w, Gender.F) && !w.endsWith("la")) {
                    // A capitalised word right after the participle may be its own subject; only a
                    // female mention starting exactly there is let through.
                    if (k + 1 < words.size && !broken(tokens, i, words[k + 1]) && Character.isUpperCase(tokens[words[k + 1]].first()) && mentions.none { starts[words[k + 1]] == it.first && it.third == Gender.F }) continue
                    if (set(done, tokens, i, Gender.F)) chain(words, tokens, done, k, Gender.F)
                }
            }
        }

        return tokens.joinToString("")
    }

    /** Is [w] an l-participle that the converter can put into [g]? */
    private fun isParticiple(w: String, g: Gender) = w !in NOT_PART && w !in SHORT && w !in SHORT_F &&
        !w.endsWith("ý") && !w.endsWith("á") &&
        (w.endsWith("l") || w.endsWith("la"))
        // Short -la words (except "šla") and nouns in -tel are not participles.
        && !(w.endsWith("la") && (w.length < 4 && w != "šla" || w.dropLast(1).endsWith("tel")))
        && convert(w, g, false) != null

    /** Is [name] a subject in the source: a source mention followed by a lowercase word other than "and"/"or"? */
    private fun subjectInSource(source: String, name: String, srcMentions: List<Triple<Int, Int, Gender>>): Boolean =
        srcMentions.any { (a, b, _) ->
            source.substring(a, b) == name && Regex("^(?:'s)?\\s+(?!and\\b|or\\b)[a-z]").containsMatchIn(source.substring(b))
        }

    /** Does the source mention someone of another gender than [g], or carry an English cue for the opposite gender? */
    private fun oppositeInSource(source: String, g: Gender, srcMentions: List<Triple<Int, Int, Gender>>): Boolean =
        srcMentions.any { it.third != g } || (if (g == Gender.F) EN_MALE else EN_FEMALE).containsMatchIn(source)

    // Form of [w] for [g]; null for excluded words and one-letter words.
    private fun convert(w: String, g: Gender, adjectiveOnly: Boolean): String? =
        if (w in NOT_PART || w.length < 2) null else form(w, g, adjectiveOnly)

    /** Apply the original token's capitalisation to the converted word (sentence-initial forms). */
    private fun keepCase(original: String, replacement: String): String =
        if (original.first().isUpperCase()) replacement.replaceFirstChar { it.uppercaseChar() } else replacement

    private fun low(tokens: List<String>, i: Int) = tokens[i].lowercase()

    /** Punctuation between two word tokens. */
    private fun broken(tokens: List<String>, a: Int, b: Int): Boolean {
        val (x, y) = if (a < b) a to b else b to a
        for (k in x + 1 until y) {
            // Only tokens holding one of these marks count as a boundary; spaces, hyphens and
            // quotes do not.
            if (!tokens[k].first().isLetter() && tokens[k].any { it in ",.!?;:…–" }) return true
        }
        return false
    }

    /** Is the capitalised token at [i] preceded by a word in the same sentence, i.e. not the
     *  sentence's opening word? */
    private fun midSentenceName(tokens: List<String>, i: Int): Boolean {
        if (!Character.isUpperCase(tokens[i].first())) return false
        var k = i - 1
        while (k >= 0) {
            if (tokens[k].first().isLetter()) return true
            // Stopping at sentence punctuation, or reaching the first token, means the word opens
            // a sentence.
            if (tokens[k].any { it in ".!?…" }) return false
            k--
        }
        return false
    }

    /** Put the word at [i] into gender [g]; true if it now carries that form. Capitalised words
     *  inside a sentence are left untouched. */
    private fun set(done: HashSet<Int>, tokens: MutableList<String>, i: Int, g: Gender, adjectiveOnly: Boolean = false): Boolean {
        if (i in done) return true
        // Capitalised words inside a sentence are treated as names and never rewritten.
        if (midSentenceName(tokens, i)) return false
        val to = convert(low(tokens, i), g, adjectiveOnly) ?: return false
        // The index is locked in done even when the form was already right.
        if (to != low(tokens, i)) tokens[i] = keepCase(tokens[i], to)
        done.add(i); return true
    }

    /** Nearest agreeable word reachable through fillers with no boundary back to [n]. */
    private fun neighbour(words: List<Int>, tokens: MutableList<String>, done: HashSet<Int>, n: Int, step: Int, g: Gender, adjOnly: Boolean = false): Int? {
        var k = n + step; var skip = 0
        // At most two fillers are skipped: aux, f1, f2, w reaches w at n+3, while a third filler
        // is itself tried as the target.
        while (k in words.indices && low(tokens, words[k]) in FILLERS && skip < 2) { k += step; skip++ }
        // Punctuation anywhere between the auxiliary and the candidate blocks agreement.
        if (k !in words.indices || broken(tokens, words[n], words[k])) return null
        return if (set(done, tokens, words[k], g, adjOnly)) k else null
    }

    /** First l-participle within six words after the aux at [n], stopping at a boundary or another verb form. */
    private fun farParticiple(words: List<Int>, tokens: MutableList<String>, done: HashSet<Int>, n: Int, g: Gender): Int? {
        var k = n + 1
        // Looks at most six words past the auxiliary.
        while (k in words.indices && k - n <= 6) {
            if (broken(tokens, words[k - 1], words[k])) return null
            val w = low(tokens, words[k])
            if (w in AUX12 || w in CLAUSE || w in SUBORD || w in LINK3) return null
            if (Character.isUpperCase(tokens[words[k]].first()) || w.endsWith("ý") || w.endsWith("á")) return null
            // The first -l/-la word decides: if it cannot be set, the search ends without trying
            // further words.
            if (w.endsWith("l") || w.endsWith("la")) return if (isParticiple(w, g) && set(done, tokens, words[k], g)) k else null
            k++
        }
        return null
    }

    /** If the word at [k] is a form of "been", make the word after it agree as an adjective. */
    private fun chain(words: List<Int>, tokens: MutableList<String>, done: HashSet<Int>, k: Int?, g: Gender) {
        if (k == null) return
        val w = low(tokens, words[k])
        // Only forms in BEEN pass agreement on, and only to an adjective form.
        if (w in BEEN) neighbour(words, tokens, done, k, +1, g, adjOnly = true)
    }

    /** True when everything between two word tokens is whitespace or commas. */
    private fun onlyCommaBetween(words: List<Int>, tokens: List<String>, a: Int, b: Int): Boolean {
        for (k in (words[a] + 1) until words[b]) if (!tokens[k].all { it == ',' || it.isWhitespace() }) return false
        return true
    }

    /** Does the word at [k] start a clause: a boundary or clause word behind it, with at most three
     *  [PRE] words in between? */
    private fun clauseStart(words: List<Int>, tokens: List<String>, k: Int): Boolean {
        var j = k - 1; var skipped = 0
        while (j >= 0) {
            if (broken(tokens, words[j], words[j + 1])) return true
            val w = low(tokens, words[j])
            if (w in CLAUSE) return true
            // Up to three PRE words may stand before the clause start; a fourth, or any other
            // word, means it is not one.
            if (w !in PRE || skipped >= 3) return false
            j--; skipped++
        }
        // Reaching the start of the line counts as a clause start.
        return true
    }

    /** Is an auxiliary within two filler words of the word at [k], on either side? */
    private fun nearAux(words: List<Int>, tokens: List<String>, k: Int): Boolean {
        for (step in intArrayOf(-1, +1)) {
            var j = k + step; var skipped = 0
            // The previous word in scan direction is j - 1 going right and j + 1 going left;
            // punctuation ends that side's scan.
            while (j in words.indices && !broken(tokens, words[j - (if (step > 0) 1 else -1)], words[j])) {
                val w = low(tokens, words[j])
                if (w in AUX12) return true
                // At most two fillers are passed on each side.
                if (w !in FILLERS3 || skipped >= 2) break
                j += step; skipped++
            }
        }
        return false
    }

    /** After the predicate at [k], find a coordinating "a"/"ale" and make the next participle agree
     *  with the same subject. */
    private fun continueSameSubject(words: List<Int>, tokens: MutableList<String>, done: HashSet<Int>, k: Int, g: Gender) {
        var j = k + 1; var skipped = 0
        // The coordinator must turn up within four words of the predicate.
        while (j in words.indices && skipped < 4) {
            val w = low(tokens, words[j])
            // an auxiliary, subordinator or capitalised word ends this subject's predicate
            if (w in AUX12 || w in SUBORD || Character.isUpperCase(tokens[words[j]].first())) return
            // "a"/"ale" counts with nothing between it and the word before, or only commas, as in
            // ", a".
            if ((w == "a" || w == "ale") && (!broken(tokens, words[j - 1], words[j]) || onlyCommaBetween(words, tokens, j - 1, j))) break
            if (broken(tokens, words[j - 1], words[j])) return
            j++; skipped++
        }
        if (j !in words.indices || skipped >= 4) return
        var v = j + 1; skipped = 0
        // Up to three fillers after the coordinator, never an auxiliary, may precede the next
        // participle.
        while (v in words.indices && !broken(tokens, words[v - 1], words[v]) && low(tokens, words[v]) in FILLERS3 && low(tokens, words[v]) !in AUX12 && skipped < 3) { v++; skipped++ }
        if (v !in words.indices || broken(tokens, words[v - 1], words[v])) return
        // A participle next to an auxiliary is left to that auxiliary.
        if (isParticiple(low(tokens, words[v]), g) && !nearAux(words, tokens, v) && set(done, tokens, words[v], g)) {
            chain(words, tokens, done, v, g)
            // and its own coordinated predicates in turn
            continueSameSubject(words, tokens, done, v, g)
        }
    }

    /** After a named mention ending at word [last]: make its predicate agree with [g] (copula, short
     *  forms and participle), skipping up to three fillers. */
    private fun after3(words: List<Int>, tokens: MutableList<String>, done: HashSet<Int>, last: Int, g: Gender) {
        var k = last + 1; var skipped = 0
        while (k in words.indices && !broken(tokens, words[k - 1], words[k])) {
            val w = low(tokens, words[k])
            // An auxiliary after the name ends the scan; the first pass handles it.
            if (w in AUX12) return
            if (w in LINK3) {
                set(done, tokens, words[k], g)
                // copula + predicative adjective, or "is" + participle under the subject's gender
                if (neighbour(words, tokens, done, k, +1, g, adjOnly = true) == null
                    && w == IS && k + 1 in words.indices && !broken(tokens, words[k], words[k + 1])
                    && isParticiple(low(tokens, words[k + 1]), g)
                    && set(done, tokens, words[k + 1], g)) { chain(words, tokens, done, k + 1, g); continueSameSubject(words, tokens, done, k + 1, g); return }
                // Only a BEEN form lets further coordinated predicates take this gender.
                if (w in BEEN) continueSameSubject(words, tokens, done, k, g)
                return
            }
            // short forms agree and the scan goes on
            if (w in SHORT || w in SHORT_F) { set(done, tokens, words[k], g); k++; continue }
            // An ALONE word directly after the participle agrees too.
            if (isParticiple(w, g)) { if (set(done, tokens, words[k], g)) { chain(words, tokens, done, k, g); if (k + 1 in words.indices && !broken(tokens, words[k], words[k + 1]) && low(tokens, words[k + 1]) in ALONE) set(done, tokens, words[k + 1], g); continueSameSubject(words, tokens, done, k, g) }; return }
            if (w in FILLERS3 && skipped < 3) { k++; skipped++; continue }
            return
        }
    }
}
