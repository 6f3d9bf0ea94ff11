package cz.cyranix.core

/**
 * Czech pack of [GenderRules]: the word lists and short-adjective pairs, plus the Czech
 * ending rules for switching a word between the masculine and feminine form.
 */
object CzechGender : GenderRules(
    GenderWords(
        setOf(
            "jsem", "nejsem", "bych", "abych", "kdybych",
        ),
        setOf(
            "jsi", "nejsi", "bys", "abys", "kdybys", "ses", "sis", "buď", "nebuď",
        ),
        // Third-person/copula forms.
        setOf("je", "není", "bude", "nebude", "byl", "nebyl", "byla", "nebyla"),
        // Short particles and adverbs.
        setOf(
            "mi", "se", "si", "to", "mu", "ho", "jí", "nám", "tam", "tu", "sem", "už", "ještě", "mě", "ti", "tě",
            "tak", "taky", "také", "jen", "opravdu", "fakt", "vždycky", "nikdy", "včera", "dnes", "ale",
        ),
        // Plural copula and 'by' forms.
        setOf(
            "jsme", "nejsme", "jste", "nejste", "bychom", "abychom", "kdybychom",
            "byste", "abyste", "kdybyste",
        ),
        // Adverbs, qualifiers and pronouns.
        setOf(
            "prý", "pak", "potom", "zase", "znovu", "právě", "zrovna", "hned", "konečně",
            "nakonec", "asi", "možná", "nejspíš", "určitě", "jistě", "dneska", "teď",
            "ráno", "večer", "skoro", "vůbec", "nejdřív", "pořád", "stejně", "jenom",
            "tady", "ji", "je", "vás", "nás", "jim", "vám", "by",
            "někde", "zpátky", "zpět", "rychle", "brzo", "nic", "něco",
            "nikoho", "nikomu", "všechno", "brzy", "dávno", "nedávno", "včas", "zas",
            "ani", "vlastně",
            "sama", "sám",
        ),
        // Conjunctions.
        setOf(
            "a", "ale", "že", "protože", "když", "až", "jestli", "jestliže", "pokud", "aby",
            "kdyby", "než", "zatímco", "ač", "ačkoli", "i", "tak", "nebo", "anebo",
            "jakmile", "dokud",
        ),
        // Words that open a subordinate clause.
        setOf(
            "že", "který", "která", "které", "kterou", "kterého", "co", "kdo", "jak", "když",
            "protože", "aby", "kde", "kam", "jestli", "pokud", "než", "zatímco",
        ),
        // Masculine pronouns.
        setOf("on", "něj", "něho", "jeho", "jemu", "ním", "nějž"),
        // Nouns ending in -l or -la that must not be treated as past-tense or adjective forms.
        setOf(
            "dál", "přítel", "nepřítel", "manžel", "anděl", "hotel", "kostel", "cíl", "generál",
            "admirál", "král", "ďábel", "model", "tunel", "panel",
            "level", "signál", "originál", "ideál", "kanál", "pól", "styl", "smysl", "úmysl", "průmysl",
            "kel", "sál", "stůl", "orel", "kozel", "osel", "posel", "kašel", "uhel",
            "fotbal", "basketbal", "festival", "materiál", "seriál", "kapitál", "metal", "rival", "sval", "obal",
            "účel", "gól", "bál", "mol", "apríl", "medail", "potenciál", "personál", "arzenál", "detail",
            "email", "mail", "kokpit", "pedál",
            "škola", "síla", "kola", "hala", "vila", "pila", "mula", "kapela", "tabule", "dcera",
        ),
        // The short (predicative) adjective forms, masculine to feminine. These change the stem
        // (rád ↔ ráda) and so cannot be derived from the ending, only stored.
        mapOf(
            "rád" to "ráda", "nerad" to "nerada", "sám" to "sama", "připraven" to "připravena",
            "hotov" to "hotova", "zvědav" to "zvědava", "zraněn" to "zraněna", "ztracen" to "ztracena",
            "unaven" to "unavena", "nucen" to "nucena", "přesvědčen" to "přesvědčena", "ochoten" to "ochotna",
            "schopen" to "schopna", "neschopen" to "neschopna", "nemocen" to "nemocna", "povinen" to "povinna",
            "vděčen" to "vděčna", "spokojen" to "spokojena", "zatčen" to "zatčena", "mrtev" to "mrtva",
            "zvyklý" to "zvyklá", "živ" to "živa", "zdráv" to "zdráva", "jist" to "jista",
            "pozván" to "pozvána", "najat" to "najata", "zavřen" to "zavřena",
        ),
        // The byl/byla paradigm.
        setOf("byl", "byla", "nebyl", "nebyla"),
        // Imperative of 'být'.
        setOf("buď", "nebuď"),
        setOf("sám", "sama"),
    )
) {
    // Returns w in gender g, or null when no rule applies. The order matters: stored short pairs
    // first, because their stem changes, then the adjective endings, then the past-tense endings.
    override fun form(w: String, g: Gender, adjectiveOnly: Boolean): String? =
        if (g == Gender.F) {
            when {
                short.containsKey(w) -> short[w]
                // A word that is already a key of shortF is returned unchanged, so converting
                // twice gives the same result.
                shortF.containsKey(w) -> w
                // The length guard keeps words of three letters or fewer out. Example: "unavený"
                // becomes "unavená".
                w.length >= 4 && w.endsWith("ý") -> w.dropLast(1) + "á"
                w.length >= 4 && w.endsWith("á") -> w
                // With adjectiveOnly set, every word not matched above yields null and never
                // reaches the verb rules.
                adjectiveOnly -> null
                // This must come before the -l rule. Otherwise "přišel" would become "přišela"
                // instead of "přišla".
                w.endsWith("šel") -> w.dropLast(3) + "šla"
                // Past-tense -l gains -a; nouns in -tel are left alone.
                w.length >= 3 && w.endsWith("l") && !w.endsWith("tel") -> w + "a"
                // A word ending in -la is taken as already feminine, for example "dělala".
                w.length >= 4 && w.endsWith("la") -> w
                else -> null
            }
        } else {
            when {
                // The shortF value for w is returned as its masculine form.
                shortF.containsKey(w) -> shortF[w]
                short.containsKey(w) -> w
                // Example: "unavená" becomes "unavený"; words of three letters or fewer are
                // skipped.
                w.length >= 4 && w.endsWith("á") -> w.dropLast(1) + "ý"
                w.length >= 4 && w.endsWith("ý") -> w
                adjectiveOnly -> null
                // This must come before the -la rule. Otherwise "přišla" would become "přišl"
                // instead of "přišel".
                w.endsWith("šla") -> w.dropLast(3) + "šel"
                // Dropping the final "a" turns "dělala" into "dělal"; the length guard lets "byla"
                // through to give "byl".
                w.length >= 4 && w.endsWith("la") -> w.dropLast(1)
                // A word ending in -l, other than -tel, is taken as already masculine.
                w.length >= 3 && w.endsWith("l") && !w.endsWith("tel") -> w
                else -> null
            }
        }
}
