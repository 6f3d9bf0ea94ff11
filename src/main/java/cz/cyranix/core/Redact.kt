package cz.cyranix.core

/** Maskuje v textu tajemství: klíče, tokeny, hesla a známé hodnoty předané volajícím. */
object Redact {
    const val MASK = "•••"

    private val NAMED =
        Regex("""(?i)\b(code|token|access_token|refresh_token|npsso|account_?id|accountid|psn_?id|pin|passphrase|password|passwd|heslo|secret|regist_?key|rp_?key|morning|authorization|bearer|credential|auth_?key|deepl-auth-key|gs_?token|user_?token|device_?code|user_?code|rps_?ticket)("?\s*[=:]\s*"?|\s+)([^\s,;&|)"]+)""")
    // Microsoft tokeny: JWT (eyJ…), Ew… nebo M.*
    private val MS_TOKEN = Regex("""(?<![A-Za-z0-9])(eyJ[A-Za-z0-9_\-]{10,}(\.[A-Za-z0-9_\-]+)*|Ew[A-Z][A-Za-z0-9+/=_\-]{20,}|M\.[A-Za-z0-9_.!*$\-]{20,})""")
    // DeepL klíč ve tvaru UUID, případně s příponou :fx
    private val DEEPL = Regex("""(?i)\b[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}(:fx)?\b|[A-Za-z0-9-]{16,}:fx\b""")
    // 16+ hex znaků a čísla o 15+ číslicích
    private val HEX = Regex("""\b[0-9a-fA-F]{16,}\b""")
    private val LONG_NUM = Regex("""\b\d{15,}\b""")
    // Base64 s paddingem '=' / '=='
    private val B64 = Regex("""(?<![A-Za-z0-9+/])[A-Za-z0-9+/]{8,}={1,2}""")
    // Dlouhý token (24+ znaků) s písmeny i číslicemi
    private val TOKEN = Regex("""(?<![A-Za-z0-9_])(?=[A-Za-z0-9_]*\d)(?=[A-Za-z0-9_]*[A-Za-z])[A-Za-z0-9_]{24,}(?![A-Za-z0-9_])""")
    fun clean(text: String, secrets: Collection<String> = emptyList()): String {
        var s = text
        // Známé hodnoty se maskují od nejdelší; kratší než čtyři znaky se vynechají, aby se neškrtala běžná slova.
        for (v in secrets.map(String::trim).filter { it.length >= 4 }.sortedByDescending(String::length)) {
            s = s.replace(v, MASK, ignoreCase = true)
        }
        // UUID keys are split into short hex groups that HEX would not catch, so they are masked
        // before the named-key pass.
        s = DEEPL.replace(s, MASK)
        // For example, "password: hunter2" becomes "password: •••".
        s = NAMED.replace(s) { m ->
            val v = m.groupValues[3]
            // Krátké čistě písmenné slovo za klíčem bez oddělovače je běžný text a zůstává.
            if (v.all(Char::isLetter) && v.length < 12 && m.groupValues[2].isBlank()) m.value
            else m.groupValues[1] + m.groupValues[2] + MASK
        }
        // MASK has no letters or digits, so the patterns below never re-match text that is already
        // masked.
        s = MS_TOKEN.replace(s, MASK)
        s = HEX.replace(s, MASK)
        s = LONG_NUM.replace(s, MASK)
        s = B64.replace(s, MASK)
        // The lookaheads require at least one digit and one letter, so a long plain word stays.
        s = TOKEN.replace(s, MASK)
        return s
    }
}
