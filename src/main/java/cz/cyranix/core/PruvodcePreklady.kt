package cz.cyranix.core

/**
 * EN phrase → translation, keyed by language code. Returns null for languages or phrases
 * without a mapping.
 */
object PruvodcePreklady {
    /**
     * Built on first access, so no per-language map is touched until a lookup runs.
     */
    val MAPY: Map<String, Map<String, String>> by lazy {
        mapOf(
            "sk" to PruvodcePrekladySk.MAPA,
            "pl" to PruvodcePrekladyPl.MAPA,
            "de" to PruvodcePrekladyDe.MAPA,
            "hu" to PruvodcePrekladyHu.MAPA,
            "uk" to PruvodcePrekladyUk.MAPA,
            "es" to PruvodcePrekladyEs.MAPA,
            "fr" to PruvodcePrekladyFr.MAPA,
            "it" to PruvodcePrekladyIt.MAPA,
            "hi" to PruvodcePrekladyHi.MAPA,
        )
    }

    /**
     * The phrase must match a key exactly; an unknown language or phrase gives null.
     */
    fun get(lang: String, en: String): String? = MAPY[lang]?.get(en)
}
