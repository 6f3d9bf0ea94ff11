package cz.cyranix.core

/**
 * Keeps the corner block stable between frames.
 *
 * A single read may miss the block, so it is forgotten only after [MISSES] misses in a row.
 * A new block is shown only when all its items are known or the same read came twice in a row.
 * While the same block stays shown, only its icons are merged.
 */
class CornerTracker {

    /**
     * @param view block to display; may be the last shown one while it is briefly not read.
     * @param changed whether this [update] changed the displayed block, icons included.
     */
    data class Result(val view: CornerView?, val changed: Boolean)

    private var shown: CornerView? = null
    /** Key of an unconfirmed read waiting for a second sighting. */
    private var pending: String? = null
    /** Misses in a row. */
    private var misses = 0

    /** The block currently shown, `null` if none. */
    val view: CornerView? get() = shown

    /** Forgets the block. */
    fun reset() {
        shown = null
        pending = null
        misses = 0
    }

    /** Feeds one read result. Returns the block to display (or `null`) and whether it changed. */
    fun update(read: CornerView?): Result {
        if (read == null) {
            // A miss breaks the chain, so the two sightings of an unconfirmed read must be
            // consecutive.
            pending = null
            // With nothing shown, a miss is not counted and reports no change.
            val prev = shown ?: return Result(null, false)
            misses++
            // Missing for fewer than MISSES frames: keep showing the last read block
            if (misses < MISSES) return Result(prev, false)
            // With MISSES = 2, the second miss in a row clears the block and reports a change.
            reset()
            return Result(null, true)
        }
        misses = 0

        val prev = shown
        if (prev != null && prev.key == read.key) {
            // The block already shown was read again: only its icons may differ, merge them.
            val merged = prev.copy(
                items = prev.items.zip(read.items) { old, new ->
                    old.copy(icon = mergeIcon(old.icon, new.icon))
                },
            )
            // Same icons after merging: keep the old instance and report no change.
            if (merged.iconKey == prev.iconKey) return Result(prev, false)
            shown = merged
            return Result(merged, true)
        }

        // A new block is accepted when all its items are known or the same read came twice in a row.
        val sure = read.items.all { it.known } || read.key == pending
        if (!sure) {
            pending = read.key
            return Result(prev, false)
        }
        pending = null
        // Icons the new read lacks are taken from the old block.
        shown = prev?.let { keepIcons(read, it) } ?: read
        return Result(shown, true)
    }

    /** Fills missing icons of the new block from the matching items of the old one. */
    private fun keepIcons(read: CornerView, old: CornerView): CornerView =
        read.copy(items = read.items.map { item ->
            if (item.icon != null) return@map item
            // Matched by text and suffix only, so a line whose dim flag changed still inherits its
            // icon.
            item.copy(
                icon = old.items.find { it.text == item.text && it.suffix == item.suffix }?.icon,
            )
        })

    companion object {
        /** Misses in a row after which the block disappears. */
        const val MISSES = 2

        /**
         * Merges two icon descriptions of the same item: the old one is kept when all words
         * of the new one are in it, otherwise the new one wins.
         */
        fun mergeIcon(old: String?, new: String?): String? {
            // A null side yields the other, so a missing new icon never erases a known one.
            if (new == null || old == null) return new ?: old
            val o = old.split(' ')
            val n = new.split(' ')
            // Old "red round" with new "round" keeps old; new "red star" replaces it.
            return if (n.all(o::contains)) old else new
        }
    }
}
