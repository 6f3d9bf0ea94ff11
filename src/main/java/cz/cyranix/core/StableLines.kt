package cz.cyranix.core

import kotlin.math.ceil

object StableLines {
    /** Jen LEXIKÁLNÍ tokeny (malými písmeny); interpunkce a mezery se nepočítají. */
    fun words(s: String): List<String> =
        WORD.findAll(s.lowercase()).map { it.value }.toList()

    /**
     * One edit is tolerated only between words of at least 4 letters whose lengths differ by at
     * most 1, so "slovo"/"slova" match but "to"/"ta" do not.
     */
    fun sameWord(a: String, b: String): Boolean =
        a == b || (a.length >= 4 && b.length >= 4 &&
            kotlin.math.abs(a.length - b.length) <= 1 &&
            TextLogic.levenshtein(a, b) <= 1)

    /** Počet podezřelých tokenů (nečekaná velká/malá písmena, číslice uvnitř
     *  slova), plus jedna za jméno řečníka psané malým písmenem. */
    fun noise(text: String): Int =
        (if (LOWER_SPEAKER.containsMatchIn(text.trim())) 1 else 0) +
        text.split(' ', '\n').count { raw ->
            val t = raw.trim { !it.isLetterOrDigit() }
            // Single-letter tokens never count. McName, iName, all-caps plurals such as "CDs" and
            // ordinals such as "21st" are exempt.
            t.length >= 2 && (
                (CASE_FLIP.containsMatchIn(t) && !OK_FLIP.matches(t)) ||
                (CAPS_THEN_LOWER.containsMatchIn(t) && !OK_PLURAL.matches(t)) ||
                (DIGIT_IN_WORD.containsMatchIn(t) && !OK_NUMBER.matches(t)))
        }

    /** Užší než [sameLine]: obě čtení musí být po zjednodušení neprázdná a podobná. */
    fun variant(a: String, b: String): Boolean {
        val x = TextLogic.simplify(a); val y = TextLogic.simplify(b)
        return x.isNotEmpty() && y.isNotEmpty() && TextLogic.similar(x, y)
    }

    fun sameLine(a: String, b: String, ratio: Float = 0.6f): Boolean {
        val x = words(a); val y = words(b)
        if (x.isEmpty() || y.isEmpty()) return false
        val (short, long) = if (x.size <= y.size) x to y else y to x
        val rem = long.toMutableList()
        var hits = 0
        // Greedy one-to-one matching: each word of the longer line can satisfy only one word of
        // the shorter.
        short.forEach { w -> rem.indexOfFirst { sameWord(w, it) }.takeIf { it >= 0 }?.let { rem.removeAt(it); hits++ } }
        // Lines of up to 2 words must match fully. Otherwise ceil(ratio * n) is needed: 5 words at
        // 0.6 need 3 hits.
        val need = if (short.size <= 2) short.size else ceil(ratio * short.size).toInt()
        return hits >= need
    }

    /** Každý řádek starého textu se v novém najde, ve stejném pořadí;
     *  nový text nesmí mít méně řádků. */
    fun supersedes(old: String, new: String): Boolean {
        val a = TextLogic.segments(old).map { line(it) }
        val b = TextLogic.segments(new).map { line(it) }
        if (a.isEmpty() || b.isEmpty() || b.size < a.size) return false
        var j = 0
        // j moves past each match, so old lines must appear in the same order and no new line is
        // used twice.
        a.forEach { s ->
            while (j < b.size && !sameLine(s, b[j])) j++
            if (j == b.size) return false; j++
        }
        return true
    }

    fun line(s: Segment) = s.speaker?.let { "$it: " }.orEmpty() + s.body
    /**
     * An apostrophe plus letters stays in the same token, so "don't" is one word.
     */
    private val WORD = Regex("[\\p{L}\\p{Nd}\\p{Nl}\\p{No}]+(?:['\u2019][\\p{L}]+)?")
    private val CASE_FLIP = Regex("\\p{Ll}\\p{Lu}")
    private val CAPS_THEN_LOWER = Regex("^\\p{Lu}{2}\\p{Ll}")
    private val DIGIT_IN_WORD = Regex("\\p{L}\\d|\\d\\p{L}")
    private val LOWER_SPEAKER = Regex("^\\p{Ll}\\p{L}*:")
    private val OK_FLIP = Regex("^(?:Mc|Mac|i)\\p{Lu}\\p{Ll}+(?:'s)?$")
    private val OK_PLURAL = Regex("^\\p{Lu}{2,}s$")
    private val OK_NUMBER = Regex("^\\d+(?:st|nd|rd|th|s)$")
}
