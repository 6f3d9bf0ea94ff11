package cz.cyranix.core

object GameMenu {
    private const val headHeightFactor = 0.95f
    private const val headGapPx = 0.015f
    private const val headSpanPx = 0.45f
    private const val tabRowGapFactor = 1.15f
    private const val tabRowHeightFactor = 0.95f
    private const val mainLabelHeightFactor = 1.15f
    private const val tableGapPx = 0.006f
    private const val tableHeightFactor = 1.05f
    private const val pauseLabelHeightFactor = 1.4f
    private const val sideLabelHeightFactor = 1.15f
    private const val tabRowBand = 0.06f

    internal fun steady(old: FloatArray?, new: FloatArray): FloatArray {
        if (old == null || old.size < 4 || new.size < 4) return new
        val oldH = old[3] - old[1]
        val tolY = oldH * 0.35f
        // Keep the old rect when horizontal edges moved at most 0.012 and vertical edges at most
        // 35% of the old height. For example, an old height of 0.04 allows 0.014 of vertical
        // drift, so labels don't jitter between frames.
        val ok = kotlin.math.abs(new[0] - old[0]) <= 0.012f &&
            kotlin.math.abs(new[2] - old[2]) <= 0.012f &&
            kotlin.math.abs(new[1] - old[1]) <= tolY &&
            kotlin.math.abs(new[3] - old[3]) <= tolY
        return if (ok) old else new
    }

    internal fun steadyAll(
        old: List<Pair<String, FloatArray>>,
        new: List<Pair<String, FloatArray>>,
    ): List<Pair<String, FloatArray>> {
        // Rects are matched by their string key, using its first occurrence in old. A key that is
        // new this frame keeps its new rect.
        return new.map { (s, r) -> s to steady(old.firstOrNull { it.first == s }?.second, r) }
    }

    internal fun itemHeight(rects: List<FloatArray>): Float {
        val hs = rects.filter { it.size >= 4 && it[3] > it[1] }.map { it[3] - it[1] }.sorted()
        // Upper median of the valid heights: with four heights it takes index 2. It returns 0 when
        // no rect is valid.
        return hs.getOrNull(hs.size / 2) ?: 0f
    }

    fun headLabel(
        head: Pair<String, FloatArray>?,
        text: String?,
        bg: Int,
    ): MenuLabel? {
        val r = head?.second ?: return null
        if (text.isNullOrBlank() || r.size < 4 || r[3] <= r[1]) return null
        val h = r[3] - r[1]
        return MenuLabel(
            text = text,
            region = floatArrayOf(
                r[2] + headGapPx,
                r[1] - h * 0.15f,
                minOf(1f, r[2] + headSpanPx),
                r[3] + h * 0.15f,
            ),
            pixelHeight = Math.round(h * 1080 * headHeightFactor),
            bg = bg,
        )
    }

    fun tabLabel(rect: FloatArray?, text: String?): MenuLabel? {
        if (text.isNullOrBlank() || rect == null || rect.size < 4 || rect[3] <= rect[1]) return null
        val h = rect[3] - rect[1]
        // Place the label above the tab when it sits near the top edge and there is room, otherwise below it.
        val aboveFits = rect[1] < tabRowBand && rect[1] >= h * 1.3f
        if (aboveFits) {
            val bottom = rect[1] - h * 0.1f
            // Clamped so the label never starts above the frame edge.
            val top = maxOf(0.002f, bottom - h * tabRowGapFactor)
            return MenuLabel(
                text = text,
                region = floatArrayOf(
                    (rect[0] - 0.004f).coerceAtLeast(0f),
                    top,
                    minOf(1f, rect[0] + 0.4f),
                    bottom,
                ),
                pixelHeight = Math.round((bottom - top) * 1080 * 0.85f),
                bg = 40,
            )
        }
        val top = rect[3] + h * 0.45f
        return MenuLabel(
            text = text,
            region = floatArrayOf(
                (rect[0] - 0.004f).coerceAtLeast(0f),
                top,
                minOf(1f, rect[0] + 0.4f),
                top + h * 1.25f,
            ),
            pixelHeight = Math.round(h * 1080 * tabRowHeightFactor),
            selected = true,
            bg = 100,
        )
    }

    fun pauseLabels(v: MenuView, texts: List<String>): List<MenuLabel> {
        val ok = v.items.indices.filter {
            val r = v.rects.getOrNull(it)
            // Only items whose left edge is under 0.232 get a label.
            r != null && r.size >= 4 && r[3] > r[1] && r[0] < 0.232f
        }
        if (ok.isEmpty()) return emptyList()
        // A positive itemLine takes priority over the measured median height.
        val rowH = v.itemLine.takeIf { it > 0f } ?: itemHeight(ok.map { v.rects[it] })
        val px = Math.round(rowH * 1080 * mainLabelHeightFactor)
        // The rightmost left edge, plus a gap, plus the label's pixel height converted to a
        // 1920-wide fraction. For example, rowH 0.03 gives px 37, and 37 × 1.4 / 1920 ≈ 0.027.
        val leftEdge = ok.maxOf { v.rects[it][0] } + tableGapPx + px * pauseLabelHeightFactor / 1920f
        return ok.mapNotNull { i ->
            val r = v.rects[i]
            // Texts are indexed by item position, and blank or absent texts yield no label.
            val t = texts.getOrNull(i)?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            val cy = (r[1] + r[3]) / 2f
            MenuLabel(
                text = t,
                region = floatArrayOf(leftEdge, cy - rowH * 0.6f, 0.262f, cy + rowH * 0.6f),
                pixelHeight = px,
            )
        }
    }

    fun photoLabels(v: MenuView, texts: List<String>): List<MenuLabel> {
        val ok = v.items.indices.filter {
            val r = v.rects.getOrNull(it)
            r != null && r.size >= 4 && r[3] > r[1]
        }
        if (ok.isEmpty()) return emptyList()
        val rowH = v.itemLine.takeIf { it > 0f } ?: itemHeight(ok.map { v.rects[it] })
        return ok.mapNotNull { i ->
            val r = v.rects[i]
            val t = texts.getOrNull(i)?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            val cy = (r[1] + r[3]) / 2f
            MenuLabel(
                text = t,
                region = floatArrayOf(0.296f, cy - rowH * 0.65f, 0.62f, cy + rowH * 0.65f),
                pixelHeight = Math.round(rowH * 1080 * tableHeightFactor),
                selected = i == v.selected,
                bg = if (i == v.selected) 100 else 40,
            )
        }
    }

    fun sideLabels(
        side: List<Pair<String, FloatArray>>,
        texts: List<String>,
        bg: Int = 0,
        selected: Int = -1,
    ): List<MenuLabel> {
        if (side.isEmpty()) return emptyList()
        // Every label shares the upper-median side height, so rows stay uniform.
        val hgt = side.map { (it.second[3] - it.second[1]) }.sorted()[side.size / 2]
        return side.mapIndexedNotNull { i, (_, b) ->
            val t = texts.getOrNull(i)?.takeIf { it.isNotBlank() } ?: return@mapIndexedNotNull null
            val cy = (b[1] + b[3]) / 2f
            MenuLabel(
                text = t,
                region = floatArrayOf(0.35f, cy - hgt * 0.6f, b[0] - 0.012f, cy + hgt * 0.6f),
                pixelHeight = Math.round(hgt * 1080 * sideLabelHeightFactor),
                boxed = true,
                selected = i == selected,
                bg = if (i == selected) 100 else bg,
            )
        }
    }
}
