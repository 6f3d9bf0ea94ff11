/*
 * Looks up phrases by language code, returning an empty map when none exist.
 */
package cz.cyranix.core

object BuiltinPhrases {
    fun forLang(lang: Lang): Map<String, String> =
        GameProfiles.dict.phrases[lang.code] ?: emptyMap()
}
