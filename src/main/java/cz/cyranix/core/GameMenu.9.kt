package cz.cyranix.core

object GameMenu {

    val WATCH = listOf(
        floatArrayOf(0.00f, 0.10f, 0.47f, 0.41f)
    )

    fun controlLabels(
        controls: List<Triple<String, FloatArray, Boolean>>,
        texts: List<String>,
    ): List<MenuLabel> = controls.indices.mapNotNull { i ->
        val (_, r, left) = controls[i]
        // A blank or absent text skips its control, so labels stay indexed by the controls.
        val t = texts.getOrNull(i)?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
        // The choice's height; text slightly larger + a gap under the choice.
        val h = r[3] - r[1]
        val gap = h * 0.2f
        // For example, h = 0.05 gives a gap of 0.01, a text height of 0.0525 and a font size of
        // 43.
        val ty1 = r[3] + gap; val ty2 = ty1 + h * 1.05f
        if (left) MenuLabel(
            t, floatArrayOf(maxOf(0.28f, r[2] - 0.3f), ty1, r[2], ty2),
            Math.round(h * 1080 * 0.8f), right = true, maxChars = 40,
        )
        else MenuLabel(
            t, floatArrayOf(r[0], ty1, minOf(0.995f, r[0] + 0.3f), ty2),
            Math.round(h * 1080 * 0.8f), maxChars = 40,
        )
    }

    /**
     * Returns ((x, y), height) for a tab above the card, or null. For example, the rect [0.1, 0.5,
     * 0.3, 0.6] gives a height of min(0.24, 0.496) = 0.24 and a position of (0.094, 0.316).
     */
    fun tabPlace(rect: FloatArray?): Pair<Pair<Float, Float>, Float>? {
        if (rect == null || rect.size < 4 || rect[3] <= rect[1]) return null
        val cardH = rect[3] - rect[1]
        val bottom = rect[1] - 0.004f
        // A card at the top edge leaves no room above it, so nothing is placed.
        if (bottom <= 0.01f) return null
        val h = minOf(cardH * 2.4f, bottom)
        val cy = (bottom - h).coerceAtLeast(0f)
        return Pair((rect[0] - 0.006f).coerceAtLeast(0f) to (cy + h * 0.25f), h)
    }

    /**
     * Without a previous sample or with a size mismatch, this never reports a change.
     */
    fun watchChanged(prev: IntArray?, cur: IntArray, limit: Int = 35): Boolean =
        prev != null && prev.size == cur.size &&
            cur.indices.any { kotlin.math.abs(cur[it] - prev[it]) > limit }

    data class Tab(
        val name: String, val bright: Int, val left: Int, val top: Int, val right: Int, val bottom: Int,
        val peak: Int = -1,
    )

    /** Median gap between consecutive row tops (fraction of height), ignoring gaps far from the median. */
    internal fun rowStep(tops: List<Int>, h: Int): Float {
        val d = tops.sorted().zipWithNext { a, b -> b - a }.filter { it > 0 }.sorted()
        if (d.isEmpty() || h <= 0) return 0f
        val median = d[d.size / 2]
        /**
         * Gaps outside 0.6 to 1.6 times the median are dropped. For example, tops [0, 10, 20, 50,
         * 60] give a median of 10 and keep [10, 10, 10].
         */
        val real = d.filter { it >= median * 0.6f && it <= median * 1.6f }.ifEmpty { d }
        return real[real.size / 2].toFloat() / h
    }

    /** Index of the brightest row, or -1 when it isn't a clear winner: needs ≥2 rows and none
     *  negative, the brightest at least 130 and at least 40 above the second. */
    internal fun selected(bright: List<Int>): Int {
        if (bright.size < 2 || bright.any { it < 0 }) return -1
        val ranked = bright.sorted()
        val top = ranked.last(); val second = ranked[ranked.size - 2]
        return if (top >= 130 && top - second >= 40) bright.indexOf(top) else -1
    }

    /** True when the text has 2 to 40 letters and all of them are upper case. */
    internal fun isHeading(t: String): Boolean {
        val letters = t.filter { it.isLetter() }
        return letters.length in 2..40 && letters.all { it.isUpperCase() }
    }

    internal fun titleCase(t: String): String =
        t.lowercase().replaceFirstChar { it.uppercase() }
    internal fun stripIcon(t: String): String =
        t.trim().dropWhile { !it.isLetter() }.trim()

    /** Menu text: the selected item marked ("» "), then title and description.
     *  [kind] = "pause" → a vertical list; otherwise a horizontal row joined with " · ". */
    fun text(kind: String, items: List<String>, selected: Int, title: String?, description: String?): String {
        val list = (items.mapIndexed { i, it -> if (i == selected) "» $it" else it })
            .let { if (kind == "pause") it.joinToString("\n") else it.joinToString(" · ") }
        // When both the title and description are null, the narration line is omitted.
        val narration = listOfNotNull(title, description).joinToString(": ").ifEmpty { null }
        return listOfNotNull(list, narration).joinToString("\n")
    }
}
