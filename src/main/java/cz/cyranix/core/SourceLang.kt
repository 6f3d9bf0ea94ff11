package cz.cyranix.core

/**
 * Language of the speech being translated, with its DeepL code.
 */
enum class SourceLang(val code: String, val label: String, val deepl: String) {
    EN("en", "English", "EN"),
    DE("de", "Deutsch", "DE"),
    FR("fr", "Français", "FR"),
    ES("es", "Español", "ES"),
    IT("it", "Italiano", "IT"),
    PT("pt", "Português", "PT"),
    NL("nl", "Nederlands", "NL"),
    PL("pl", "Polski", "PL"),
    CS("cs", "Čeština", "CS"),
    SK("sk", "Slovenčina", "SK"),
    HU("hu", "Magyar", "HU"),
    SV("sv", "Svenska", "SV"),
    DA("da", "Dansk", "DA"),
    FI("fi", "Suomi", "FI"),
    RO("ro", "Română", "RO"),
    TR("tr", "Türkçe", "TR");

    val english get() = this == EN

    companion object {
        /**
         * A null or unknown code falls back to English.
         */
        fun of(code: String?) = entries.firstOrNull { it.code == code } ?: EN

        /** What the picker offers for this target: never the language
         *  the translation goes into. */
        fun offered(target: Lang) =
            entries.filter { it.code != target.code && it.code != target.mlkit }

        /** The stored choice, or English when it matches the target. */
        fun effective(code: String?, target: Lang): SourceLang = of(code)
            .takeIf { it.code != target.code && it.code != target.mlkit }
            ?: EN
    }
}
