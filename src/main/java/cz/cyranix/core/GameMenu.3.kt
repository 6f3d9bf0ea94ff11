package cz.cyranix.core

object GameMenu {
    /**
     * Strips a trailing value such as " +12.5%" or " 30°" so only the label remains.
     */
    private val PHOTO_VALUE = Regex("""\s+[-+]?[0-9][0-9.,]*\s*[%°]?$""")

    private fun photo(lines: List<MenuLine>, w: Int, h: Int, spec: MenuSpec): MenuView? {
        // The photo menu is recognised by its heading at the top left.
        if (spec.photoHeads.isEmpty()) return null
        val head = lines.filter { it.left < w * 0.08f && it.top < h * 0.20f }
            .firstOrNull { TextLogic.simplify(it.text) in spec.photoHeadKeys } ?: return null
        // At least 1, so a zero-height heading still gives a usable line height.
        val lineH = (head.bottom - head.top).coerceAtLeast(1)
        val left = lines.filter { it.top > head.bottom && it.top < h * 0.75f && it.left < w * 0.15f && it.right < w * 0.40f }
            .sortedBy { it.top }
        // The first left line ending in a period or having four or more words starts the
        // description; menu rows must lie above it.
        val desc = left.firstOrNull { l ->
            val t = l.text.trim()
            t.endsWith(".") || t.split(Regex("""\s+""")).size >= 4
        }
        val rows = left.filter { l ->
            val t = l.text.trim()
            (desc == null || l.top < desc.top) && l.left < w * 0.08f &&
                    l.text.count { it.isLetter() } >= 2 &&
                    !t.endsWith(".") && t.split(Regex("""\s+""")).size <= 4
        }.map { it to PHOTO_VALUE.replace(it.text.trim(), "").trim() }
            .filter { (_, lab) -> lab.count { it.isLetter() } >= 2 }
            .distinctBy { (_, lab) -> lab.lowercase() }
        val btns = lines.filter { it.left > w * 0.70f && it.top > h * 0.5f }.mapNotNull { l ->
            val ww = l.words.filter { wd -> wd.text.any { it.isLetter() } }.map { it.text }
                .ifEmpty { l.text.trim().split(Regex("""\s+""")) }
            var kk: String? = null
            // Longest prefix first, up to three words, so a multi-word key wins over its first
            // word. A key of four or more characters also matches text that extends it by at most
            // two characters.
            for (n in minOf(3, ww.size) downTo 1) {
                val k = TextLogic.simplify(ww.take(n).joinToString(" "))
                if (k in spec.photoButtonKeys ||
                    spec.photoButtonKeys.keys.any { it.length >= 4 && k.startsWith(it) && k.length - it.length <= 2 }) {
                    kk = k; break
                }
            }
            val key = kk ?: return@mapNotNull null
            // This first() cannot throw, because kk was only set when an exact or the same prefix
            // match held.
            val canon = spec.photoButtonKeys[key] ?: spec.photoButtonKeys.entries.first {
                it.key.length >= 4 && key.startsWith(it.key) && key.length - it.key.length <= 2
            }.value
            canon to l
        }.distinctBy { it.first }.sortedBy { it.first }
        // Needs two rows, or one row plus a button or description panel; otherwise this is not
        // taken as the photo menu.
        if (rows.size < 2 && (rows.isEmpty() || (btns.isEmpty() && desc == null))) return null

        // Description panel.
        var descText: String? = null; var descBox: FloatArray? = null
        if (desc != null) {
            // The description line itself passes this filter, so the maxOf calls below never see
            // an empty list.
            val below = left.filter { it.top >= desc.top && it.top - desc.bottom < lineH * 3 && it.left < w * 0.15f }
            descText = below.joinToString(" ") { it.text.trim() }
            descBox = floatArrayOf((desc.left.toFloat() / w - 0.006f).coerceAtLeast(0f), below.maxOf { it.bottom } / h.toFloat() + 0.012f,
                0.45f, (below.maxOf { it.bottom } / h.toFloat() + 0.20f).coerceAtMost(0.88f))
        }
        return MenuView(
            kind = "photo",
            items = rows.map { it.second }, selected = selected(rows.map { it.first.bright }),
            itemTops = rows.map { it.first.top },
            rowAnchor = rows.firstOrNull()?.let { 0.296f to it.first.top.toFloat() / h },
            rowStep = rowStep(rows.map { it.first.top }, h),
            pauseRects = rows.map { pauseRect(it.first, w, h) },
            descBoxHeight = if (desc != null) (desc.bottom - desc.top).toFloat() / h else 0f,
            buttons = btns.map { (k, l) ->
                // Rect over the matched words only, not the whole line.
                val ww = l.words.filter { wd -> wd.text.any { it.isLetter() } }
                    .take(k.split(' ').size)
                k to (if (ww.isNotEmpty())
                    floatArrayOf(ww.minOf { it.left }.toFloat() / w, ww.minOf { it.top }.toFloat() / h,
                        ww.maxOf { it.right }.toFloat() / w, ww.maxOf { it.bottom }.toFloat() / h)
                else frac(l, w, h))
            },
            head = head.text.trim() to frac(head, w, h),
            descText = descText, descRectF = descBox,
        )
    }

    internal fun pauseRect(l: MenuLine, w: Int, h: Int): FloatArray {
        // With right=150 and w=1000, x1=0.16 fits, giving [0.16, top, 0.21, bot]; with right=500
        // the label's box is used.
        val x1 = l.right.toFloat() / w + 0.01f
        val top = l.top.toFloat() / h
        // Keeps the box at least one pixel tall.
        val bot = l.bottom.coerceAtLeast(l.top + 1).toFloat() / h
        // Sample just right of the label when that fits left of 0.25 of the width;
        // otherwise use the label's own box.
        return if (x1 + 0.03f <= 0.25f) floatArrayOf(x1, top, (x1 + 0.05f).coerceAtMost(0.25f), bot)
        else floatArrayOf(l.left.toFloat() / w, top, l.right.toFloat() / w, bot)
    }
}
