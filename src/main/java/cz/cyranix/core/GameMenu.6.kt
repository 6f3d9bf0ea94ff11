package cz.cyranix.core

import kotlin.math.abs
import kotlin.math.max

/**
 * Reads the game's menu: the tab rows, the pause and mission gates and the side panel.
 */
object GameMenu {

    val PAUSE_GATE: List<FloatArray>

    val MISSION_GATE: List<FloatArray>

    /** Matches a chapter plate's title; group 1 is the chapter. */
    private val CHAPTER: Regex

    /** Splits a menu line into the tabs it names, using its word boxes where it has them. */
    internal fun splitTabs(l: MenuLine, spec: MenuSpec): List<Tab> {
        // Blank word boxes are dropped so each remaining box lines up by index with its word; with
        // none left, the words come from splitting the line's text and no boxes are used.
        val boxes = l.words.filter { it.text.isNotBlank() }.ifEmpty { null }
        val words = boxes?.map { it.text.trim() }
            ?: l.text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }

        val out = mutableListOf<Tab>()
        var i = 0
        while (i < words.size) {
            // Tab keys span up to three words; the longest match wins.
            var hit: String? = null
            var len = 0
            for (n in 3 downTo 1) {
                if (i + n > words.size) continue
                // Joined words are simplified before lookup, so the tab keys must be stored in
                // simplified form.
                spec.tabKeys[TextLogic.simplify(words.subList(i, i + n).joinToString(" "))]?.let {
                    hit = it
                    len = n
                }
                if (hit != null) break
            }
            val key = hit
            if (key != null) {
                val ws = boxes?.subList(i, i + len)
                out += if (ws != null) Tab(
                    key, ws.sumOf { it.bright } / ws.size,
                    ws.minOf { it.left }, ws.minOf { it.top },
                    ws.maxOf { it.right }, ws.maxOf { it.bottom },
                    // A negative peak on any word makes the tab's peak -1.
                    if (ws.any { it.peak < 0 }) -1 else ws.sumOf { it.peak } / ws.size,
                ) else Tab(key, l.bright, l.left, l.top, l.right, l.bottom)
                // Skipping every matched word keeps one word from counting toward two tabs.
                i += len
            } else i++
        }
        // Without word boxes the line's brightness can't be told apart per tab.
        return if (out.size > 1 && boxes == null) out.map { it.copy(bright = -1) } else out
    }

    /**
     * True when one sample stands well above a low, flat floor: the brightest
     * reaches 150, the samples not next to it stay at most 110 within a spread
     * of 25, and the gap between them is at least 90.
     */
    fun pauseGate(v: IntArray): Boolean {
        if (v.size < 8) return false
        val m = v.indices.maxByOrNull { v[it] } ?: return false
        if (v[m] < 150) return false
        // The peak's immediate neighbours are left out so a peak spread over adjacent samples is
        // not read as floor. With 8 samples and the peak at an end, 6 remain; with it inside, only
        // 5 remain and the gate fails.
        val rest = v.indices.filter { abs(it - m) > 1 }.map { v[it] }
        if (rest.size < 6 || rest.max() > 110 || rest.max() - rest.min() > 25) return false
        return v[m] - rest.max() >= 90
    }

    /**
     * True when the left samples are low and flat and the right ones have one
     * sample of at least 150 standing 70 or more above the rest.
     */
    fun missionGate(right: IntArray, left: IntArray): Boolean {
        if (right.size < 6 || left.size < 8) return false
        if (left.max() > 110 || left.max() - left.min() > 25) return false
        val m = right.indices.maxByOrNull { right[it] } ?: return false
        if (right[m] < 150) return false
        // As with the pause gate, a peak inside 6 samples leaves 3, below the 4 required.
        val rest = right.indices.filter { abs(it - m) > 1 }.map { right[it] }
        if (rest.size < 4 || rest.max() > 120 || right[m] - rest.max() < 70) return false
        return true
    }

    /**
     * For each side-panel line, the strip just left of it as frame fractions,
     * or an empty array for chapter titles and strips too narrow to use.
     */
    fun sideRects(side: List<Pair<String, FloatArray>>): List<FloatArray> =
        side.map { (t, b) ->
            val l = max(0.765f, b[0] - 0.07f)
            // Example: a box starting at 0.80 gives a strip from 0.765 to 0.785, which is just
            // wide enough; one starting at 0.79 gives 0.01 and is dropped.
            val r = b[0] - 0.015f
            if (chapter(t) == null && b.size >= 4 && !(r - l < 0.02f)) floatArrayOf(l, b[1], r, b[3])
            else FloatArray(0)
        }

    /** The chapter named by a chapter plate's title, or null. */
    fun chapter(t: String): String? =
        CHAPTER.find(t.trim())?.groupValues?.get(1)

    /**
     * Lines in the upper right of the frame that are a chapter title or a known
     * word, at most eight, with their boxes as fractions of the frame.
     */
    internal fun sidePanel(lines: List<MenuLine>, w: Int, h: Int, spec: MenuSpec): List<Pair<String, FloatArray>> =
        lines
            .filter { it.left > w * 0.60f && it.top > h * 0.04f && it.bottom < h * 0.50f }
            .filter { chapter(it.text) != null || spec.word(Lang.CS, it.text.trim()) != null }
            .sortedBy { it.top }
            .take(8)
            .map { l ->
                l.text.trim() to floatArrayOf(
                    l.left.toFloat() / w, l.top.toFloat() / h,
                    l.right.toFloat() / w, l.bottom.toFloat() / h,
                )
            }
}
