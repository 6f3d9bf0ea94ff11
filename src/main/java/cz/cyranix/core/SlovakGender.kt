/*
 * Rewrites a single Slovak word into the feminine or masculine form of a past-tense verb or
 * adjective, and returns null when the word fits no known pattern. The word sets passed to
 * GenderRules are handed over as data only; the override of form holds the ending rules. The cases
 * run from specific to general: word tables first, then adjective endings, then verb endings. This
 * order keeps a general ending rule from catching a word that needs a special form.
 */
package cz.cyranix.core

// Slovak gender forms for past-tense verbs and adjectives.
object SlovakGender : GenderRules(
    GenderWords(
        aux1 = setOf("som"),
        aux2 = setOf("si", "buď", "nebuď"),
        link3 = setOf("je", "bude", "nebude", "bol", "nebol", "bola", "nebola"),
        fillers = setOf(
            "mi", "sa", "si", "to", "mu", "ho", "jej", "nám", "tam", "tu", "sem", "už",
            "ešte", "ma", "mňa", "ti", "ťa", "tak", "tiež", "len", "naozaj", "fakt",
            "vždy", "nikdy",
            "včera", "dnes", "ale", "by", "nie",
        ),
        aux12Extra = setOf("sme", "ste"),
        fillers3Extra = setOf(
            "vraj", "potom", "zase", "zas", "znova", "znovu", "práve", "hneď", "konečne",
            "nakoniec", "asi", "možno", "určite",
            "isto", "teraz", "ráno", "večer", "skoro", "vôbec", "najprv",
            "stále", "rovnako", "iba", "ju", "je", "ich", "vás", "nás", "im", "vám",
            "niekde", "späť", "naspäť", "rýchlo", "nič", "niečo", "nikoho", "nikomu",
            "všetko", "dávno", "nedávno", "včas", "ani", "vlastne",
            "sama", "sám",
        ),
        clause = setOf(
            "a", "ale", "že", "pretože", "lebo", "keď", "keďže", "až", "či", "ak", "aby",
            "keby", "než", "zatiaľ", "kým", "hoci", "aj", "i", "tak", "alebo", "akonáhle",
        ),
        subord = setOf(
            "že", "ktorý", "ktorá", "ktoré", "ktorú", "ktorého", "čo", "kto", "ako",
            "keď", "pretože", "lebo", "aby", "kde", "kam", "či", "ak", "než", "kým",
        ),
        male = setOf("on", "neho", "jeho", "jemu", "nemu", "ňom", "ním"),
        notPart = setOf(
            "ďalej", "manžel", "anjel", "hotel", "generál", "admirál", "model", "tunel",
            "panel", "level", "signál", "originál", "ideál", "kanál", "štýl", "sál",
            "fotbal", "futbal", "basketbal", "festival", "materiál", "seriál", "kapitál",
            "metal", "rival", "sval", "obal", "účel", "gól", "bál", "mol", "apríl",
            "potenciál", "personál", "arzenál", "detail", "email", "mail",
            "pedál", "profil", "mobil", "automobil", "modul", "pastel",
            "škola", "sila", "kola", "hala", "vila", "pila", "mula", "kapela",
            "strela", "včela", "cela", "tela", "dila",
        ),
        short = mapOf("rád" to "rada", "nerád" to "nerada", "sám" to "sama"),
        been = setOf("bol", "bola", "nebol", "nebola"),
        imperative = setOf("buď", "nebuď"),
        alone = setOf("sám", "sama"),
        aux2Doubtful = setOf("si"),
        notAux12 = setOf("si",),
    ),
) {
    // Past forms whose feminine is not simply the masculine plus -a
    private val IRREGULAR = mapOf(
        "mohol" to "mohla", "nemohol" to "nemohla",
        "pomohol" to "pomohla", "nepomohol" to "nepomohla",
        "niesol" to "niesla", "priniesol" to "priniesla",
        "odniesol" to "odniesla", "doniesol" to "doniesla",
        "zabudol" to "zabudla", "nezabudol" to "nezabudla",
        "padol" to "padla", "spadol" to "spadla", "ukradol" to "ukradla",
        "sadol" to "sadla", "zjedol" to "zjedla", "utiekol" to "utiekla",
        "vliezol" to "vliezla",
        "rástol" to "rástla", "vyrástol" to "vyrástla",
    )
    // Reverses IRREGULAR so a feminine form can be mapped back to its masculine form, as in
    // "mohla" to "mohol".
    private val IRREGULAR_F = IRREGULAR.entries.associate { (m, f) -> f to m }

    // Rhythmic shortening: after a long syllable (long vowel or ia/ie/iu)
    // the masculine adjective ends in a short -y instead of -ý.
    private fun rhythmic(w: String): Boolean {
        // Takes only words of at least five letters ending in a short -y.
        if (w.length < 5 || !w.endsWith("y")) return false
        val stem = w.dropLast(1)
        // Finds the last vowel of the stem, as in "krásny" with stem "krásn", which finds 'á' and
        // so yields "krásna".
        val i = stem.indexOfLast { it in "aeiouyáéíóúýôä" }
        if (i < 0) return false
        // This also accepts a short a, e or u after 'i', so "riedky" (the 'e' after 'i') also
        // counts as long.
        return stem[i] in "áéíóúýô" ||
            (stem[i] in "aeu" && i > 0 && stem[i - 1] == 'i')
    }

    // 'o' is not in this set, so words ending in -ol, such as "mohol" or "bol", fail the regular
    // -l rule and need the explicit cases.
    private const val VOWELS = "aeiuyáéíúý"
    // Checks the character just before the last `end` characters, as in vowelBefore("robil", 1),
    // which looks at 'i'.
    private fun vowelBefore(w: String, end: Int) = w.length > end && w[w.length - end - 1] in VOWELS

    // The adjective endings come before the adjectiveOnly cut-off, so adjectiveOnly only turns off
    // the verb rules.
    override fun form(w: String, g: Gender, adjectiveOnly: Boolean): String? = when (g) {
        Gender.F -> when {
            w in short -> short[w]
            w in shortF -> w
            // Turns "nový" into "nová". A word of at least four letters that already ends in -á is
            // taken as feminine as it stands.
            w.length >= 4 && w.endsWith("ý") -> w.dropLast(1) + "á"
            w.length >= 4 && w.endsWith("á") -> w
            rhythmic(w) -> w.dropLast(1) + "a"
            adjectiveOnly -> null
            // This must come before the generic -l rule, which would otherwise turn "prišiel" into
            // "prišiela" instead of "prišla".
            w.endsWith("šiel") -> w.dropLast(4) + "šla"
            w.endsWith("šla") -> w
            w in IRREGULAR -> IRREGULAR[w]
            w in IRREGULAR_F -> w
            w == "bol" || w == "nebol" -> w + "a"
            w == "bola" || w == "nebola" -> w
            // regular past tense: -l after a vowel
            w.length >= 3 && w.endsWith("l") && vowelBefore(w, 1) -> w + "a"
            w.length >= 4 && w.endsWith("la") && vowelBefore(w, 2) -> w
            else -> null
        }
        else -> when {
            // Every gender other than F gets the masculine form here.
            w in shortF -> shortF[w]
            w in short -> w
            // Turns "nová" into "nový".
            w.length >= 4 && w.endsWith("á") -> w.dropLast(1) + "ý"
            w.length >= 4 && w.endsWith("ý") -> w
            adjectiveOnly -> null
            w.endsWith("šla") -> w.dropLast(3) + "šiel"
            w.endsWith("šiel") -> w
            w in IRREGULAR_F -> IRREGULAR_F[w]
            w in IRREGULAR -> w
            // Turns "bola" into "bol" by dropping the final 'a'.
            w == "bola" || w == "nebola" -> w.dropLast(1)
            w == "bol" || w == "nebol" -> w
            // Turns "robila" into "robil". Because 'o' is not a vowel here, "mohla" fails this
            // check and is handled earlier by IRREGULAR_F.
            w.length >= 4 && w.endsWith("la") && vowelBefore(w, 2) -> w.dropLast(1)
            w.length >= 3 && w.endsWith("l") && vowelBefore(w, 1) -> w
            else -> null
        }
    }
}
