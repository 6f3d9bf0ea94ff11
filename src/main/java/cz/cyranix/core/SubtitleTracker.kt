/*
 * Turns successive OCR readings into decisions to show or hide one displayed text. Each onOcr call
 * folds a reading into a candidate and counts how many readings in a row agreed with it. It also
 * votes among case-insensitive variants and returns Show once that count reaches the required
 * stability, or Hide after enough empty readings. Show never changes shown; the caller must call
 * confirmShown with the revision token it captured, so a regionChanged or reset in between makes
 * the confirmation fail. Frame signatures let an unchanged image skip re-evaluation.
 */
package cz.cyranix.core

class SubtitleTracker(
    private val stableFrames: Int = 2,
    private val hideAfterEmpty: Int = 2,
    private val fastComplete: Boolean = false
) {
    sealed class Action {
        object None : Action()
        object Hide : Action()
        data class Show(val text: String) : Action()
    }

    var shown = ""
        private set

    private var candidate = ""
    private var count = 0
    private var prevShown = ""
    private var shownSig: IntArray? = null
    private var shownCellPixels = 1
    private var readSig: IntArray? = null
    private var readCellPixels = 1

    private class Variant(var text: String, var count: Int, var noise: Int)
    private val variants = LinkedHashMap<String, Variant>()

    private var awaiting = false

    @Volatile
    var revision: Long = 0L
        private set

    fun isCurrent(token: Long): Boolean = token == revision

    val isSettled: Boolean
        get() = count >= maxOf(stableFrames, hideAfterEmpty) &&
            (candidate.isEmpty() || TextLogic.similar(candidate, shown))

    @Synchronized
    fun onOcr(
        text: String,
        slowDevice: Boolean = false,
        sig: IntArray? = null,
        cellPixels: Int = 1
    ): Action {
        readSig = sig
        readCellPixels = cellPixels
        // An unchanged frame whose reading is a subset of the shown text is ignored. The stable
        // count keeps rising only while the candidate still matches shown.
        if (shown.isNotEmpty() && sameImageAsShown(sig, cellPixels) && TextLogic.isSubsetRead(text, shown)) {
            if (TextLogic.similar(candidate, shown)) count++
            return Action.None
        }
        if (shown.isNotEmpty() && sig != null && TextLogic.similar(text, shown)) {
            shownSig = sig
            shownCellPixels = cellPixels
        }

        // Slow devices hide after a single empty reading instead of after hideAfterEmpty readings.
        val needEmpty = if (slowDevice) 1 else hideAfterEmpty
        if (TextLogic.similar(text, candidate)) count++ else {
            candidate = text
            count = 1
            variants.clear()
        }
        if (text.isNotEmpty()) {
            val noise = StableLines.noise(text)
            val key = text.lowercase()
            val v = variants.getOrPut(key) { Variant(text, 0, noise) }
            v.count++
            if (noise < v.noise) { v.text = text; v.noise = noise }
            // Caps the vote table at 20 keys by evicting the oldest-inserted key.
            if (variants.size > 20) variants.remove(variants.keys.first())
            // The most frequent reading wins; ties go to the least noisy, then the longest.
            candidate = variants.values.maxWith(
                compareBy<Variant> { it.count }.thenByDescending { it.noise }.thenBy { it.text.length }
            ).text
        }

        awaiting = false
        if (candidate.isEmpty()) {
            if (count >= needEmpty && shown.isNotEmpty()) {
                shown = ""
                prevShown = ""
                return Action.Hide
            }
            return Action.None
        }

        // In fast mode, a new candidate needs two agreeing readings instead of one when it is
        // noisy, is a subset of shown, or returns to the previous text.
        val confirm = fastComplete && !TextLogic.similar(candidate, shown) &&
            (StableLines.noise(candidate) > 0 ||
                (shown.isNotEmpty() && TextLogic.isSubsetRead(candidate, shown)) ||
                (prevShown.isNotEmpty() && TextLogic.similar(candidate, prevShown)))
        val needStable = when {
            confirm -> 2
            fastComplete -> 1
            slowDevice && TextLogic.looksComplete(text) -> 1
            else -> stableFrames
        }
        // awaiting marks that wait, so isChanging reports false meanwhile.
        awaiting = confirm && count < needStable
        if (count < needStable) return Action.None
        if (TextLogic.similar(candidate, shown)) {
            // A similar text still replaces shown when its exact spelling was read at least twice
            // and more often than shown's spelling, for example 3 readings against 1.
            if (fastComplete && !candidate.equals(shown, ignoreCase = true)) {
                val c = variants[candidate.lowercase()]?.count ?: 0
                if (c >= 2 && c > (variants[shown.lowercase()]?.count ?: 0)) return Action.Show(candidate)
            }
            return Action.None
        }
        return Action.Show(candidate)
    }

    fun getPendingText(): String =
        if (candidate.isNotEmpty() && count < stableFrames && !TextLogic.similar(candidate, shown)) candidate else ""

    val isChanging: Boolean get() = !awaiting && !TextLogic.similar(candidate, shown)

    @Synchronized
    fun confirmShown(text: String, token: Long = revision): Boolean {
        if (token != revision) return false
        if (!TextLogic.similar(text, shown)) prevShown = shown
        shown = text
        shownSig = readSig
        shownCellPixels = readCellPixels
        return true
    }

    private fun sameImageAsShown(sig: IntArray?, cellPixels: Int): Boolean {
        val ref = shownSig ?: return false
        if (sig == null || cellPixels != shownCellPixels) return false
        return !FrameSignature.changed(ref, sig, cellPixels)
    }

    @Synchronized
    fun regionChanged() {
        shownSig = null
        readSig = null
        revision++
    }

    @Synchronized
    fun reset() {
        shown = ""
        prevShown = ""
        candidate = ""
        count = 0
        variants.clear()
        awaiting = false
        shownSig = null
        readSig = null
        revision++
    }
}
