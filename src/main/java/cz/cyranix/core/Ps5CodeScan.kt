package cz.cyranix.core

/**
 * Parsing of the 8-digit connection code and the IPv4 address from OCR text lines.
 */
object Ps5CodeScan {
    /**
     * Collects code candidates from one OCR read:
     *   - an 8-digit run not adjacent to other digits (after joining digit groups split by
     *     spaces, non-breaking spaces or dashes);
     *   - two adjacent lines of exactly 4 digits, concatenated.
     * Returns the code only if exactly one candidate was found.
     */
    fun parse(lines: List<String>): String? {
        // A set, so one code found both as an 8-digit run and as 4+4 lines counts once; only
        // distinct codes make the result ambiguous.
        val found = LinkedHashSet<String>()
        val orezane = lines.map { it.trim() }
        for (i in orezane.indices) {
            val radek = orezane[i]
            // Join digit groups separated by a space, non-breaking space or dash.
            val bez = radek.replace(Regex("(?<=\\d)[ \\u00A0\\-](?=\\d)"), "")
            // Runs on the joined text, so "1234 5678" yields 12345678, but a 9-digit run yields
            // nothing.
            EIGHT.findAll(bez).forEach { found.add(it.value) }
            // Each line must be exactly four digits, so "1234" then "5678" gives 12345678; three
            // such lines give two candidates and so null.
            if (FOUR.matches(radek) && i + 1 < orezane.size && FOUR.matches(orezane[i + 1])) {
                found.add(radek + orezane[i + 1])
            }
        }
        // Several different candidates in one reading are ambiguous.
        return found.singleOrNull()
    }


    /**
     * Parsing of a private IPv4 address from the text lines.
     */
    fun ip(lines: List<String>): String? {
        // Priority: an address preceded by an IPv4 label on the same line, or on the previous line
        // when that line holds no address itself; otherwise any single home address that is not
        // .1 or .254.
        val labeled = LinkedHashSet<String>()
        val any = LinkedHashSet<String>()
        val orezane = lines.map { it.trim() }
        for (i in orezane.indices) {
            val radek = orezane[i]
            IP.findAll(radek).forEach { m ->
                val d = m.groupValues.drop(1).map { it.toInt() }
                if (d.any { it > 255 }) return@forEach
                if (m.groupValues.drop(1).any { it.length > 1 && it.startsWith("0") }) return@forEach // leading zeros
                val ip = d.joinToString(".")
                if (!home(d)) return@forEach
                any.add(ip)
                // Only text before the address on this line counts as its label.
                val label = radek.substring(0, m.range.first).contains(IPV4_LABEL)
                    || (i > 0 && IPV4_LABEL.containsMatchIn(orezane[i - 1]) && IP.find(orezane[i - 1]) == null)
                if (label) labeled.add(ip)
            }
        }
        // One labeled address wins even when unlabeled ones were also found.
        labeled.singleOrNull()?.let { return it }       // several labeled addresses -> ambiguous
        // No fallback to unlabeled addresses here.
        if (labeled.size > 1) return null
        // Skip typical router addresses.
        return any.filter { !it.endsWith(".1") && !it.endsWith(".254") }.singleOrNull()
    }

    private val EIGHT = Regex("(?<!\\d)\\d{8}(?!\\d)")
    private val FOUR = Regex("""^\d{4}$""")
    /**
     * The lookarounds reject a match inside a longer dotted run such as 1.192.168.0.5.
     */
    private val IP = Regex("""(?<![\d.])(\d{1,3})\.(\d{1,3})\.(\d{1,3})\.(\d{1,3})(?![\d.])""")
    private val IPV4_LABEL = Regex("""(?i)ipv4|ip\s*(address|adresa)|adresa\s*ip""")

    /** A home segment (RFC1918): 10.x / 172.16-31.x / 192.168.x, not the network (.0) and not the broadcast (.255). */
    private fun home(p: List<Int>): Boolean {
        val ok = when {
            p[0] == 10 -> true
            p[0] == 172 && p[1] in 16..31 -> true
            p[0] == 192 && p[1] == 168 -> true
            else -> false
        }
        return ok && p[3] in 1..254
    }
}
