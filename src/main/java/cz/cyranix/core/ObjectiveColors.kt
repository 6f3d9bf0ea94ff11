package cz.cyranix.core

/**
 * Turns per-word colour data into coloured runs, and locates words in a text
 * to split it into coloured parts.
 *
 * Each word's colour is snapped to a named hue ([NameColor.nearest]); adjacent
 * words of the same hue group into one run.
 */
object ObjectiveColors {
    /** A contiguous stretch of text and its ink colour. */
    data class Run(val text: String, val color: Int)

    /**
     * Groups [words] into runs by [colors] (each entry is the ARGB the word is
     * drawn in, or null if its colour isn't known). Words are joined with single
     * spaces so they wrap cleanly. Runs without a colour, or without any letter
     * or digit after trimming, are dropped.
     */
    fun runs(words: List<String>, colors: List<Int?>): List<Run> {
        val out = mutableListOf<Run>()
        var cur: Int? = null
        val sb = StringBuilder()
        fun flush() {
            val c = cur
            // Keep only runs that carry a colour and contain a letter or digit.
            if (c != null && sb.trim().any { it.isLetterOrDigit() }) {
                out.add(Run(sb.toString().trim(), c))
            }
            sb.setLength(0)
        }
        for (i in words.indices) {
            // Snap each word's ARGB to its named hue and group on that, so shades of
            // one colour (e.g. every green) merge into a single run.
            val c = colors.getOrNull(i)?.let { NameColor.nearest(it) }
            // A null colour also ends the current run, so an uncoloured word between two green
            // words yields two separate green runs.
            if (c != cur) { flush(); cur = c }
            // Uncoloured words are never appended, so they are absent from every run.
            if (c != null) sb.append(words[i]).append(' ')
        }
        flush()
        return out
    }

    /** Punctuation trimmed from both ends of a word — the spoken core for matching. */
    fun core(s: String): String = s.trim().trim { !it.isLetterOrDigit() }

    /**
     * Finds [needle] in [text] as a whole word, case-insensitively: not preceded
     * by a letter or digit, and permitting a suffix of at most three letters
     * ("eye" → "eyes"), so plain "eye" doesn't hit inside "eyeball". Ranges that
     * overlap [taken] are skipped. Candidates need at least two letters/digits so
     * a tiny glyph can't anchor everywhere. Falls back to [locateStem]. Returns
     * the range in [text], or null.
     */
    fun locate(text: String, needle: String, taken: List<IntRange> = emptyList()): IntRange? {
        // distinct() avoids searching twice when the needle has no punctuation at its ends.
        for (n in listOf(needle.trim(), core(needle)).distinct()) {
            if (n.count { it.isLetterOrDigit() } < 2) continue
            var from = 0
            while (true) {
                val i = text.indexOf(n, from, ignoreCase = true)
                if (i < 0) break
                // Stepping one past the hit, not past the needle, lets overlapping occurrences be
                // tried.
                from = i + 1
                // The left boundary is only enforced when the needle itself starts with a letter
                // or digit.
                if (i > 0 && text[i - 1].isLetterOrDigit() && n[0].isLetterOrDigit()) continue
                var end = i + n.length
                var extra = 0
                // Searching for "eye" in "eyes, then" stops at the comma: extra is 1 and the range
                // is 0..3.
                while (end < text.length && text[end].isLetter() && n.last().isLetterOrDigit()) {
                    end++; extra++
                }
                // With "eyeball", extra reaches 4, so that hit is skipped.
                if (extra > 3) continue          // a longer word, not a short suffix
                val r = i until end
                // Inclusive-range overlap test: 2..5 and 5..8 overlap, but 2..4 and 5..8 do not.
                if (taken.none { it.first <= r.last && r.first <= it.last }) return r
            }
        }
        // Also reached when every candidate had fewer than two letters or digits.
        return locateStem(text, needle, taken)
    }

    // Final letters (vowels and y) dropped when stemming a word in [locateStem].
    private const val ENDINGS = "aeiouyáéíóúůýě"

    /**
     * Fallback matcher that tolerates a different word ending: each word of
     * [needle] that is at least four long and ends in one of [ENDINGS] loses that
     * letter, every word may then be followed by up to three letters, and the
     * words are joined by whitespace and anchored at word boundaries. Only tried
     * when some word has such an ending; ranges overlapping [taken] are skipped.
     */
    private fun locateStem(text: String, needle: String, taken: List<IntRange>): IntRange? {
        val words = core(needle).split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.none { it.length >= 4 && it.last().lowercaseChar() in ENDINGS }) return null
        val pattern = words.joinToString("\\s+") { w ->
            val stem = if (w.length >= 4 && w.last().lowercaseChar() in ENDINGS) w.dropLast(1) else w
            Regex.escape(stem) + "\\p{L}{0,3}"
        }
        // The lookarounds act as Unicode-aware word boundaries, so accented letters count as part
        // of a word.
        val re = Regex("(?<![\\p{L}\\p{N}])$pattern(?![\\p{L}\\p{N}])", RegexOption.IGNORE_CASE)
        for (m in re.findAll(text)) {
            val r = m.range
            if (taken.none { it.first <= r.last && r.first <= it.last }) return r
        }
        return null
    }

    /**
     * Splits [text] into parts using [spans] — each a range in [text] (e.g. found
     * with [locate]) paired with its ink colour. Positions are taken from the
     * ORIGINAL string, so punctuation between spans survives intact; text outside
     * the spans gets a null colour. Spans that overlap an earlier one or run past
     * the end are skipped. Returns null when there are no spans or no part
     * carries a colour.
     */
    fun parts(text: String, spans: List<Pair<IntRange, Int>>): List<ObjectivePart>? {
        if (spans.isEmpty()) return null
        val out = mutableListOf<ObjectivePart>()
        var pos = 0
        for ((r, c) in spans.sortedBy { it.first.first }) {
            // Spans are taken in start order, and one that begins before the end of the last kept
            // span is skipped, so the earlier-starting span wins.
            if (r.first < pos || r.last >= text.length) continue   // overlapping or past the end
            if (r.first > pos) out.add(ObjectivePart(text.substring(pos, r.first), null))
            out.add(ObjectivePart(text.substring(r.first, r.last + 1), c))
            pos = r.last + 1
        }
        if (pos < text.length) out.add(ObjectivePart(text.substring(pos), null))
        // Only worth colouring when some part carries a colour.
        return if (out.any { it.color != null }) out else null
    }
}
