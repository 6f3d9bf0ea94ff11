/*
 * Estimates how far a phone image moved between two frames. The first way samples a grayscale
 * region, usually padded by area(), into per-column and per-row mean brightness profiles. shift()
 * then aligns a reference profile against a current one through best() and scales the result to
 * normalized units. The two profiles must come from the same box and have the same sizes. The
 * second way, delta(), compares two text reads by matching paragraph text and taking the median
 * offset of their boxes.
 */
package cz.cyranix.core

import kotlin.math.abs

object PhoneMotion {

    const val COLS = 160
    const val ROWS = 120

    const val MIN_CONTRAST = 25

    fun area(phone: FloatArray): FloatArray = floatArrayOf(
        (phone[0] - MAR).coerceAtLeast(0f),
        (phone[1] - MAR).coerceAtLeast(0f),
        (phone[2] + MAR).coerceAtMost(1f),
        (phone[3] + MAR).coerceAtMost(1f),
    )

    fun profile(gray: IntArray, w: Int, h: Int, box: FloatArray): Profile {
        // The normalized box is turned into a pixel range holding at least one column and one row;
        // only the low byte of each gray value is used.
        val x0 = (box[0] * w).toInt().coerceIn(0, w - 1)
        val x1 = (box[2] * w).toInt().coerceIn(x0 + 1, w)
        val y0 = (box[1] * h).toInt().coerceIn(0, h - 1)
        val y1 = (box[3] * h).toInt().coerceIn(y0 + 1, h)
        return profile(box, x1 - x0, y1 - y0) { x, y ->
            gray[(y0 + y) * w + x0 + x] and 0xff
        }
    }

    fun profile(box: FloatArray, bw: Int, bh: Int, at: (x: Int, y: Int) -> Int): Profile {
        val cols = minOf(COLS, bw)
        val rows = minOf(ROWS, bh)
        val cs = LongArray(cols)
        val rs = LongArray(rows)
        val cnt = IntArray(cols)
        val rcnt = IntArray(rows)
        // At most 160 by 120 evenly spaced points are read, each added to both its column and its
        // row sum. For example, a 400-pixel-wide box samples every 2.5 pixels, rounded down.
        for (ry in 0 until rows) {
            val py = ry * bh / rows
            for (cx in 0 until cols) {
                val v = at(cx * bw / cols, py)
                cs[cx] += v
                cnt[cx]++
                rs[ry] += v
                rcnt[ry]++
            }
        }
        val c = IntArray(cols) { (cs[it] / maxOf(1, cnt[it])).toInt() }
        val r = IntArray(rows) { (rs[it] / maxOf(1, rcnt[it])).toInt() }
        return Profile(box, c, r)
    }

    fun shift(ref: Profile, cur: Profile): Pair<Float, Float>? {
        if (!ref.box.contentEquals(cur.box) || ref.cols.size != cur.cols.size ||
            ref.rows.size != cur.rows.size) return null
        val dx = best(ref.cols, cur.cols) ?: return null
        val dy = best(ref.rows, cur.rows) ?: return null
        // Offsets in samples become box-relative normalized units: 2 samples over 160 columns of a
        // 0.4-wide box give 0.005.
        return dx * (ref.box[2] - ref.box[0]) / ref.cols.size to dy * (ref.box[3] - ref.box[1]) / ref.rows.size
    }

    // Offset of b against a with the lowest mean absolute difference, refined by a parabolic fit.
    fun best(a: IntArray, b: IntArray): Float? {
        val n = a.size
        if (n < 8 || (a.max() - a.min()) < MIN_CONTRAST) return null

        // Offsets range over plus or minus a quarter of the length; 160 samples try -40 to 40,
        // giving 81 costs. A positive offset means b's content sits at higher indices than a's.
        val maxShift = n / 4
        val cost = FloatArray(2 * maxShift + 1)
        for (s in -maxShift..maxShift) {
            var sum = 0L
            var m = 0
            for (i in 0 until n) {
                val j = i + s
                if (j in 0 until n) { sum += abs(a[i] - b[j]); m++ }
            }
            cost[s + maxShift] = if (m >= n / 2) sum.toFloat() / m else Float.MAX_VALUE
        }
        var bestI = 0
        // On equal costs the earliest, most negative offset wins because the comparison is strict.
        for (i in cost.indices) if (cost[i] < cost[bestI]) bestI = i

        var frac = 0f
        if (bestI in 1 until cost.size - 1 && cost[bestI - 1] < Float.MAX_VALUE &&
            cost[bestI + 1] < Float.MAX_VALUE) {
            val l = cost[bestI - 1]; val m = cost[bestI]; val r = cost[bestI + 1]
            val denom = l - 2 * m + r
            // The vertex of a parabola through three neighbouring costs refines the offset. With
            // costs 10, 4 and 6, the denominator is 8 and the refinement is 4 / 16 = 0.25, so the
            // result lies a quarter sample toward the cheaper right-hand neighbour.
            if (denom > 0f) frac = ((l - r) / (2 * denom)).coerceIn(-0.5f, 0.5f)
        }
        return (bestI - maxShift) + frac
    }

    private fun deltaKey(s: String): String = s.lowercase().filter { it.isLetterOrDigit() }

    fun delta(a: PhoneRead, b: PhoneRead): Pair<Float, Float> {
        val dxs = ArrayList<Float>()
        val dys = ArrayList<Float>()
        for (pa in a.paragraphs.indices) {
            val ba = a.boxes.getOrNull(pa) ?: continue
            // Keys are lowercase letters and digits only, and they must have at least four
            // characters. Each one matches the first paragraph in b with the same key, so repeated
            // text always pairs with its first copy.
            val key = deltaKey(a.paragraphs[pa]).takeIf { it.length >= 4 } ?: continue
            val pb = b.paragraphs.indices.firstOrNull { deltaKey(b.paragraphs[it]) == key } ?: continue
            val bb = b.boxes.getOrNull(pb) ?: continue
            // The offset is taken from the first two values of the two matched boxes.
            dxs.add(bb[0] - ba[0])
            dys.add(bb[1] - ba[1])
        }
        if (dxs.isNotEmpty()) {
            // Axes are sorted separately, and the element at size / 2 is taken as the median; for
            // four offsets this is the third smallest.
            dxs.sort(); dys.sort()
            return dxs[dxs.size / 2] to dys[dys.size / 2]
        }
        // With no matches, the fallback uses the move of the horizontal center between left and
        // right, and the change of top.
        val dx = (b.left + b.right - a.left - a.right) / 2f
        return dx to b.top - a.top
    }

    class Profile(val box: FloatArray, val cols: IntArray, val rows: IntArray)

    private const val MAR = 0.05f
}
