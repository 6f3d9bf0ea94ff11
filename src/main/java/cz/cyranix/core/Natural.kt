/*
 * Rewrites a Czech or Slovak translation from plural or formal second person into the informal
 * singular, unless the English source matches a plural cue, in which case the text comes back
 * unchanged. Each language method splits the text into letter and non-letter runs and then makes
 * two passes over the letter runs. The first pass finds auxiliaries and changes a nearby adjective
 * or participle. The second replaces single words from a dictionary or a suffix rule. keepCase
 * carries over the capital of the first letter, and fix picks the method by Lang.
 */
package cz.cyranix.core

/**
 * Deterministic Czech + Slovak fixes applied to the final translation string.
 *
 * Turns formal or plural second-person forms ("vy") into the informal singular
 * ("ty"), unless the English source shows that several people are addressed.
 *
 * Conservative on purpose: explicit single-target dictionaries (WORDS/SK_WORDS)
 * plus narrow suffix rules (forms with no singular reading).
 */
object Natural {

    /** English cues that the speaker addresses more than one person. */
    private val PLURAL_EN =
        Regex(
            "\\b(you (all|two|three|four|both|guys|lot|boys|men|people|folks|fools|idiots)" +
                "|(all|both|two|three|some|many|any|none|each|one|rest) of you" +
                "|y'all|ya'll|everyone|everybody|boys|guys|gentlemen|ladies|folks" +
                "|men|lads|fellas|people|friends|brothers|soldiers" +
                "|you and (your|the|my|his|her|that|those) \\w+)\\b",
            RegexOption.IGNORE_CASE,
        )

    /** Explicit vy→ty word pairs. */
    private val WORDS: Map<String, String> =
        mapOf(
            // clitic auxiliary
            "jste" to "jsi",
            "nejste" to "nejsi",
            "byste" to "bys",
            "abyste" to "abys",
            "kdybyste" to "kdybys",
            // personal pronouns
        "vy" to "ty",
            "vás" to "tě",
            "vám" to "ti",
            "vámi" to "tebou",
            // possessives
        "váš" to "tvůj",
            "vaše" to "tvoje",
            "vašeho" to "tvého",
            "vašemu" to "tvému",
            "vaší" to "tvojí",
            "vaši" to "tvoji",
            "vašich" to "tvých",
            "vašim" to "tvým",
            "vašimi" to "tvými",
            "vaším" to "tvým",
            "vašem" to "tvém",
            // present tense
        "víte" to "víš",
            "nevíte" to "nevíš",
            "máte" to "máš",
            "nemáte" to "nemáš",
            "znáte" to "znáš",
            "dáte" to "dáš",
            "chcete" to "chceš",
            "nechcete" to "nechceš",
            "můžete" to "můžeš",
            "nemůžete" to "nemůžeš",
            // irregular verbs
        "budete" to "budeš",
            "nebudete" to "nebudeš",
            "jdete" to "jdeš",
            "nejdete" to "nejdeš",
            "jedete" to "jedeš",
            "přijdete" to "přijdeš",
            "půjdete" to "půjdeš",
            "nepůjdete" to "nepůjdeš",
            "dostanete" to "dostaneš",
            "najdete" to "najdeš",
            "řeknete" to "řekneš",
            "vezmete" to "vezmeš",
            "zemřete" to "zemřeš",
            "pomůžete" to "pomůžeš",
            "smíte" to "smíš",
            "nesmíte" to "nesmíš",
            // -ete verbs and imperatives
        "zůstanete" to "zůstaneš",
            "přestanete" to "přestaneš",
            "stanete" to "staneš",
            "necháte" to "necháš",
            "pojďte" to "pojď",
            "nechte" to "nech",
            "držte" to "drž",
            "běžte" to "běž",
            "buďte" to "buď",
            "nebuďte" to "nebuď",
            "vraťte" to "vrať",
            "pusťte" to "pusť",
            "zůstaňte" to "zůstaň",
            "přestaňte" to "přestaň",
            "pomozte" to "pomoz",
            "mlčte" to "mlč",
            "věřte" to "věř",
            "ukažte" to "ukaž",
            "zrušte" to "zruš",
            "zahoďte" to "zahoď",
            "pospěšte" to "pospěš",
            "dostaňte" to "dostaň",
            "postavte" to "postav",
            "vstaňte" to "vstaň",
            "zastavte" to "zastav",
            "odpusťte" to "odpusť",
            "promiňte" to "promiň",
            "zapomeňte" to "zapomeň",
            "poslyšte" to "poslyš",
            "mluvte" to "mluv",
            "hoďte" to "hoď",
            "přineste" to "přines",
            "pojeďte" to "pojeď",
            "otevřete" to "otevři",
            "zavřete" to "zavři",
            "položte" to "polož",
            "odložte" to "odlož",
            "střelte" to "střel",
            "zabte" to "zab",
            "berte" to "ber",
            "neste" to "nes",
            "kupte" to "kup",
            // -ěte imperatives
        "jděte" to "jdi",
            "nejděte" to "nejdi",
            "odejděte" to "odejdi",
            "přijďte" to "přijď",
            "vypadněte" to "vypadni",
            // adjectives — plural → singular
            "zticha" to "zticha",
        )

    /** Irregular plural past participles and their singular forms. */
    private val PARTICIPLES: Map<String, String> =
        mapOf(
            "šli" to "šel",
            "přišli" to "přišel",
            "odešli" to "odešel",
            "našli" to "našel",
            "vešli" to "vešel",
            "nešli" to "nešel",
            "mohli" to "mohl",
            "nemohli" to "nemohl",
            "řekli" to "řekl",
            "neřekli" to "neřekl",
        )

    /**
     * Words of four or more letters ending in "li" that the generic Czech participle rule must
     * leave alone; for example "kvůli" would otherwise lose its final "i".
     */
    private val NOT_PARTICIPLE =
        setOf("jestli", "zdali", "chvíli", "neděli", "kvůli", "postupně", "zatímco", "pokud")
    /**
     * Besides gating the participle rule, these are also keys in WORDS, so the first pass must run
     * while they still read "jste" and the like; the second pass turns them into "jsi" and similar
     * forms.
     */
    private val AUX = setOf("jste", "nejste", "byste", "abyste", "kdybyste")
    /** Plural adjectives and their singular forms, used only beside an auxiliary or "buďte". */
    private val ADJ: Map<String, String> =
        mapOf(
            "opatrní" to "opatrný",
            "jistí" to "jistý",
            "připraveni" to "připraven",
            "připravení" to "připravený",
            "hotovi" to "hotov",
            "hotoví" to "hotový",
            "klidní" to "klidný",
            "šílení" to "šílený",
        )
    /** Prepositions after which "vás/vám" take the full forms "tebe/tobě". */
    private val PREP =
        setOf(
            "pro", "na", "o", "za", "do", "bez", "od", "u", "při", "k", "ke", "v", "ve", "z", "ze",
            "přes", "kolem", "okolo", "kvůli", "před", "nad", "pod", "mezi", "proti", "naproti",
            "vedle", "podle", "vůči", "mimo", "po",
        )
    /**
     * Clitics that may stand between an auxiliary and its adjective or participle; at most two are
     * skipped, as in "šli jste se".
     */
    private val FILLERS = setOf("mi", "se", "si", "to", "mu", "ho", "jí", "je", "nám", "tam", "tu", "sem", "už", "ještě", "mě", "ti", "tě")
    /**
     * Vocatives that bySuffix must return unchanged; "kamaráte" would otherwise match the "áte"
     * rule and become "kamaráš".
     */
    private val NOT_VERB = setOf("piráte", "kamaráte", "magnáte", "renegáte", "kandidáte", "advokáte", "demokrate")

    /**
     * Returns the translation with vy-forms turned into ty-forms, keeping every non-letter
     * character and all unmatched words exactly as they were.
     */
    fun czech(
        source: String,
        translated: String,
    ): String {
        if (PLURAL_EN.containsMatchIn(source)) return translated
        // Every character falls into exactly one token, so "Šli jste?" gives ["Šli", " ", "jste",
        // "?"] and joining the tokens rebuilds the text.
        val toks = TOKEN.findAll(translated).map { it.value }.toMutableList()
        // words holds the token indices of letter runs, here [0, 2]; below, n indexes words and i
        // indexes toks. Tokens are never empty, so [0] cannot fail.
        val words = toks.indices.filter { toks[it][0].isLetter() }
        // plural participles next to the auxiliary (skipping up to two clitics)
        // become singular: "šli jste" → "šel jsi"
        for ((n, i) in words.withIndex()) {
            val aux = toks[i].lowercase()
            // "buďte"/"nebuďte" let in adjectives only; the participle branch further down also
            // requires a member of AUX.
            if (aux !in AUX && aux != "buďte" && aux != "nebuďte") {
                continue
            }
            // Checks the word before the auxiliary and then the word after it, so both "šli jste"
            // and "jste šli" are handled.
            for (step in listOf(-1, 1)) {
                var k = n + step
                var fillers = 0
                // A third filler ends the skip and becomes the candidate itself; running past
                // either end of words leaves k out of range.
                while (k in words.indices && toks[words[k]].lowercase() in FILLERS && fillers < 2) {
                    k += step
                    fillers++
                }
                if (k !in words.indices) {
                    continue
                }
                val w = toks[words[k]].lowercase()
                // An adjective match wins and moves on to the other direction, for example "buďte
                // opatrní" → "buďte opatrný" in this pass.
                ADJ[w]?.let {
                    toks[words[k]] = keepCase(toks[words[k]], it)
                    continue
                }
                // Without a table entry, a word of four or more letters ending in "li" drops its
                // last letter: "byli jste" → "byl jste", and the second pass then gives "byl jsi".
                // Three-letter forms such as "šli" change only through PARTICIPLES.
                if (aux in AUX && (w in PARTICIPLES || (w.length >= 4 && w.endsWith("li") && w !in NOT_PARTICIPLE))) {
                    toks[words[k]] = keepCase(toks[words[k]], PARTICIPLES[w] ?: w.dropLast(1))
                }
            }
        }
        // Second pass: prepositions are not keys in WORDS, so the preceding word checked here is
        // still the original preposition.
        for ((n, i) in words.withIndex()) {
            val w = toks[i].lowercase()
            val after = n > 0 && toks[words[n - 1]].lowercase() in PREP
            // "pro vás" → "pro tebe", while a bare "vás" maps through WORDS to "tě"; a null from
            // both lookups skips the token.
            val fix = when {
                after && w == "vás" -> "tebe"
                after && w == "vám" -> "tobě"
                else -> WORDS[w] ?: bySuffix(w)
            } ?: continue
            // "Vám" becomes "Ti", because only the first letter's case is carried over.
            toks[i] = keepCase(toks[i], fix)
        }
        // Non-letter tokens were never touched, so spacing and punctuation come back exactly as
        // given.
        return toks.joinToString("")
    }

    /** Narrow forms with no singular reading. */
    private fun bySuffix(w: String): String? {
        // Rules are tried in order, so "ujete" is checked before the shorter endings. For example,
        // "pracujete" → "pracuješ", "dejte" → "dej", "tiskněte" → "tiskni", "hledáte" → "hledáš"
        // and "vidíte" → "vidíš". Words under five letters get no suffix rule.
        if (w.length < 5 || w in NOT_VERB) return null
        return when {
            w.endsWith("ujete") -> w.dropLast(5) + "uješ"
            w.endsWith("jte") -> w.dropLast(2)
            w.endsWith("něte") -> w.dropLast(4) + "ni"
            w.endsWith("měte") -> w.dropLast(4) + "mi"
            w.endsWith("áte") -> w.dropLast(3) + "áš"
            w.endsWith("íte") -> w.dropLast(3) + "íš"
            else -> null
        }
    }

    /**
     * Values of Lang other than CS and SK return the translation untouched.
     */
    fun fix(
        lang: Lang,
        source: String,
        translated: String,
    ): String =
        when (lang) {
            // Both branches apply the same English plural check before changing anything.
            Lang.CS -> czech(source, translated)
            Lang.SK -> slovak(source, translated)
            else -> translated
        }

    // ---- Slovak ----

    private val SK_WORDS: Map<String, String> = mapOf(
        "ste" to "si",
        "vy" to "ty",
        "vami" to "tebou",
        "váš" to "tvoj", "vaša" to "tvoja", "vaše" to "tvoje", "vašu" to "tvoju",
        "vašej" to "tvojej", "vašom" to "tvojom", "vášho" to "tvojho", "vášmu" to "tvojmu",
        "vaši" to "tvoji", "vašich" to "tvojich", "vašim" to "tvojim", "vašimi" to "tvojimi",
        "viete" to "vieš", "neviete" to "nevieš",
        "máte" to "máš", "nemáte" to "nemáš",
        "chcete" to "chceš", "nechcete" to "nechceš",
        "môžete" to "môžeš", "nemôžete" to "nemôžeš",
        "musíte" to "musíš", "nemusíte" to "nemusíš",
        "idete" to "ideš", "nejdete" to "nejdeš",
        "pôjdete" to "pôjdeš", "nepôjdete" to "nepôjdeš",
        "robíte" to "robíš", "nerobíte" to "nerobíš",
        "budete" to "budeš", "nebudete" to "nebudeš",
        "poznáte" to "poznáš", "dáte" to "dáš",
        "vidíte" to "vidíš", "nevidíte" to "nevidíš",
        "počujete" to "počuješ", "rozumiete" to "rozumieš",
        "nerozumiete" to "nerozumieš", "hovoríte" to "hovoríš", "myslíte" to "myslíš",
        "chápete" to "chápeš", "nechápete" to "nechápeš", "dostanete" to "dostaneš",
        "nájdete" to "nájdeš", "poviete" to "povieš", "vezmete" to "vezmeš",
        "zomriete" to "zomrieš", "pomôžete" to "pomôžeš", "smiete" to "smieš",
        "nesmiete" to "nesmieš", "zostanete" to "zostaneš", "ostanete" to "ostaneš",
        "prestanete" to "prestaneš",
        "necháte" to "necháš", "prídete" to "prídeš", "neprídete" to "neprídeš",
        "odídete" to "odídeš", "chodíte" to "chodíš", "hľadáte" to "hľadáš",
        "čakáte" to "čakáš", "veríte" to "veríš", "zaplatíte" to "zaplatíš",
        "bojíte" to "bojíš", "pamätáte" to "pamätáš", "mýlite" to "mýliš",
        "poďte" to "poď", "pozrite" to "pozri", "choďte" to "choď",
        "nechoďte" to "nechoď", "hýbte" to "hýb", "nehýbte" to "nehýb",
        "buďte" to "buď", "nebuďte" to "nebuď", "vráťte" to "vráť",
        "zostaňte" to "zostaň", "ostaňte" to "ostaň",
        "prestaňte" to "prestaň", "pomôžte" to "pomôž", "mlčte" to "mlč",
        "verte" to "ver", "ukážte" to "ukáž", "odhoďte" to "odhoď",
        "postavte" to "postav", "vstaňte" to "vstaň", "zastavte" to "zastav",
        "odpusťte" to "odpusť", "prepáčte" to "prepáč", "zabudnite" to "zabudni",
        "hovorte" to "hovor", "hoďte" to "hoď", "prineste" to "prines",
        "otvorte" to "otvor", "zatvorte" to "zatvor", "položte" to "polož",
        "zabite" to "zabi", "berte" to "ber", "zoberte" to "zober", "vezmite" to "vezmi",
        "kúpte" to "kúp", "povedzte" to "povedz", "sadnite" to "sadni",
        "bežte" to "bež", "držte" to "drž", "pusťte" to "pusť", "odíďte" to "odíď",
        "príďte" to "príď", "vypadnite" to "vypadni", "pohnite" to "pohni",
        "skryte" to "skry", "nastúpte" to "nastúp", "vystúpte" to "vystúp",
        "nasadnite" to "nasadni", "robte" to "rob", "nerobte" to "nerob",
        "spravte" to "sprav", "urobte" to "urob", "nájdite" to "nájdi",
        "zlezte" to "zlez", "vylezte" to "vylez", "ustúpte" to "ustúp",
        "sklapnite" to "sklapni",
    )

    /** Plural adjectives and their singular forms. */
    private val SK_ADJ: Map<String, String> = mapOf(
        "opatrní" to "opatrný",
        "istí" to "istý",
        "pripravení" to "pripravený",
        "hotoví" to "hotový",
        "pokojní" to "pokojný",
        "šialení" to "šialený",
        "zranení" to "zranený",
        "vďační" to "vďačný",
        "radi" to "rád",
    )

    /**
     * Irregular forms whose singular is more than the plural minus "i", such as "mohli" → "mohol",
     * and consonant clusters that the vowel check in slovak would reject, such as "šli".
     */
    private val SK_PARTICIPLES: Map<String, String> = mapOf(
        "šli" to "šiel",
        "išli" to "išiel",
        "prišli" to "prišiel",
        "odišli" to "odišiel",
        "našli" to "našiel",
        "vošli" to "vošiel",
        "nešli" to "nešiel",
        "ušli" to "ušiel",
        "vyšli" to "vyšiel",
        "prešli" to "prešiel",
        "došli" to "došiel",
        "mohli" to "mohol",
        "nemohli" to "nemohol",
        "pomohli" to "pomohol",
        "niesli" to "niesol",
        "priniesli" to "priniesol",
        "zabudli" to "zabudol",
        "padli" to "padol",
        "spadli" to "spadol",
        "ukradli" to "ukradol",
        "sadli" to "sadol",
        "zjedli" to "zjedol",
        "utiekli" to "utiekol",
        "boli" to "bol",
        "neboli" to "nebol",
    )

    /**
     * Slovak counterpart of FILLERS, which also skips "by" and "mňa" between the auxiliary and its
     * neighbour.
     */
    private val SK_FILLERS = setOf(
        "mi", "sa", "si", "to", "mu", "ho", "jej", "nám",
        "tam", "tu", "sem", "už", "ešte", "ma", "ti", "ťa",
        "by", "mňa",
    )

    /** Prepositions after which "vás/vám" take the full forms "teba/tebe". */
    private val SK_PREP = setOf(
        "pre", "na", "o", "za", "do", "bez", "od", "u", "pri", "k", "ku", "s", "so",
        "v", "vo", "z", "zo", "cez", "okolo", "kvôli", "pred", "nad", "pod", "medzi",
        "proti", "oproti", "vedľa", "podľa", "voči", "mimo",
    )

    /**
     * Words ending in a vowel plus "li" that the generic Slovak participle rule must not shorten.
     */
    private val SK_NOT_PARTICIPLE = setOf("kvôli", "chvíli", "veli", "keli")

    /**
     * Works like czech, with the auxiliary "ste", a vowel check before a generic "li" ending, and
     * sentence-initial "vás/vám" taking the full forms.
     */
    fun slovak(
        source: String,
        translated: String,
    ): String {
        if (PLURAL_EN.containsMatchIn(source)) return translated
        val toks = TOKEN.findAll(translated).map { it.value }.toMutableList()
        val words = toks.indices.filter { toks[it][0].isLetter() }
        // words next to the auxiliary "ste" / "buďte" / "nebuďte" become singular
        for ((n, i) in words.withIndex()) {
            val aux = toks[i].lowercase()
            // Only these three tokens start a neighbour search.
            if (aux != "ste" && aux != "buďte" && aux != "nebuďte") continue
            for (step in listOf(-1, 1)) {
                // Null means the scan left the word list, as with "ste" as the first word looking
                // left.
                val k = slovakNear(words, toks, n, step) ?: continue
                val w = toks[words[k]].lowercase()
                // adjectives follow any of the three auxiliaries, participles only "ste"
                val fix = SK_ADJ[w]
                    ?: if (aux == "ste") SK_PARTICIPLES[w] ?: if (
                        w.length >= 4 && w.endsWith("li") && w[w.length - 3] in "aeiuyáé" &&
                        w !in SK_NOT_PARTICIPLE
                    ) {
                        // The generic rule needs a vowel before "li", so "robili ste" → "robil",
                        // while "niesli" changes only through SK_PARTICIPLES.
                        w.dropLast(1)
                    } else {
                        null
                    }
                        else {
                            // For "buďte"/"nebuďte" no participle is changed; only SK_ADJ applies,
                            // as in "buďte pokojní" → "pokojný".
                            null
                        }
                // Unmatched neighbours stay as they are.
                fix?.let { toks[words[k]] = keepCase(toks[words[k]], it) }
            }
        }
        for ((n, i) in words.withIndex()) {
            val w = toks[i].lowercase()
            // "vás/vám" take the full forms "teba/tebe" after a preposition or at the
            // start, otherwise the clitics "ťa/ti"
            val after = n > 0 && toks[words[n - 1]].lowercase() in SK_PREP
            // "Vás hľadám" → "Teba hľadám", "pre vás" → "pre teba", but "hľadám vás" → "hľadám
            // ťa". The n == 0 test looks only at the first word of the whole string, not at each
            // sentence.
            val fix = when (w) {
                "vás" -> if (after || n == 0) "teba" else "ťa"
                "vám" -> if (after || n == 0) "tebe" else "ti"
                else -> SK_WORDS[w] ?: skSuffix(w)
            } ?: continue
            // The replacement gets the capital of the word it replaces.
            toks[i] = keepCase(toks[i], fix)
        }
        return toks.joinToString("")
    }

    /**
     * Only two endings are generic in Slovak: "pracujete" → "pracuješ" and "dajte" → "daj";
     * everything else must be in SK_WORDS.
     */
    private fun skSuffix(w: String): String? =
        when {
            w.length >= 6 && w.endsWith("ujete") -> w.dropLast(5) + "uješ"
            w.length >= 5 && w.endsWith("jte") -> w.dropLast(2)
            else -> null
        }

    /**
     * Lower-cases the token at index i so the set lookups ignore case.
     */
    private fun slovakLow(
        toks: List<String>,
        i: Int,
    ): String = toks[i].lowercase()

    /** Index in [words] of the nearest word in [step] direction, skipping up to two clitics. */
    private fun slovakNear(
        words: List<Int>,
        toks: List<String>,
        n: Int,
        step: Int,
    ): Int? {
        // Same scan as the inline loop in czech, but against SK_FILLERS and returning the index
        // rather than acting on it.
        var k = n + step
        var fillers = 0
        while (k in words.indices && slovakLow(toks, words[k]) in SK_FILLERS && fillers < 2) {
            k += step
            fillers++
        }
        // Indexes into words, not toks; callers map it with words[k].
        return k.takeIf { it in words.indices }
    }

    /**
     * Only the first character is compared, so "VÁS" becomes "Tě" rather than "TĚ". Callers pass
     * tokens from TOKEN, which are never empty.
     */
    private fun keepCase(
        original: String,
        replacement: String,
    ): String =
        if (original[0].isUpperCase()) {
            replacement.replaceFirstChar { it.uppercaseChar() }
        } else {
            replacement
        }

    /**
     * Alternates maximal runs of Unicode letters with runs of everything else, so diacritics like
     * "ě" stay inside words.
     */
    private val TOKEN = Regex("[\\p{L}]+|[^\\p{L}]+")

}
