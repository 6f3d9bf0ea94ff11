package cz.cyranix.core

/**
 * Reads the TV's IP address and pairing passphrase from OCR'd text. Tolerant of the usual OCR
 * confusions (`O`/`0`, `I`/`1`/`l`/`|`); a passphrase whose `O`/`I` can't be settled comes back
 * flagged [LgScanResult.passUnsure]. A field that can't be told apart with certainty is `null`.
 */
object LgScan {

    private const val PASS_LEN = 6

    /** A dotted IPv4 candidate whose groups may contain the OCR chars a digit reads as. */
    private val IP_CANDIDATE = Regex("(?<![0-9.])([0-9OoIl|]{1,3})\\s*[.,]\\s*([0-9OoIl|]{1,3})\\s*[.,]\\s*([0-9OoIl|]{1,3})\\s*[.,]\\s*([0-9OoIl|]{1,3})(?![0-9.])")

    private val WORDS = setOf("SERVER", "STATUS", "REMAIN", "DEVICE", "LOGOUT", "SIGNIN", "EXTEND", "ENABLE")

    fun parse(text: String): LgScanResult = parse(text.lines())

    fun parse(lines: List<String>): LgScanResult {
        // Non-breaking spaces become plain spaces so the \s in IP_CANDIDATE matches them.
        val clean = lines.map { it.replace('\u00a0', ' ').trim() }.filter { it.isNotEmpty() }
        val ip = findIp(clean)
        val p = findPass(clean)
        return LgScanResult(ip, p?.first, p?.second ?: false, p?.third ?: false)
    }

    /** The TV IP: the only valid address found; else the only one carrying an `IP` label; else null. */
    private fun findIp(lines: List<String>): String? {
        // Address -> whether any occurrence of it carries an IP label.
        val found = LinkedHashMap<String, Boolean>()
        for ((idx, line) in lines.withIndex()) {
            for (m in IP_CANDIDATE.findAll(line)) {
                val parts = m.groupValues.drop(1).map(::digits)
                if (parts.any { it == null }) continue
                val ip = parts.joinToString(".") { it!!.toInt().toString() }
                // The check runs on the normalized raw groups, so "010" or "O1" is rejected while
                // a lone "0" passes.
                if (parts.any { it!!.length > 1 && it.startsWith("0") }) continue              // no leading zero
                // Any exception from LgInstall.address rejects the candidate.
                if (!runCatching { LgInstall.address(ip) }.isSuccess) continue
                val before = line.substring(0, m.range.first)
                // Labeled on the same line, or by a short line right above it.
                val labeled = hasIpLabel(before) || idx > 0 && hasIpLabel(lines[idx - 1]) && lines[idx - 1].length <= 12
                // OR-ing means one labeled occurrence marks the address as labeled for good.
                found[ip] = (found[ip] ?: false) || labeled
            }
        }
        if (found.size == 1) return found.keys.first()
        val labeled = found.filterValues { it }.keys
        return if (labeled.size == 1) labeled.first() else null // several addresses and no single labeled one can't be told apart
    }

    private fun hasIpLabel(s: String): Boolean = Regex("(?i)(^|[^a-z])ip([^a-z]|$)").containsMatchIn(s)

    /** OCR digit/letter normalization for a candidate number group (reject if it still isn't all digits). */
    private fun digits(s: String): String? {
        val d = s.map {
            when (it) { 'O', 'o' -> '0'; 'l', 'I', '|' -> '1'; else -> it }
        }.joinToString("")
        return d.takeIf { it.all(Char::isDigit) }
    }

    private fun isPassLabel(line: String): Boolean {
        val l = line.lowercase().filter { it.isLetter() }
        return "passphr" in l || "phrase" in l || "passph" in l || "pasphrase" in l
    }

    private fun isKeyServer(line: String): Boolean {
        val l = line.lowercase().filter { it.isLetter() }
        return "keyserver" in l || "keyserv" in l
    }

    /** -> (passphrase in canonical charset, altered-by-confusable, ambiguous). */
    private fun findPass(lines: List<String>): Triple<String, Boolean, Boolean>? {
        val labels = lines.indices.filter { isPassLabel(lines[it]) }
        val candidates = LinkedHashSet<String>()
        if (labels.isEmpty()) {
            // No passphrase label: read tokens from up to 4 lines below the KEY SERVER line.
            val k = lines.indexOfFirst(::isKeyServer)
            if (k < 0) return null
            for (j in (k + 1)..minOf(k + 4, lines.lastIndex)) candidates += tokens(lines[j])
        } else {
            for (i in labels) {
                candidates += tokens(afterLabel(lines[i]))
                // Candidates accumulate across labels, so once any earlier label has yielded a
                // token, later labels only contribute text on their own line.
                if (candidates.isEmpty()) {
                    // Look at most 2 lines below the label; never cross into another label or the KEY SERVER block.
                    for (j in (i + 1)..minOf(i + 2, lines.lastIndex)) {
                        if (isPassLabel(lines[j]) || isKeyServer(lines[j])) break
                        val t = tokens(lines[j])
                        candidates += t
                        if (t.isNotEmpty()) break
                    }
                }
            }
            if (candidates.isEmpty()) {
                candidates += lines.flatMap(::tokens)
                    .filter { t -> t.any(Char::isDigit) && t.any(Char::isLetter) } // only tokens mixing digits and letters
            }
        }
        // Raw tokens resolving to the same passphrase count once, e.g. "A1B2C3" and "AlB2C3" both
        // give "A1B2C3".
        val resolved = candidates.mapNotNull(::resolve).distinctBy { it.first }
        return resolved.singleOrNull() // several distinct passphrases -> give up rather than guess
    }

    /** The portion of [line] after its passphrase label, or the whole line if it has none. */
    private fun afterLabel(line: String): String {
        val m = Regex("(?i)[a-z]*ph\\s*r?\\s*a\\s*s\\s*e|passph[a-z]*").find(line) ?: return line
        return line.substring(m.range.last + 1)
    }

    /** Split into exact 6-char alnum tokens, dropping tokens with real lowercase letters and known words. */
    private fun tokens(s: String): List<String> =
        s.split(Regex("[^A-Za-z0-9|]+")).filter { it.length == PASS_LEN }
            .filter { it.count { c -> c.isLowerCase() && c != 'l' && c != 'o' } == 0 && it.uppercase() !in WORDS }

    private val HEX_LETTERS = "ABCDEF" // the letters of a hex run

    private fun resolve(token: String): Triple<String, Boolean, Boolean>? {
        val t = token.map { c -> when (c) { 'l', '|' -> 'I'; 'o' -> 'O'; else -> c.uppercaseChar() } }.joinToString("")
        if (!t.all { it in 'A'..'Z' || it in '0'..'9' }) return null
        // An all-letter token like "OIOIOI" has no hex letter and is rejected here.
        if (t.none(Char::isDigit) && t.none { it in HEX_LETTERS }) return null // letters only, none of them hex
        // Without an ambiguous char (O/I/0/1) the token is clean.
        val confusable = t.any { it == 'O' || it == 'I' || it == '0' || it == '1' }
        if (!confusable) return Triple(t, false, false)
        val others = t.filter { it.isLetter() && it != 'O' && it != 'I' }
        // With no other letters this is vacuously true, so "O1I0O1" becomes "010001".
        val hexLike = others.all { it in HEX_LETTERS }
        return if (hexLike) {
            // Only hex letters besides O/I: read O/I as the digits 0/1.
            val fixed = t.replace('O', '0').replace('I', '1')
            Triple(fixed, fixed != t, false)
        } else {
            // A non-hex letter such as in "KO12XY" leaves O/I undecidable, so the token is kept as
            // read and flagged ambiguous.
            Triple(t, false, true)
        }
    }
}
