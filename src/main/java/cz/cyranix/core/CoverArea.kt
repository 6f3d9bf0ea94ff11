package cz.cyranix.core

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Udržuje stabilní oblast zakrytí pro obraz na obrazovce. Vzorky stejného řádku se
 * sbírají v časovém okně; krajní shluk se drží, izolovaný boční outlier se přeskočí.
 * Oblast se po zmizení textu ještě chvíli drží a blízké oblasti se spojují.
 */
class CoverArea(
    private val maxBoxes: Int = 12,
    private val maxAgeMs: Long = 90_000,
    private val padY: Float = 0.012f,
    private val padX: Float = 0.02f,
    private val sameRow: Float = 0.12f,
    private val outlierLines: Float = 2.5f,
    private val outlierX: Float = 0.2f,
    private val maxHeight: Float = 0.3f,
    // jak dlouho se oblast drží po zmizení titulků
    private val holdMs: Long = 10_000,
) {
    private class Box(val top: Float, val bottom: Float, val left: Float, val right: Float, val at: Long)

    private val boxes = ArrayList<Box>()
    private var held: FloatArray? = null
    // kdy text zmizel; -1 = text je vidět
    private var hiddenAt = -1L

    /** Souřadnice jako u CoverBox: 0 = nahoře, 1 = dole; -1 = bez vodorovného rozměru. */
    @Synchronized
    fun next(top: Float, bottom: Float, left: Float, right: Float, read: Zone, now: Long): FloatArray? {
        if (top < 0f || bottom <= top) return null
        val hasX = left >= 0f && right > left
        // An expired hold is dropped only when the next box arrives more than holdMs after the
        // first disappearance. A return within holdMs keeps the held area.
        if (hiddenAt >= 0 && now - hiddenAt > holdMs) held = null
        hiddenAt = -1L
        val cur = Box(top, bottom, if (hasX) left else -1f, if (hasX) right else -1f, now)

        // Boxes stamped later than now are discarded along with stale ones, so a clock that steps
        // backward cannot leave future samples around.
        boxes.removeAll { now - it.at > maxAgeMs || it.at > now }
        boxes += cur
        // Boxes are appended in time order, so index 0 is always the oldest.
        while (boxes.size > maxBoxes) boxes.removeAt(0)
        val cy = (top + bottom) / 2f
        val near = boxes.filter { it !== cur && abs((it.top + it.bottom) / 2f - cy) <= sameRow }
        val lineH = (near.map { it.bottom - it.top } + (bottom - top))
            .min().coerceAtLeast(0.015f)
        val limit = outlierLines * lineH

        // Krajní hodnota shluku: nejvýš dvě izolované hodnoty (dál než limit od sousední)
        // se přeskočí; osamělá vzdálená hodnota se nepoužije vůbec.
        fun edge(others: List<Float>, v: Float, limit: Float, lower: Boolean): Float {
            if (others.isEmpty()) return v
            val s = if (lower) others.sorted() else others.sortedDescending()
            var i = 0
            // The list is sorted from the extreme value inward. The loop steps past at most two
            // values whose gap to the next one exceeds limit.
            while (i < 2 && i + 1 < s.size && abs(s[i] - s[i + 1]) > limit) i++
            val e = s[i]
            // For example, with tops 0.5, 0.8, 0.82, v 0.81 and limit 0.1, 0.5 is skipped, e is
            // 0.8, and the result is min(0.8, 0.81) = 0.8.
            val trusted = i + 1 < s.size || abs(e - v) <= limit
            return if (trusted) (if (lower) min(e, v) else max(e, v)) else v
        }

        var t = edge(near.map { it.top }, top, limit, true)
        var b = edge(near.map { it.bottom }, bottom, limit, false)
        val withX = near.filter { it.left >= 0f }
        var l = if (hasX) edge(withX.map { it.left }, left, outlierX, true) else -1f
        var r = if (hasX) edge(withX.map { it.right }, right, outlierX, false) else -1f

        // If the widened area is taller than maxHeight, only the current box is used.
        if (b - t > maxHeight) {
            t = top; b = bottom
            l = if (hasX) left else -1f; r = if (hasX) right else -1f
        }

        // Padding may extend past the read zone only by the pad itself, and never past 0..1.
        t = (t - padY).coerceAtLeast(max(0f, read.top - padY))
        b = (b + padY).coerceAtMost(min(1f, read.bottom + padY))
        if (hasX) {
            l = (l - padX).coerceAtLeast(max(0f, read.left - padX))
            r = (r + padX).coerceAtMost(min(1f, read.right + padX))
        }
        // Clamping to a read zone that does not overlap the box can invert the edges.
        if (b <= t) return null

        // Spoj s drženou oblastí jen tehdy, je-li blízko a spojená oblast
        // nepřesáhne maxHeight (včetně okrajů).
        val p = held
        val merged = if (p != null
            && t < p[1] + 0.05f
            && b > p[0] - 0.05f
            && b.coerceAtLeast(p[1]) - t.coerceAtMost(p[0]) <= maxHeight + padY * 2f
        ) {
            floatArrayOf(
                min(p[0], t),
                max(p[1], b),
                if (l >= 0f && p[2] >= 0f) min(p[2], l) else l,
                if (r >= 0f && p[3] >= 0f) max(p[3], r) else r,
            )
        } else {
            floatArrayOf(t, b, l, r)
        }
        held = merged
        // A copy is returned so callers cannot change the held area.
        return merged.copyOf()
    }

    /** Zaznamená první výpadek textu; z něj pak počítá okno držení oblasti. */
    @Synchronized
    fun hidden(now: Long) {
        if (hiddenAt < 0) hiddenAt = now
    }

    @Synchronized
    fun clear() {
        boxes.clear()
        held = null
        hiddenAt = -1L
    }
}
