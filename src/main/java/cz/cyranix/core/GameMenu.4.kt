package cz.cyranix.core

import kotlin.math.max

object GameMenu {

    // Settings screen: collects the tabs from the top band of the lines, finds the heading and
    // description, the option list and the controls, and returns them as one MenuView.
    private fun settings(lines: List<MenuLine>, w: Int, h: Int, spec: MenuSpec, desc: Boolean, brightAt: ((Int, Int) -> IntArray?)?): MenuView? {
        val tabs = ArrayList<Tab>()
        // Tabs come only from lines in the top 12% of the screen, read left to right. A name seen
        // twice keeps its first occurrence.
        for (l in lines.filter { it.top < h * 0.12f }.sortedBy { it.left }) {
            for (t in splitTabs(l, spec)) if (tabs.none { it.name == t.name }) tabs.add(t)
        }
        // In description mode, fewer than three tabs means this is not a settings screen.
        if (desc && tabs.size < 3) return null
        // Locate the highlight bar - a long white run in the tab band - and take the tab it marks,
        // adding it when the tab row lacks it.
        var barTab: String? = null
        if (brightAt != null && tabs.isNotEmpty()) {
            val ty0 = tabs.minOf { it.top }
            val ty1 = tabs.maxOf { it.bottom }
            val band = max(3, ty1 - ty0)
            // The band is at least 3 px tall and is padded by 30% above and below. For example,
            // tabs spanning y 40..60 give band 20, so rows 34..67 are sampled.
            val rows = brightAt(ty0 - Math.round(band * 0.3f), ty1 + Math.round(band * 0.3f) + 1)
            val run = if (rows != null) pickRun(whiteRuns(rows, band, band), tabs) else null
            if (run != null) {
                barTab = tabByRun(tabs, run, spec)
                if (barTab != null && tabs.none { it.name == barTab }) {
                    // A tab added from the bar takes its horizontal extent from the run and has
                    // brightness 250. Re-sorting keeps the tab order left to right.
                    tabs.add(Tab(barTab, 250, run.first, ty0, run.second, ty1))
                    tabs.sortBy { it.left }
                }
            }
        }
        // The heading is the first heading-like line of the upper right-hand column.
        val head = lines.filter { it.left > w * 0.5f && it.top > h * 0.05f && it.top < h * 0.5f }.sortedBy { it.top }.firstOrNull { isHeading(it.text) }
        if (!desc && head == null) return null
        var text: String? = null
        var descBox: FloatArray? = null
        var dLine = 0f
        var titleBox: FloatArray? = null
        // Option list at the tail of the description body.
        var opts = emptyList<String>()
        var optBox: FloatArray? = null
        var optLine = 0f
        if (head != null) {
          val th = max(1, head.bottom - head.top)
          val dbody0 = descBody(head, lines, w, h)
          if (!desc && dbody0.isEmpty()) return null
          val ls = listTail(dbody0, w)
          if (ls.isNotEmpty()) {
            opts = ls.map { it.text.trim() }
            val st = ls.zipWithNext { a, b -> b.top - a.top }.sorted()
            // The median gap between option tops is the line height. A single option falls back to
            // its own height.
            optLine = (st.getOrNull(st.size / 2) ?: (ls[0].bottom - ls[0].top)).toFloat() / h
            // The box starts just right of the widest option, runs to the right edge and is padded
            // a quarter line above and below.
            optBox = floatArrayOf(ls.maxOf { it.right }.toFloat() / w + 0.015f,
                ls.first().top.toFloat() / h - optLine * 0.25f, 0.99f, ls.last().bottom.toFloat() / h + optLine * 0.25f)
          }
          // The option lines are dropped so the description text excludes them.
          val dbody = dbody0.dropLast(ls.size)
          text = dbody.joinToString(" ") { it.text }.replace(Regex("\\s+"), " ").trim().ifEmpty { null }
          descBox = descPlace(head, dbody, lines, w, h)
          dLine = (dbody.map { it.bottom - it.top }.sorted().getOrNull(dbody.size / 2) ?: th).toFloat() / h
          titleBox = titlePlace(head, lines, descBox, w, h)
        }
        val cx = if (head != null) head.left.toFloat() / w else 0.55f
        val topBar = tabs.isNotEmpty() && tabs.minOf { it.top } < h * 0.06f
        // The bar's tab wins; with the tabs in a top bar the selection is the dimmest tab,
        // otherwise it is judged by brightness.
        val sel = barTab?.let { p -> tabs.indexOfFirst { it.name == p }.takeIf { it >= 0 } }
            ?: (if (topBar) dimmest(tabs.map { it.peak }) else -1).takeIf { it >= 0 }
            ?: selected(tabs.map { it.bright })
        val selName = tabs.getOrNull(sel)?.name
        // Without a heading on the Brief page, the description is the lettered text of the right-hand column.
        if (head == null && selName == "Brief") {
            val dbody = lines.filter { it.left > w * 0.4f && it.top > h * 0.07f && it.top < h * 0.85f && it.text.count { c -> c.isLetter() } >= 3 }.sortedBy { it.top }
            if (dbody.isNotEmpty()) {
                text = dbody.joinToString(" ") { it.text }.replace(Regex("\\s+"), " ").trim()
                descBox = descPlace(dbody.first(), dbody.drop(1), lines, w, h)
                dLine = dbody.map { it.bottom - it.top }.sorted()[dbody.size / 2].toFloat() / h
            }
        }
        val cont = if (selName == "Control Scheme") controls(lines, head, w, h) else emptyList()
        // A tab with negative brightness gets an empty label. The bottom is kept at least 1 px
        // below the top so every box has height.
        return MenuView("settings", tabs.map { it.name }, sel, head?.text?.trim()?.let { titleCase(it) }, text, tabs.map { it.left },
            cx to 0.34f, labels = tabs.map { t -> if (t.bright < 0) floatArrayOf() else floatArrayOf(t.left.toFloat() / w, t.top.toFloat() / h, t.right.toFloat() / w, max(t.bottom, t.top + 1).toFloat() / h) }, descBox = descBox, descLine = dLine, titleBox = titleBox, titleLine = if (head != null) (head.bottom - head.top).toFloat() / h else 0f,
            options = opts, optsBox = optBox, optsLine = optLine, footer = footer(lines, w, h), controls = cont)
    }

}
