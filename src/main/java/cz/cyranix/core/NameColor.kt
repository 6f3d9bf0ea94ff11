package cz.cyranix.core

import kotlin.math.abs

/**
 * Learns a speaker's name color from the screen pixels beneath the name and keeps a vote per
 * speaker over the run.
 */
object NameColor {

    private const val BINS = 24 // 15 deg per hue bin
    private const val MIN_CHROMA = 45 // minimum chroma of a colored pixel and of the result
    // A change of the decided hue is accepted after SWITCH_STREAK consecutive samples backing
    // the same challenger, or once the challenger holds SWITCH_RATIO times the votes of the
    // current color.
    const val SWITCH_STREAK = 4
    const val SWITCH_RATIO = 3

    /** Votes the decided hue needs before [settled] reports the name as settled. */
    const val SETTLED_VOTES = 6

    /** The votes collected for one speaker. */
    private class Votes {
        val count = HashMap<Int, Int>() // palette hue -> samples voted
        val sums = HashMap<Int, LongArray>() // palette hue -> rgb sums, for the mean of the run
        var color: Int? = null
        var rival: Int? = null // the current challenger
        var streak = 0 // consecutive samples backing the challenger
    }

    // Votes per speaker key, oldest evicted past 200 entries; guarded by this object's lock.
    private val seen = LinkedHashMap<String, Votes>()
    // Detection cost statistics for report().
    private var samples = 0
    private var sumMicros = 0L
    private var maxMicros = 0L

    /** The locked profile from settings, as speaker key -> rgb. */
    @Volatile var profile: Map<String, Int> = emptyMap()

    /**
     * Detects the name color from YUV samples, one pixel per sample: bright, saturated pixels
     * vote by hue, the dominant 3-bin hue window wins and the result is the per-channel median
     * of its most saturated half.
     * Returns the ARGB color, or null.
     */
    fun fromSamples(ys: IntArray, us: IntArray, vs: IntArray, n: Int): Int? {
        if (n < 8) return null
        val rgb = IntArray(n); val mx = IntArray(n)
        for (i in 0 until n) {
            val px = Yuv.pixel(ys[i], us[i], vs[i])
            rgb[i] = px; mx[i] = maxOf(px shr 16 and 255, px shr 8 and 255, px and 255)
        }
        val sorted = mx.copyOf(); sorted.sort()
        // With n at least 8, n * 9 / 10 is always a valid index; for n = 100 it picks sorted[90].
        val ref = sorted[n * 9 / 10] // p90 of the brightest channel
        // The brightness cut scales with the text: a p90 of 240 gives 132, but it never drops
        // below 110, so dim frames drop out.
        val bright = maxOf(110, (ref * 0.55f).toInt())
        val bins = FloatArray(BINS); val bin = IntArray(n) { -1 }
        // Bright pixels are split into colored ones (voting by hue) and near-gray ones,
        // which are only counted.
        var white = 0
        var colored = 0
        var total = 0f // colored mass of every voting pixel
        for (i in 0 until n) {
            val m = mx[i]
            if (m < bright) continue
            val px = rgb[i]
            val r = px shr 16 and 255; val g = px shr 8 and 255; val b = px and 255
            val chroma = m - minOf(r, g, b)
            // Bright pixels under either chroma floor do not vote. Only those under 30 count as
            // white, so pale tints fall in neither group.
            if (chroma < MIN_CHROMA || chroma < m * 0.2f) {
                if (chroma < 30) white++
                continue
            }
            // The coerceIn keeps a hue that rounds up to 360 inside bin 23.
            val b2 = (hue(px) / 15f).toInt().coerceIn(0, 23)
            val wgt = chroma.toFloat() / m // colorfulness share, not raw mass
            bin[i] = b2; bins[b2] += wgt; total += wgt; colored++
        }
        // Needs at least 4 colored pixels, or one in 60; 600 samples need 10.
        if (colored < maxOf(4, n / 60)) return null // too little color: plain text
        // Mostly white bright pixels mean uncolored text, even if some colored ones passed.
        if (white > colored * 3) return null
        // Dominant hue = the best 3-bin window; below 40 % of the colored mass the color is
        // too scattered to be the name.
        var best = 0; var bestW = -1f
        for (b in 0 until BINS) {
            // The window wraps, so bins 23, 0 and 1 form one window around red.
            val w = bins[(b + BINS - 1) % BINS] + bins[b] + bins[(b + 1) % BINS]
            if (w > bestW) { bestW = w; best = b }
        }
        if (bestW < total * 0.4f) return null
        // Within the winning window: keep the saturated half, not the pale glow.
        val keep = (0 until n).filter {
            // Distances 0, 1 and 23 match the window summed above, including the wrap past bin 0.
            val b = bin[it]; b >= 0 && Math.floorMod(b - best, BINS).let { d -> d == 0 || d == 1 || d == 23 }
        }.map { rgb[it] }
        if (keep.size < 3) return null
        val top = keep.sortedByDescending { px ->
            val r = px shr 16 and 255; val g = px shr 8 and 255; val b = px and 255
            maxOf(r, g, b) - minOf(r, g, b)
        }.take(maxOf(3, (keep.size + 1) / 2))
        // Median per channel; the result itself must still be colored enough.
        val c = (0xff shl 24) or (med(top, 16) shl 16) or (med(top, 8) shl 8) or med(top, 0)
        return if (chromaSpan(c) >= MIN_CHROMA) c else null
    }

    /**
     * The sampling box pulled in on every side by a share of its height, or null when what
     * remains is too small.
     */
    fun inset(l: Int, t: Int, r: Int, b: Int): IntArray? {
        val h = b - t
        // For a height of 50 this gives dx = 5 and dy = 9, so the box loses 10 px across and 18 px
        // down.
        val dx = maxOf(1, h / 10); val dy = maxOf(1, h * 18 / 100)
        if (r - l - 2 * dx < 3 || h - 2 * dy < 3) return null
        return intArrayOf(l + dx, t + dy, r - dx, b - dy)
    }

    /**
     * The name's box from the OCR words of [line]: the first words must spell [name] in order.
     * A trailing `:` on the last word is cut off by one average letter width.
     */
    fun nameBox(line: OcrLine, name: String): IntArray? {
        // Even an empty name yields one word here.
        val n = name.trim().split(Regex("\\s+")).size
        if (line.words.size < n) return null
        val ws = line.words.take(n)
        if (!TextLogic.simplify(ws.joinToString(" ") { it.text }).startsWith(TextLogic.simplify(name))) return null
        val last = ws.last()
        var r = ws.maxOf { it.right }
        val lt = last.text.trimEnd()
        // A lone ":" is left alone. "Anna:" 50 px wide loses 50 / 5 = 10 px.
        if (lt.length > 1 && lt.endsWith(":")) r -= (last.right - last.left) / lt.length
        return inset(ws.minOf { it.left }, ws.minOf { it.top }, r, ws.maxOf { it.bottom })
    }

    /** A color is "colored" when its channels differ by 50 or more. */
    fun isColored(rgb: Int): Boolean {
        val r = rgb shr 16 and 255; val g = rgb shr 8 and 255; val b = rgb and 255
        return maxOf(r, g, b) - minOf(r, g, b) >= 50
    }

    /** Nearest palette color to a reading by circular hue distance. */
    fun nearest(rgb: Int, palette: IntArray = SpeakerColors.PALETTE): Int {
        val h = hue(rgb)
        return palette.minByOrNull {
            val d = abs(hue(it) - h)
            // Circular distance: hues 350 and 10 are 20 apart, not 340.
            minOf(d, 360f - d)
        } ?: palette[0]
    }

    fun hue(rgb: Int): Float {
        val r = rgb shr 16 and 255; val g = rgb shr 8 and 255; val b = rgb and 255
        val mx = maxOf(r, g, b); val mn = minOf(r, g, b)
        if (mx == mn) return 0f
        val d = (mx - mn).toFloat()
        val h = when (mx) {
            // The % 6 result can be negative; it is wrapped into 0..360 below.
            r -> 60f * (((g - b) / d) % 6f)
            g -> 60f * (((b - r) / d) + 2f)
            else -> 60f * (((r - g) / d) + 4f)
        }
        return if (h < 0f) h + 360f else h
    }

    /** Records one detection: its cost, and a vote for the nearest palette hue of [rgb]. */
    @Synchronized
    fun record(name: String, rgb: Int?, micros: Long) {
        // Cost is counted even when no color was read.
        samples++; sumMicros += micros; if (micros > maxMicros) maxMicros = micros
        if (rgb == null) return
        val v = seen.getOrPut(SpeakerColors.key(name)) { Votes() }
        val p = nearest(rgb)
        val n = (v.count[p] ?: 0) + 1
        v.count[p] = n
        v.sums.getOrPut(p) { LongArray(3) }.let {
            it[0] += (rgb shr 16 and 255); it[1] += (rgb shr 8 and 255); it[2] += (rgb and 255)
        }
        val cur = v.color
        if (cur == null) {
            val second = v.count.filterKeys { it != p }.values.maxOrNull() ?: 0
            // The first decision needs at least 2 votes and twice those of any other hue; 2
            // against 1 is enough.
            if (n >= 2 && n >= 2 * second) v.color = p
        } else if (p == cur) {
            v.rival = null; v.streak = 0
        } else {
            if (p == v.rival) v.streak++ else { v.rival = p; v.streak = 1 }
            // The ratio uses the challenger's total votes, not its streak; 6 against 2 switches at
            // once.
            if (v.streak >= SWITCH_STREAK || n >= SWITCH_RATIO * (v.count[cur] ?: 0)) {
                v.color = p; v.rival = null; v.streak = 0
            }
        }
        // Getting an existing key keeps its place in the LinkedHashMap, so the entry added first
        // is evicted, not the least recently used.
        if (seen.size > 200) seen.remove(seen.keys.first())
    }

    /**
     * The mean of all readings voting for the decided palette hue, or the hue itself when no
     * sums are known; null while undecided.
     */
    @Synchronized fun learned(name: String): Int? {
        val v = seen[SpeakerColors.key(name)] ?: return null
        val c = v.color ?: return null
        // The mean of the raw readings, not the palette entry they voted for.
        val s = v.sums[c]; val n = v.count[c] ?: 0
        return if (s != null && n > 0)
            (0xff shl 24) or ((s[0] / n).toInt() shl 16) or ((s[1] / n).toInt() shl 8) or (s[2] / n).toInt()
        else c
    }

    /** Whether the decided palette hue for [name] already has [SETTLED_VOTES] votes. */
    @Synchronized fun settled(name: String): Boolean {
        val v = seen[SpeakerColors.key(name)] ?: return false
        val c = v.color ?: return false
        return (v.count[c] ?: 0) >= SETTLED_VOTES
    }

    @Synchronized fun report(): String {
        val avg = if (samples > 0) sumMicros / samples else 0L
        val sb = StringBuilder("čtení barvy: $samples×, průměr $avg µs, nejdéle $maxMicros µs\n")
        seen.forEach { (k, v) ->
            sb.append(k).append(' ')
            sb.append(v.count.entries.sortedByDescending { it.value }
                .joinToString(", ") { SpeakerColors.hex(it.key) + " ×" + it.value })
            val p = profile[k]; val c = v.color
            if (c != null) sb.append("  → ").append(SpeakerColors.hex(c)).append(" (ve hře ")
                .append(learned(k)?.let { SpeakerColors.hex(it) } ?: "?").append(")")
            if (p != null && c != null && c != p)
                sb.append("  ← NESHODA: profil ").append(SpeakerColors.hex(p)).append(", ve hře ").append(SpeakerColors.hex(c))
            sb.append('\n')
        }
        return sb.toString().trimEnd()
    }

    @Synchronized fun reset() { seen.clear(); samples = 0; sumMicros = 0; maxMicros = 0 }

    private fun chromaSpan(c: Int): Int {
        val r = c shr 16 and 255; val g = c shr 8 and 255; val b = c and 255
        return maxOf(r, g, b) - minOf(r, g, b)
    }

    private fun med(top: List<Int>, shift: Int): Int =
        top.map { it shr shift and 255 }.sorted()[top.size / 2]
}
