package cz.cyranix.core

import kotlin.math.abs
import kotlin.math.max

/**
 * Decides what the objective bubble should show, one OCR read at a time.
 *
 * Only a read that is neither the same task as the current one nor a cut-off
 * prefix of it may replace the current objective.
 *
 * It also smooths the objective's measured Y position over time, so a single
 * jittery read does not move it around.
 */
class ObjectiveTracker(
    /** Consecutive objective-less reads before the bubble actually drops. */
    private val misses: Int = 2
) {
    sealed class Change {
        data class Show(val text: String) : Change()
        object Hide : Change()
        object Keep : Change()
    }

    var current: String? = null
        private set

    /** Smoothed objective Y as a 0-1 fraction of the analyzed frame, or -1 if unknown. */
    var top: Float = -1f
        private set

    private var missed = 0

    /**
     * Feed one read. [read] is the objective text, or null when there is none.
     * [topFraction] is the objective's Y position as a 0-1 fraction (-1 = unknown).
     *
     * The bubble only hides after [misses] empty reads in a row.
     */
    fun update(read: String?, topFraction: Float = -1f): Change {
        // A read that cleans to blank text counts as an empty read, just like null.
        val spoken = read?.let(TextLogic::clean)?.takeIf { it.isNotBlank() }
        if (spoken == null) {
            if (current == null) return Change.Keep
            // With the default of 2, the first empty read keeps the bubble and the second hides
            // it. While nothing is shown, empty reads are not counted.
            if (++missed < misses) return Change.Keep
            current = null
            missed = 0
            return Change.Hide
        }
        missed = 0
        if (topFraction in 0f..1f) {
            // The first valid position is taken as is, and each later read moves it 30% of the
            // way: 0.5 then 0.8 gives 0.59. Positions outside 0-1, including -1, leave it
            // unchanged.
            top = if (top < 0f) topFraction else top * 0.7f + topFraction * 0.3f
        }
        val prev = current
        // Already on this task: keep the current reading.
        if (prev != null && same(prev, spoken)) return Change.Keep
        // A cut-off prefix of the current task does not replace it.
        if (prev != null && truncated(spoken, prev)) return Change.Keep
        current = spoken
        return Change.Show(spoken)
    }

    fun reset() {
        current = null
        missed = 0
    }

    companion object {
        /**
         * `true` when [part] is a word-boundary prefix of [full] (a cut-off objective)
         * of at least 6 simplified characters.
         */
        fun truncated(part: String, full: String): Boolean {
            val p = TextLogic.simplify(part)
            val f = TextLogic.simplify(full)
            return p.length >= 6 && f.length > p.length && f.startsWith("$p ")
        }

        /**
         * Two objective reads are the same task, with tolerance for OCR noise: the
         * allowed edit distance grows with the length of the longer read.
         */
        fun same(a: String, b: String): Boolean {
            val x = TextLogic.simplify(a)
            val y = TextLogic.simplify(b)
            if (x == y) return true
            // Longer reads tolerate more edits: 30 characters allow 2, and anything under 24
            // allows 1.
            val limit = max(1, max(x.length, y.length) / 12)
            return abs(x.length - y.length) <= limit &&
                TextLogic.levenshtein(x, y) <= limit
        }
    }
}
