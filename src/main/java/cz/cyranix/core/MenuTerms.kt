/*
 * Rewrites menu terms with per-language regex rules, keeping each match's leading capital.
 */
package cz.cyranix.core

object MenuTerms {
    fun fix(text: String, lang: Lang): String {
        var t = text
        // No rules for the language returns text unchanged.
        val rules = GameProfiles.dict.menuTermRx[lang.code] ?: return t
        for ((rx, to) in rules) {
            // Each rule runs on the previous rule's output.
            t = rx.replace(t) { m -> matchCase(m.value, to) }
        }
        return t
    }

    // Keeps the capitalisation of the matched text's first letter.
    private fun matchCase(match: String, to: String) =
        if (match.first().isUpperCase()) to.replaceFirstChar { it.uppercaseChar() } else to
}
