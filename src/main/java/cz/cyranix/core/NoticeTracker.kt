package cz.cyranix.core

/**
 * Debounces raw per-poll notice reads so the caption doesn't flicker, and
 * decides what the overlay should show.
 *
 * A notice is shown only once two consecutive reads agree on roughly the same
 * text (a stable read, so we don't flash while text is still changing) — except
 * an **SMS**, which displays on its first read. Once shown it stays until the
 * notice disappears for two reads in a row (so one momentary miss doesn't
 * blank it out), or a genuinely different notice appears and becomes stable.
 */
class NoticeTracker {
    private var shown: Notice? = null
    private var pending: Notice? = null
    private var misses = 0

    /** The notice currently displayed, or null. */
    val current: Notice? get() = shown

    /** What to show this poll, plus whether that changed from the previous poll. */
    data class Result(val notice: Notice?, val changed: Boolean)

    /**
     * Returns false when either side is null, so nothing ever matches an empty caption or an empty
     * pending slot. The prefix test lets "Call" match "Call me".
     */
    private fun same(a: Notice?, b: Notice?): Boolean =
        a != null && b != null && (
            a.text == b.text ||
                TextLogic.similar(a.text, b.text) ||
                // Same notice with a few words added/dropped at the edge: one is
                // a prefix of the other. Treat as the same rather than thrashing.
                a.text.startsWith(b.text) || b.text.startsWith(a.text)
            )

    fun update(read: Notice?): Result {
        if (read == null) {
            // Dropping the candidate on a miss means a different notice has to be read on two
            // back-to-back polls before it can be shown.
            pending = null
            if (shown == null) return Result(null, false)
            misses++
            return if (misses >= 2) { shown = null; misses = 0; Result(null, true) }
            else Result(shown, false)
        }
        /**
         * Any read resets the count, so only two misses in a row clear the caption.
         */
        misses = 0

        if (same(shown, read)) {
            // same() was true, so shown is non-null here.
            val s = shown!!
            // Same notice, possibly gained trailing words — upgrade silently.
            return if (read.text.length > s.text.length) {
                shown = read; Result(read, true)
            } else Result(s, false)
        }

        // An SMS bypasses the stable-read debounce and shows on its FIRST read
        // when nothing else is displayed.
        if (read.sms && shown == null) {
            pending = null
            shown = read
            return Result(read, true)
        }

        // A different notice: become stable before taking over the caption.
        if (same(pending, read)) {
            pending = null
            shown = read
            return Result(read, true)
        }
        /**
         * First sighting of a different notice: the old caption stays, and this read replaces any
         * earlier candidate.
         */
        pending = read
        return Result(shown, false)
    }

    fun reset() { shown = null; pending = null; misses = 0 }
}
