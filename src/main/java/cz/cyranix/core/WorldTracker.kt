package cz.cyranix.core

import kotlin.math.abs

/**
 * Stabilizes the stream of detected world prompts so they don't flicker
 * with every frame.
 *
 * A label is accepted as real only when the *same* set of objects is seen
 * on two reads in a row (so a one-off misread can't pop in and out). It is
 * cleared only after several reads in a row find nothing, so one dropped
 * frame doesn't delete it either.
 *
 * We decide on a *key* — just the object texts — so frames that differ only in
 * box position still count as the same set. While the set is stable but its
 * position moves by more than a small margin we report a change so the viewer
 * can move the labels along.
 */
class WorldTracker {
    private var shown: List<WorldPrompt> = emptyList()
    private var pending: String? = null
    private var misses = 0

    /** The labels to render now, and whether they differ from the last call. */
    data class Result(val prompts: List<WorldPrompt>, val changed: Boolean)

    fun update(read: List<WorldPrompt>): Result {
        if (read.isEmpty()) {
            // An empty read drops the unconfirmed set, so confirmation needs two matching reads
            // with no empty read between them.
            pending = null
            if (shown.isEmpty()) return Result(shown, false)
            // With MISSES = 2, the second empty read in a row clears the labels.
            misses++
            if (misses < MISSES) return Result(shown, false)
            shown = emptyList()
            misses = 0
            return Result(shown, true)
        }
        /**
         * Any non-empty read restarts the empty-read count, even one holding an unconfirmed set.
         */
        misses = 0
        val k = key(read)
        if (shown.isNotEmpty() && key(shown) == k) {
            // Same objects already on screen; accept a same-set position change.
            val moved = read.zip(shown).any { (a, b) ->
                abs(a.left - b.left) > DRIFT || abs(a.top - b.top) > DRIFT
            }
            // Moves are measured against what is shown, not the last read, so slow creep is
            // reported once it totals more than DRIFT.
            if (moved) shown = read
            return Result(shown, moved)
        }
        /**
         * Reads A, B, B show B on the third read.
         */
        if (pending != k) {
            pending = k // first sighting of a new set — wait for confirmation
            return Result(shown, false)
        }
        pending = null
        shown = read
        return Result(shown, true)
    }

    fun reset() {
        shown = emptyList()
        pending = null
        misses = 0
    }

    val current: List<WorldPrompt> get() = shown

    // Key = just the object texts, so frames differing only in box position
    // count as the same set.
    private fun key(p: List<WorldPrompt>) = p.joinToString("|") { it.text }

    companion object {
        const val MISSES = 2
        private const val DRIFT = 0.004f
    }
}
