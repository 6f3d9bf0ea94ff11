package cz.cyranix.core

/**
 * Decides when a thumbnail snapshot is worth saving: small changes at
 * most once a second, big ones also sooner (after 250 ms) once the
 * picture had been calm for a while before the change.
 */
class SnapPacer {
    private var prev: IntArray? = null
    private var saved: IntArray? = null
    /**
     * Far in the past, so the first change saves at once without now - lastSave overflowing.
     */
    private var lastSave = Long.MIN_VALUE / 4
    private var calmSince = Long.MIN_VALUE / 4

    /** The kind of change to log, or null — not time yet. */
    fun offer(thumb: IntArray, now: Long): SnapBatches.Change? {
        val vsPrev = SnapBatches.diff(prev, thumb)
        // Computed before calmSince moves, so it reflects calm before this frame.
        val calm = prev != null && now - calmSince >= SnapBatches.CALM_MS
        if (vsPrev != SnapBatches.Change.NONE) calmSince = now
        prev = thumb
        val vsSaved = SnapBatches.diff(saved, thumb)
        val since = now - lastSave
        val save = when (vsSaved) {
            SnapBatches.Change.NONE -> false
            SnapBatches.Change.SMALL -> since >= SnapBatches.INTERVAL_MS
            SnapBatches.Change.BIG -> since >= SnapBatches.INTERVAL_MS || (calm && since >= SnapBatches.FAST_MS)
        }
        if (!save) return null
        saved = thumb
        lastSave = now
        return vsSaved
    }
}
