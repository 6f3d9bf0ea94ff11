package cz.cyranix.core

import kotlin.math.abs
import kotlin.math.min

// Footer label layout, the dimmest-peak check and the control labels collected from menu lines.
object GameMenu {

    private val ICON_TOKEN = Regex("""^[\d\s@®©⑫⑭]*(?:(?:S\s*)?P|[IJFC])?\d{0,3}AL?$""")
    private val FOOTER_ICONS = mapOf(
        "confirm" to "X",
        "cancel" to "O",
        "tool" to "□",
        "extra" to "△",
        "back" to "⑬",
        "menu" to "⑭",
    )

    /**
     * Overlay labels for the footer button hints: one label per hint when the hints form a
     * vertical column (>= 3 rows), otherwise a single label with all hint texts joined,
     * placed right of the hints, or left of them on settings screens.
     */
    fun footerLabels(
        footer: List<Pair<String, FloatArray>>,
        texts: List<String>,
        settings: Boolean,
        fixedRight: Float = 0f,
    ): List<MenuLabel> {
        data class Hint(val text: String, val f: FloatArray, val icon: String?)
        // Hints pair with texts by index; a missing or blank text or a rectangle under 4 values
        // drops that hint, and an unknown key leaves the icon null.
        val hints = footer.indices.mapNotNull { idx -> texts.getOrNull(idx)?.takeIf { it.isNotBlank() }?.let { Hint(it, footer[idx].second, FOOTER_ICONS[footer[idx].first]) } }
            .filter { it.f.size >= 4 }
        if (hints.isEmpty()) return emptyList()
        // Median hint height (the upper one for even counts), e.g. heights 0.02, 0.03, 0.05 give
        // 0.03.
        val h = hints.map { it.f[3] - it.f[1] }.sorted()[hints.size / 2]
        val top = hints.minOf { it.f[1] }
        val bot = hints.maxOf { it.f[3] }
        // A new row starts when a top lies more than 0.8·h below the last row's top, e.g. h=0.03
        // and tops 0.80, 0.81, 0.85 give 2 rows.
        val rows = hints.map { it.f[1] }.sorted().fold(mutableListOf<Float>())
            { ys, y -> if (ys.isEmpty() || y - ys.last() > h * 0.8f) ys.add(y); ys }
        if (rows.size >= 3)
            // a vertical column (>= 3 rows): one label per hint, placed left of its glyph
            return hints.map { (t, f, icon) ->
                val r = f[0] - 0.012f
                MenuLabel(t, floatArrayOf(maxOf(0.3f, r - 0.4f), f[1] - h * 0.15f, r, f[3] + h * 0.15f),
                    Math.round(h * 1080 * 0.85f), true, false, 40, null, listOf(t to icon))
            }
        if (settings) {
            // settings screens: one text with all labels joined, left of the left-most hint
            val right = minOf(hints.minOf { it.f[0] } - 0.02f, 0.75f)
            return listOf(MenuLabel(hints.joinToString("   ") { it.text }, floatArrayOf(0.025f, top - h * 0.15f, right, bot + h * 0.15f),
                Math.round(h * 1080 * 0.85f), false, false, 40, null, hints.map { it.text to it.icon }))
        }
        // bottom footer: one label ending right of the right-most hint, above the hints.
        // fixedRight is used only when the measured right edge is already within 0.03 of it.
        val by = hints.maxBy { it.f[2] }
        // Widens by the icon (0.6·h) plus a quarter of the font size in screen widths, e.g. h=0.04
        // adds 0.024 + 0.0048.
        val r = by.f[2] + ((if (by.icon != null) h * 0.6f else 0f) + h * 0.85f * 0.25f * 1080f / 1920f)
        val right = min(0.998f, r)
        val rr = if (fixedRight > 0f && abs(right - fixedRight) <= 0.03f) fixedRight else right
        // The label box sits half a hint height above the hints and is 1.4·h tall.
        val b = top - h * 0.5f
        val t = b - h * 1.4f
        return listOf(MenuLabel(hints.joinToString("   ") { it.text }, floatArrayOf(maxOf(0.3f, rr - 0.6f), t, rr, b),
            Math.round(h * 1080 * 0.85f), true, false, 40, null, hints.map { it.text to it.icon }))
    }

    /** Index of the dimmest peak, or -1. Needs at least 3 peaks, all known (none negative),
     *  the second-dimmest at least 215 and at least 35 above the dimmest. */
    internal fun dimmest(peaks: List<Int>): Int {
        if (peaks.size < 3 || peaks.any { it < 0 }) return -1
        val sorted = peaks.sorted()
        // With duplicate dimmest values the first index wins, e.g. [250, 200, 240] gives 1 (240 ≥
        // 215, 40 ≥ 35).
        return if (sorted[1] >= 215 && sorted[1] - sorted[0] >= 35) peaks.indexOf(sorted[0]) else -1
    }

    /**
     * Control label lines of a controls screen: upper-case text lines in the central band,
     * each with its rectangle normalized to the screen size and whether it sits on the left.
     */
    internal fun controls(lines: List<MenuLine>, head: MenuLine?, w: Int, h: Int): List<Triple<String, FloatArray, Boolean>> {
        val lbls = lines.mapNotNull { ln ->
            if (ln === head || ln.top < h * 0.18f || ln.bottom > h * 0.82f || ln.left < w * 0.3f) return@mapNotNull null
            // the line's words (or the line as a single word), without icon tokens
            val segs = ln.words.ifEmpty { listOf(MenuWord(ln.text, ln.left, ln.top, ln.right, ln.bottom, ln.bright)) }
                .filter { !it.text.trim().matches(ICON_TOKEN) }
            if (segs.isEmpty()) return@mapNotNull null
            // one anchor for the whole row
            val shown = segs.joinToString(" ") { it.text }.trim()
            val letters = shown.filter { it.isLetter() }
            // at least two letters, none of them lower case
            if (letters.length < 2 || letters.any { it.isLowerCase() }) return@mapNotNull null
            val l = segs.minOf { it.left }.toFloat() / w
            val t = segs.minOf { it.top }.toFloat() / h
            val r = segs.maxOf { it.right }.toFloat() / w
            val b = segs.maxOf { it.bottom }.toFloat() / h
            // left lines end before 0.62; other lines must start at 0.72 or further right
            Triple(shown, floatArrayOf(l, t, r, b), r < 0.62f).let { t3 -> if (t3.third || l >= 0.72f) t3 else null }
        }
        // kept only when at least one side has >= 3 rows
        if (lbls.count { it.third } >= 3 || lbls.count { !it.third } >= 3)
            // Top to bottom by normalized top edge.
            return lbls.sortedBy { it.second[1] }
        return emptyList()
    }
}
