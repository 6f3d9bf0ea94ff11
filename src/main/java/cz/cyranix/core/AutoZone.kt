/*
 * Learns a bottom screen zone from reported subtitle bounds given as fractions of screen height.
 * onSubtitle keeps recent lower-band samples, widens them into a zone, and returns true only when
 * the learned zone changes. onTick drops that zone after rescanAfterMs without subtitles, so
 * current falls back to SCAN.
 */
package cz.cyranix.core

class AutoZone(
    private val needSamples: Int = 2,
    private val rescanAfterMs: Long = 120_000
) {
    companion object {
        val SCAN = Zone(0.05f, 0.66f, 0.95f, 1.0f)
        // konfig
        const val MARGIN = 0.06f
        const val MIN_HEIGHT = 0.18f
        const val SPREAD = 0.15f
        const val LEARN_FROM = 0.68f   // ignoruj texty mimo dolni pas
        const val BOTTOM_TOP = 0.72f   // nejvyssi mozny horni okraj naucene zony
    }

    var learned: Zone? = null
        private set
    val current: Zone get() = learned ?: SCAN

    private val samples = ArrayDeque<Pair<Float, Float>>()
    private var lastSeen = 0L

    fun onSubtitle(top: Float, bottom: Float, now: Long): Boolean {
        lastSeen = now
        // Rejects bounds that are inverted, negative, or taller than 0.4.
        if (top < 0 || bottom <= top || bottom - top > 0.4f) return false
        val center = (top + bottom) / 2
        if (center < LEARN_FROM) return false
        // A center more than SPREAD from the sample average restarts collection.
        if (samples.isNotEmpty() && kotlin.math.abs(center - sampleCenter()) > SPREAD) samples.clear()
        samples.addLast(top to bottom)
        while (samples.size > 8) samples.removeFirst()
        if (samples.size < needSamples) return false
        val t = samples.minOf { it.first }
        val b = samples.maxOf { it.second }
        val zt = (t - MARGIN).let {
            // Pads too-thin spans around their center, e.g. t=0.82, b=0.86 gives 0.75, which is
            // then capped to 0.72.
            if (b + MARGIN - it < MIN_HEIGHT) (b + MARGIN + it) / 2 - MIN_HEIGHT / 2 else it
        }.coerceAtMost(BOTTOM_TOP).coerceAtLeast(SCAN.top)
        val z = Zone(SCAN.left, zt, SCAN.right, SCAN.bottom)
        val old = learned
        // Shifts under 0.03 on both edges count as no change.
        if (old != null && kotlin.math.abs(old.top - z.top) < 0.03f
            && kotlin.math.abs(old.bottom - z.bottom) < 0.03f) return false
        learned = z
        return true
    }

    fun onTick(now: Long): Boolean {
        // The first tick only starts the timer.
        if (lastSeen == 0L) { lastSeen = now; return false }
        if (learned != null && now - lastSeen > rescanAfterMs) {
            learned = null; samples.clear(); lastSeen = now; return true
        }
        return false
    }

    fun reset() { learned = null; samples.clear(); lastSeen = 0 }

    // prumerny stred ulozenych vzorku
    private fun sampleCenter(): Float =
        samples.map { (it.first + it.second) / 2 }.average().toFloat()
}
