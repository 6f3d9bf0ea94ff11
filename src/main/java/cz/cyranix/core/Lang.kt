/*
 * Describes each app language by a code, a display label, whether it is a UI language, and an ML
 * Kit code that defaults to the code. The companion builds filtered lists once from the
 * declaration order: targets drops EN, and uiLangs keeps the ui entries, which are CS through EN.
 * next() cycles through uiLangs. of() falls back to CS, while ui() returns null.
 */
package cz.cyranix.core

/**
 * Jazyk aplikace. [ui] určuje, zda jde o jazyk rozhraní, [mlkit] je kód jazyka pro ML Kit
 * (výchozí je [code]).
 */
enum class Lang(val code: String, val label: String, val ui: Boolean = true, val mlkit: String = code) {
    CS("cs", "Čeština"),
    SK("sk", "Slovenčina"),
    PL("pl", "Polski"),
    DE("de", "Deutsch"),
    HU("hu", "Magyar"),
    UK("uk", "Українська"),
    ES("es", "Español"),
    FR("fr", "Français"),
    IT("it", "Italiano"),
    HI("hi", "हिन्दी"),
    /**
     * EN is the only entry for which isTarget() is false, so it is in uiLangs but not in targets.
     */
    EN("en", "English"),
    RO("ro", "Română", ui = false),
    HR("hr", "Hrvatski", ui = false),
    /**
     * The positional arguments set ui to false and the ML Kit code to "hr" rather than "sr".
     */
    SR("sr", "Srpski (latinica)", false, "hr"),
    SL("sl", "Slovenščina", ui = false),
    BG("bg", "Български", ui = false),
    MK("mk", "Македонски", ui = false),
    SQ("sq", "Shqip", ui = false),
    LT("lt", "Lietuvių", ui = false),
    LV("lv", "Latviešu", ui = false),
    ET("et", "Eesti", ui = false),
    EL("el", "Ελληνικά", ui = false),
    TR("tr", "Türkçe", ui = false),
    NL("nl", "Nederlands", ui = false),
    SV("sv", "Svenska", ui = false),
    DA("da", "Dansk", ui = false),
    /**
     * ML Kit gets "no" here, not "nb".
     */
    NB("nb", "Norsk (bokmål)", false, "no"),
    FI("fi", "Suomi", ui = false),
    ID("id", "Bahasa Indonesia", ui = false),
    VI("vi", "Tiếng Việt", ui = false),
    HE("he", "עברית", ui = false),
    TH("th", "ไทย", ui = false),
    CA("ca", "Català", ui = false),
    TL("tl", "Filipino", ui = false),
    MS("ms", "Bahasa Melayu", ui = false),
    IS("is", "Íslenska", ui = false),
    SW("sw", "Kiswahili", ui = false),
    AF("af", "Afrikaans", ui = false);

    /** cílový jazyk (všechny kromě EN) */
    fun isTarget(): Boolean = this != EN

    /** další jazyk rozhraní, cyklicky */
    fun next(): Lang {
        val all = uiLangs
        // EN is at index 10 of the 11 UI languages, so (10+1)%11 = 0 gives CS; a non-UI language
        // has indexOf -1, which also yields CS.
        return all[(all.indexOf(this) + 1) % all.size]
    }

    companion object {
        val targets: List<Lang> = values().filter { it.isTarget() }
        val uiLangs: List<Lang> = values().filter { it.ui }
        /**
         * These are the same 37 languages as targets, but HI comes last instead of after IT.
         */
        val withFixed: List<Lang> = listOf(CS, SK, PL, DE, HU, UK, ES, FR, IT, RO,
            HR, SR, SL, BG, MK, SQ, LT, LV, ET, EL, TR, NL, SV, DA, NB, FI,
            ID, VI, HE, TH, CA, TL, MS, IS, SW, AF, HI)

        /** cílový jazyk podle kódu, jinak CS */
        fun of(code: String?): Lang = targets.firstOrNull { it.code == code } ?: CS

        /** jazyk rozhraní podle kódu, nebo null */
        fun ui(code: String?): Lang? = uiLangs.firstOrNull { it.code == code }
    }
}
