package cz.cyranix.core

import kotlin.math.abs

/**
 * Tracks a game menu across successive reads and merges them into one stable view.
 */
class MenuTracker(private val spec: MenuSpec) {
    private var kind: String? = null
    private var group: String? = null
    private val tops = LinkedHashMap<String, Int>()
    private val rects = HashMap<String, FloatArray>()
    private var misses = 0
    private var last: MenuView? = null

    // Layout values learned over successive reads.
    private var prevStep = 0f
    private val steps = ArrayList<Float>()
    private var descLine0 = 0f
    private var titleLine0 = 0f
    private val itemLines = ArrayList<Float>()
    private var itemLine0 = 0f

    private var fastAt = -1L
    private var fastItem: String? = null
    private var noSelSince = -1L
    private var gateGoneSince = -1L

    val view: MenuView? get() = last

    companion object {
        const val MISSES = 2          // reads before a real miss is believed
        const val VANISH_MS = 300L    // absence that lets a single miss end the menu
        const val ITEM_READS = 3      // item-height samples to learn the item-row pitch
        const val LAYOUT_TOLERANCE = 0.25f
    }

    fun reset() {
        kind = null
        tops.clear(); rects.clear(); misses = 0
        last = null; prevStep = 0f; fastAt = -1; fastItem = null
        noSelSince = -1; gateGoneSince = -1
        steps.clear(); descLine0 = 0f; titleLine0 = 0f
        itemLines.clear(); itemLine0 = 0f
    }

    /**
     * Item rectangles of the current view in item order, or an empty list unless
     * every item has a valid rectangle and there are at least two of them.
     */
    fun sampleRects(): List<FloatArray> {
        val v = last ?: return emptyList()
        val out = v.items.mapNotNull { rects[it] }
            .filter { it.size >= 4 && it[2] > it[0] && it[3] > it[1] }
            .map { if (v.kind == "settings") GameMenu.underFrac(it) else it }
        return if (out.size == v.items.size && out.size >= 2) out else emptyList()
    }

    data class Result(val view: MenuView?, val changed: Boolean)

    /** Merges a full read into the tracked view; a null read counts as a miss. */
    fun update(read: MenuView?, grabbedAt: Long = 0, now: Long = -1): Result {
        if (read == null) {
            if (last == null) return Result(null, false)
            misses++
            val need = if (now >= 0 && vanishing(now)) 1 else MISSES
            if (misses >= need) { reset(); return Result(null, true) }
            return Result(last, false)
        }
        misses = 0
        // Sub-group of the read; a change of kind or group starts a fresh view.
        val g = when (read.kind) {
            "pause" -> if (read.items.any { it in spec.sub }) "sub" else ""
            "photo" -> read.head?.first?.uppercase() ?: group.orEmpty()
            else -> ""
        }
        /**
         * descLine0 and titleLine0 survive a kind or group change; only reset() clears them.
         */
        if (read.kind != kind || g != group) {
            itemLines.clear(); itemLine0 = 0f
            kind = read.kind; group = g
            tops.clear(); rects.clear(); prevStep = 0f
            fastAt = -1; fastItem = null
            steps.clear()
            last = null
        }
        // Photo mode: forget items missing from this read whose top is now taken
        // by a row of the read.
        if (read.kind == "photo") {
            // Median of the learned steps, else this read's step, else 0.04. A missing item is
            // dropped when a current row top lies within half a step, e.g. within 0.02 for a step
            // of 0.04.
            val step = steps.sorted().getOrNull(steps.size / 2) ?: read.step
            val st = if (step > 0f) step else 0.04f
            val nowTops = read.rects.mapNotNull { r -> if (r.size >= 4) r[1] else null }
            tops.keys.filter { it !in read.items }.forEach { name ->
                val ft = rects[name] ?: return@forEach
                if (ft.size < 4) return@forEach
                if (nowTops.any { abs(it - ft[1]) < st * 0.5f }) {
                    tops.remove(name); rects.remove(name)
                }
            }
        }
        read.items.forEachIndexed { i, name ->
            val measuredTop = read.tops.getOrElse(i) { tops[name] ?: 0 }
            tops[name] = measuredTop
            read.rects.getOrNull(i)?.takeIf { it.size >= 4 }?.let {
                rects[name] = GameMenu.steady(rects[name], it)
            }
        }

        val fixed = if (read.kind == "pause") spec.pause else spec.tabs
        /**
         * Ties in top fall back to the fixed order. Names absent from it get index -1 and sort
         * first among equals.
         */
        val order = tops.keys.sortedWith(compareBy({ tops[it] ?: 0 }, { fixed.indexOf(it) }))

        // Selection as read; otherwise the single item that dropped out of the
        // read, or the previous selection when the read gives nothing usable.
        var sel = -1
        if (read.selected >= 0) sel = order.indexOf(read.items[read.selected])
        /**
         * This local still holds the previous view; the property is replaced only at the end.
         */
        val last = this.last
        val lastSel = if (last != null && last.kind == read.kind)
            last.items.getOrNull(last.selected)?.let { order.indexOf(it) } ?: -1 else -1
        /**
         * A settings read with no selection, or an empty read, keeps the previous selection.
         */
        if (read.items.isNotEmpty() && (sel >= 0 || read.kind != "settings")) {
            if (sel < 0) {
                val missing = order.filter { it !in read.items }
                // Inferred only when exactly one tracked item is absent from the read.
                if (missing.size == 1) sel = order.indexOf(missing[0])
            }
        } else {
            sel = lastSel
        }
        // A fast selection that landed after this read was grabbed wins.
        val fast = grabbedAt > 0 && fastAt >= grabbedAt
        if (fast) fastItem?.let { order.indexOf(it).let { p -> if (p >= 0) sel = p } }

        // Keep the previous box of the same kind, with the smaller second value.
        var w0 = last?.takeIf { it.kind == read.kind }?.box
        if (w0 != null) {
            // The first value stays from the previous box, and the second only shrinks.
            read.box?.let { w0 = Pair(w0!!.first, minOf(w0!!.second, it.second)) }
        }
        /**
         * A window of at most 15 samples. Index size/2 takes the upper middle for even counts,
         * e.g. index 2 of 4.
         */
        if (read.step > 0f) { steps.add(read.step); if (steps.size > 15) steps.removeAt(0) }
        // Step is the median of the recent reads.
        val step = steps.sorted().getOrNull(steps.size / 2) ?: 0f
        prevStep = step
        // Learn the item-row height of pause and photo views from a few reads; a
        // configured profile wins unless the learned median is far from it.
        if ((read.kind == "pause" || read.kind == "photo") && itemLines.size < ITEM_READS) {
            val prof = if (read.kind == "photo") spec.layout.photoLine
                else if (g == "sub") spec.layout.subLine else spec.layout.pauseLine
            GameMenu.itemHeight(read.rects).takeIf { it > 0f }?.let { itemLines.add(it) }
            // Index (size-1)/2 takes the lower middle, e.g. index 0 of 2.
            val cur = itemLines.sorted().getOrNull((itemLines.size - 1) / 2)
            itemLine0 = when {
                prof <= 0f -> cur ?: 0f
                // The profile is overridden only after 3 samples deviate by more than 25%. With a
                // profile of 0.05 and a median of 0.07, the gap of 0.02 exceeds 0.0125, so 0.07 is
                // used.
                cur != null && itemLines.size >= ITEM_READS &&
                    abs(cur - prof) > prof * LAYOUT_TOLERANCE -> cur
                else -> prof
            }
        }
        // The first positive description and title lines are kept.
        if (descLine0 <= 0f && read.descLine > 0f) descLine0 = read.descLine
        if (titleLine0 <= 0f && read.titleLine > 0f) titleLine0 = read.titleLine
        var out = read.copy(
            items = order,
            selected = sel,
            tops = order.map { tops[it] ?: 0 },
            box = w0 ?: read.box,
            step = step,
            rects = order.map { rects[it] ?: floatArrayOf() },
            descLine = if (descLine0 > 0f) descLine0 else read.descLine,
            titleLine = if (titleLine0 > 0f) titleLine0 else read.titleLine,
            itemLine = itemLine0)

        // Within the same view, keep the longer list, footer and side panel of
        // the previous view when this read has fewer entries.
        if (last != null && last.kind == out.kind && last.title == out.title && last.list.size > out.list.size)
            out = out.copy(list = last.list, listBox = last.listBox, listStep = last.listStep)
        if (last != null && last.kind == out.kind && last.footer.size > out.footer.size)
            out = out.copy(footer = last.footer)
        if (last != null && last.kind == out.kind && last.side.size > out.side.size)
            out = out.copy(side = last.side)

        if (out.head == null && last != null && last.kind == out.kind)
            out = out.copy(head = last.head)
        if (last != null && last.kind == out.kind) {
            // Smooth footer, side and head rectangles against the previous view.
            val headRect = out.head?.let { (id, rect) ->
                (last.head?.takeIf { it.first == id })
                    ?.let { id to GameMenu.steady(it.second, rect) }
                    ?: out.head
            }
            out = out.copy(footer = GameMenu.steadyAll(last.footer, out.footer),
                           side = GameMenu.steadyAll(last.side, out.side),
                           head = headRect)
        }
        // Keep the side-panel selection while it is still in range.
        if (last != null && last.kind == out.kind && last.sideSel < out.side.size)
            out = out.copy(sideSel = last.sideSel)

        val changed = out.key != last?.key
        this.last = out
        return Result(out, changed)
    }

    /**
     * Applies a selection decoded from item brightness between full reads.
     */
    fun fast(bright: IntArray, now: Long): Result {
        val v = last ?: return Result(null, false)
        // A brightness array of the wrong length is ignored.
        if (bright.size != v.items.size) return Result(v, false)
        val sel = GameMenu.selected(bright.toList())
        // A pick counts only if some item reaches brightness 150. Otherwise the no-selection timer
        // starts, and it is not restarted while it runs.
        if (sel >= 0 && bright.max() >= 150) {
            noSelSince = -1
            fastAt = now
            fastItem = v.items[sel]
            if (sel != v.selected) {
                return Result(v.copy(selected = sel).also { last = it }, true)
            }
            return Result(v, false)
        }
        if (noSelSince < 0) noSelSince = now
        return Result(v, false)
    }

    /**
     * && binds tighter than ||, so either timer reaching VANISH_MS is enough.
     */
    fun vanishing(now: Long): Boolean =
        noSelSince >= 0 && now - noSelSince >= VANISH_MS || gateGoneSince >= 0 && now - gateGoneSince >= VANISH_MS

    /** Records since when the gate element has been missing. */
    fun gate(present: Boolean, now: Long) {
        if (present) gateGoneSince = -1 else if (gateGoneSince < 0) gateGoneSince = now
    }

    /** Updates the side-panel selection. */
    fun side(sel: Int, now: Long): Result {
        val v = last ?: return Result(null, false)
        // Any valid side selection clears both absence timers.
        if (sel >= 0) { noSelSince = -1; gateGoneSince = -1 }
        // A negative sel is stored too.
        if (sel != v.sideSel && sel < v.side.size) {
            val nv = v.copy(sideSel = sel)
            last = nv
            return Result(nv, true)
        }
        return Result(v, false)
    }
}
