package cz.cyranix.core

object GameMenu {

    // Top-left list = the pause menu, recognized and ordered by the game's known pause entries.
    private fun pause(lines: List<MenuLine>, w: Int, h: Int, spec: MenuSpec): MenuView? {
        val cand = lines.filter { it.left < w * 0.25f && it.top > h * 0.15f && it.top < h * 0.70f }
        // Each key counts once; a repeated label keeps its first line in input order, and the list
        // is then sorted top to bottom.
        val hits = cand.mapNotNull { ln -> spec.pauseKeys[TextLogic.simplify(stripIcon(ln.text))]?.let { it to ln } }
            .distinctBy { it.first }
            .sortedBy { it.second.top }
        // Fewer than three distinct known entries is not treated as the pause menu.
        if (hits.size < 3) return null
        val labels = hits.map { it.first }
        val sel = selected(hits.map { it.second.bright })
        // The anchor sits 3% of the width right of the widest label, clamped to 0.3–0.6. For
        // example, a right edge of 400 on a width of 1000 gives 0.43.
        val xFrac = ((hits.maxOf { it.second.right } / w.toFloat()) + 0.03f).coerceAtLeast(0.3f)
        val yFrac = hits.first().second.top / h.toFloat()
        val tops = hits.map { it.second.top }
        val regions = hits.map { a -> pauseRect(a.second, w, h) }
        val labRects = hits.map { a -> intArrayOf(a.second.left, a.second.top, a.second.right, a.second.bottom) }
        val batched = sidePanel(lines, w, h, spec)
        return MenuView("pause", labels, sel, tops = tops, regions = regions, anchor = Pair(xFrac.coerceAtMost(0.6f), yFrac),
            rowStep = rowStep(tops, h), footer = footer(lines, w, h), labelRects = labRects, batched = batched)
    }

    // Sub-menu list, only when the spec defines sub-menus: matched by sub-menu keys, with an optional heading above it.
    private fun subMenu(lines: List<MenuLine>, w: Int, h: Int, spec: MenuSpec): MenuView? {
        val sk = spec.subKeys
        if (spec.sub.isEmpty()) return null
        val cand = lines.filter { it.left < w * 0.25f && it.top > h * 0.12f && it.top < h * 0.70f }
        val hits = cand.mapNotNull { ln -> sk[TextLogic.simplify(stripIcon(ln.text))]?.let { it to ln } }
            .distinctBy { it.first }.sortedBy { it.second.top }
        if (hits.size < 2) return null
        val firstTop = hits.first().second.top
        // The heading must sit far left, above the first entry and within the top 15%. The topmost
        // such line wins.
        val head: MenuLine? = lines.filter { it.left < w * 0.1f && it.top < firstTop && it.top < h * 0.15f && isHeading(it.text) }.minByOrNull { it.top }
        // Two matched entries suffice only when a heading was found; otherwise at least three are
        // needed.
        if (head == null && hits.size < 3) return null
        val labels = hits.map { it.first }
        val sel = selected(hits.map { it.second.bright })
        val tops = hits.map { it.second.top }
        val anchor = Pair((hits.maxOf { it.second.right } / w.toFloat() + 0.03f).coerceAtLeast(0.3f).coerceAtMost(0.6f), firstTop / h.toFloat())
        val regions = hits.map { a -> pauseRect(a.second, w, h) }
        val heading = head?.let { h0 -> h0.text.trim() to frac(h0, w, h) }
        return MenuView("pause", labels, sel, tops = tops, regions = regions, anchor = anchor,
            rowStep = rowStep(tops, h), footer = footer(lines, w, h), heading = heading)
    }

    private fun frac(l: MenuLine, w: Int, h: Int) = floatArrayOf(l.left / w.toFloat(), l.top / h.toFloat(), l.right / w.toFloat(), l.bottom / h.toFloat())
}
