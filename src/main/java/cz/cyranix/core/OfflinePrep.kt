package cz.cyranix.core

import java.util.Locale

/**
 * Offline text preparation for machine translation: slang and contractions are
 * expanded to plain English, and known character names are swapped for numbered
 * bracket tokens so the translator leaves them alone.
 */
object OfflinePrep {

    // Slang and contractions mapped to plain English.
    private val SLANG: List<Pair<String, String>> = listOf(
        "gonna" to "going to", "tryna" to "trying to", "hafta" to "have to",
        "oughta" to "ought to", "shoulda" to "should have", "coulda" to "could have",
        "woulda" to "would have", "musta" to "must have", "lotta" to "lot of",
        "lotsa" to "lots of", "c'mon" to "come on", "gotcha" to "got you",
        "whatcha" to "what are you", "betcha" to "bet you", "d'you" to "do you",
        "cuz" to "because", "'bout" to "about", "'round" to "around",
        "s'pose" to "suppose", "prob'ly" to "probably", "somethin'" to "something",
        "nothin'" to "nothing",
        "wanna" to "want to", "gotta" to "have to", "y'all" to "you all",
        "ya'll" to "you all", "y'know" to "you know", "lemme" to "let me",
        "gimme" to "give me", "kinda" to "kind of", "sorta" to "sort of",
        "outta" to "out of", "dunno" to "do not know", "'cause" to "because",
        "'cos" to "because", "'til" to "until", "'em" to "them", "ol'" to "old",
        "o'" to "of", "reckon" to "think", "reckoned" to "thought", "fella" to "man",
        "fellas" to "men", "feller" to "man", "howdy" to "hello", "yonder" to "over there",
        "gal" to "girl", "gals" to "girls", "ya" to "you", "yer" to "your",
        "nope" to "no", "yep" to "yes", "yup" to "yes", "nah" to "no", "aye" to "yes",
    )

    // Whole-word, case-insensitive matchers for the slang table.
    private val SLANG_RX: List<Pair<Regex, String>> = SLANG.map { (from, to) ->
        Regex("(?<![A-Za-z'])" + Regex.escape(from) + "(?![A-Za-z'])", RegexOption.IGNORE_CASE) to to
    }

    // Dropped-g -ing: "huntin'" -> "hunting".
    private val DROPPED_G = Regex("\\b([A-Za-z]{2,}in)'(?![A-Za-z])")
    // "ain't" by subject: I -> "am not", you/we/they -> "are not", anything else -> "is not".
    // "you all" comes before "you" in the alternation so "all" is not left behind.
    private val AINT = Regex("(?<![A-Za-z'])ain't(?![A-Za-z'])", RegexOption.IGNORE_CASE)
    /**
     * Case-sensitive: only a capital "I" matches, so "i ain't" falls through to the "is not" rule.
     */
    private val AINT_I = Regex("(?<![A-Za-z'])(I)\\s+ain't(?![A-Za-z'])")
    private val AINT_ARE = Regex("(?<![A-Za-z'])(you all|you|we|they|y'all|ya'll|ya)\\s+ain't(?![A-Za-z'])", RegexOption.IGNORE_CASE)
    // Determiner "them" before a plural noun: "them boys" -> "those boys".
    private val THEM_DET = Regex("(?<![A-Za-z'])([Tt])hem\\s+(?=[A-Z][A-Za-z']*s\\b|(?:boys|men|folks|fellas|horses|guns|people|ones|days|lawmen|bastards|cows|wagons)\\b)")
    // Abbreviated "G.D." -> "goddamn".
    private val GD = Regex("\\bG\\.\\s?D\\.?(?=\\s|$)")

    // Expand "$n" in a replacement to the n-th capture group of the match;
    // a missing group expands to nothing.
    private fun expand(replacement: String, m: MatchResult): String {
        if (!replacement.contains('$')) return replacement
        // Only one digit is read after "$". "$0" is the whole match, and "$12" gives group 1
        // followed by "2".
        return Regex("\\$(\\d)").replace(replacement) { g ->
            m.groupValues.getOrNull(g.groupValues[1].toInt()) ?: ""
        }
    }

    // Capitalize the replacement's first letter when the original's first letter is uppercase.
    private fun matchCase(original: String, replacement: String): String {
        // With no letter in the original, the replacement is returned as written. Only the first
        // letter is raised, so "GONNA" gives "Going to".
        val first = original.firstOrNull { it.isLetter() } ?: return replacement
        if (!first.isUpperCase()) return replacement
        val i = replacement.indexOfFirst { it.isLetter() }
        if (i < 0) return replacement
        return replacement.substring(0, i) + replacement[i].uppercaseChar() + replacement.substring(i + 1)
    }

    fun normalize(text: String): String {
        // Curly apostrophes to the ASCII form the rules below expect.
        var t = text.replace('\u2019', '\'').replace('\u2018', '\'')

        // At least two letters must come before "in": "goin'" becomes "going", but "bin'" is left
        // alone.
        t = DROPPED_G.replace(t) { m -> m.groupValues[1] + "g" }
        // Matches only uppercase "G.D.", "G. D." or "G.D", and only before whitespace or the end
        // of the text.
        t = GD.replace(t, "goddamn")
        // Game-specific idioms before word slang, so the word table can't break them up.
        for ((rx, replacement) in GameProfiles.dict.idioms) {
            t = rx.replace(t) { m -> matchCase(m.value, expand(replacement, m)) }
        }
        // Intensifiers are dropped. A capitalized one leaves a sentinel so that the
        // following word can take over its capital letter.
        t = INTENSIFIER.replace(t) { m -> if (m.value.first().isUpperCase()) "\u0000" else "" }
        // Any NUL already in the input is treated as a sentinel too and is removed.
        if (t.contains('\u0000')) {
            // The intensifier match includes its trailing whitespace, so the sentinel touches the
            // next word: "Fucking great" becomes "Great".
            t = t.replace(Regex("\u0000([a-z])")) { it.groupValues[1].uppercase(Locale.ROOT) }
                .replace("\u0000", "")
        }
        // The subject forms must run before the bare "ain't" rule, which would otherwise turn
        // every one into "is not".
        t = AINT_I.replace(t) { m -> "${m.groupValues[1]} am not" }
        // The subject is kept as written. The slang table below turns "y'all are not" into "you
        // all are not".
        t = AINT_ARE.replace(t) { m -> "${m.groupValues[1]} are not" }
        t = AINT.replace(t) { m -> matchCase(m.value, "is not") }
        // Each rule sees the output of the rules before it, so table order matters. The
        // lookarounds keep "reckon" from matching inside "reckoned".
        for ((rx, rep) in SLANG_RX) t = rx.replace(t) { m -> matchCase(m.value, rep) }
        return t
    }

    /** [normalize], then determiner "them" becomes "those". */
    fun standardize(text: String): String =
        THEM_DET.replace(normalize(text)) { m -> m.groupValues[1] + "hose " }

    // The text to translate, the same text with names replaced by "[1]", "[2]", ...
    // tokens, and the names in token order.
    data class Prepared(val plain: String, val protectedText: String, val names: List<String>)

    /**
     * @param english when true the text is standardized before names are protected.
     */
    fun prepare(text: String, english: Boolean = true): Prepared {
        /**
         * With english false, names are matched against the raw, unnormalized text.
         */
        val plain = if (english) standardize(text) else text
        val names = ArrayList<String>()
        /**
         * A repeated name reuses its first token, giving "[1] ... [1]". Names are compared
         * exactly, so a different case gets a separate token. When nameRx is null, nothing is
         * protected.
         */
        val protectedText = GameProfiles.dict.nameRx?.replace(plain) { m ->
            val name = m.value
            var i = names.indexOf(name)
            // Tokens are 1-based.
            if (i < 0) { names += name; i = names.size - 1 }
            "[${i + 1}]"
        } ?: plain
        return Prepared(plain, protectedText, names)
    }

    // A numeric bracket token such as "[1]" or "[ 12 ]".
    private val TOKEN_RX = Regex("\\[\\s*(\\d{1,2})\\s*]")
    private val SPACES = Regex(" {2,}")

    /**
     * Puts the protected names back into a translation of [Prepared.protectedText].
     *
     * Returns [translated] unchanged when nothing was protected, or null when the set
     * of tokens in the translation differs from the tokens that were handed out.
     */
    fun finish(p: Prepared, translated: String): String? {
        // This path skips the space collapsing and trimming below.
        if (p.names.isEmpty()) return translated // nothing to protect this cue
        // TOKEN_RX reads at most two digits, so a token like "[100]" is never found. With more
        // than 99 names, the result is always null.
        val found = TOKEN_RX.findAll(translated).map { it.groupValues[1].toInt() }.toList()
        // The comparison uses sets, so order and repeats don't matter. With two names, "[2] x [1]
        // [1]" passes and "[1] [3]" gives null.
        if (found.toSet() != (1..p.names.size).toSet()) return null // tokens lost/mangled
        val restored = TOKEN_RX.replace(translated) { m ->
            p.names.getOrNull(m.groupValues[1].toInt() - 1) ?: m.value
        }
        // Collapse doubled spaces and re-trim after restoring.
        return restored.replace(SPACES, " ").trim()
    }

    /**
     * Translates [text] with its names protected. When names were found, the tokenized
     * text is translated first; if [translator] returns null or the tokens don't come
     * back intact, the plain text is translated instead.
     */
    inline fun translate(text: String, translator: (String) -> String?): String? {
        val p = prepare(text)
        if (p.names.isNotEmpty()) {
            // translator can run twice for one text: once on the tokenized form, then on the plain
            // form.
            val withTokens = translator(p.protectedText)
            if (withTokens != null) {
                // This return leaves translate itself, because let is inlined.
                finish(p, withTokens)?.let { return it }
            }
        }
        // When no names were found, this is the only call. A null from translator is passed
        // through.
        return translator(p.plain)
    }

    // Intensifier followed by a word, except before particles, pronouns and articles.
    private val INTENSIFIER = Regex(
        "\\b(?:fucking|freaking|frigging|fricking|effing)\\s+(?=[A-Za-z])" +
            "(?!(?:around|with|up|off|out|over|in|on|me|you|him|her|it|them|us" +
            "|a|an|the|this|that|my|your)\\b)",
        RegexOption.IGNORE_CASE,
    )
}
