package cz.cyranix.core

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Generic reading of what a game shows on screen. Knows nothing about any particular title.
 */
object GameMenu {

    /** Below this there are too few real items to be a menu at all. */
    const val MIN_ITEMS = 3

    /** Mark put in front of a menu row. */
    const val MARK = "» "

    // A trailing number (with optional % or °) at the end of a row.
    /**
     * Strips a trailing value such as " +12.5%" or " 30°" so only the label remains.
     */
    private val PHOTO_VALUE = Regex("""\s+[-+]?[0-9][0-9.,]*\s*[%°]?$""")

    /** Labels of the button hints in the footer. */
    private val FOOTER = listOf(
        "RESTORE ALL", "RESTORE DEFAULT", "RESTORE DEFAULTS",
        "BACK", "SELECT", "CONFIRM", "CANCEL", "APPLY", "RESET", "EXIT", "DELETE", "CHANGE",
        "PAUSE PREVIEW", "RESUME PREVIEW", "PHOTO STUDIO", "RECENTER",
        "2D VIEW", "3D VIEW", "ADD MARKER", "REMOVE MARKER",
        "SET DESTINATION", "REMOVE DESTINATION",
    )

    /**
     * If two labels simplify to the same key, associateBy keeps the later label.
     */
    private val FOOTER_KEYS = FOOTER.associateBy { TextLogic.simplify(it) }

    /** Button icon shown next to each footer label. */
    private val FOOTER_ICONS = mapOf(
        "SELECT" to "x", "CONFIRM" to "x",
        "BACK" to "o", "CANCEL" to "o", "EXIT" to "o",
        "RESTORE ALL" to "t",
        "RESTORE DEFAULT" to "s", "RESTORE DEFAULTS" to "s",
        "PAUSE PREVIEW" to "R3", "RESUME PREVIEW" to "R3",
        "PHOTO STUDIO" to "s",
        "RECENTER" to "L3",
        "2D VIEW" to "R3", "3D VIEW" to "R3",
        "ADD MARKER" to "s", "REMOVE MARKER" to "s",
        "SET DESTINATION" to "x", "REMOVE DESTINATION" to "x",
    )

    // Layout boundaries, measured as fractions of the screen.
    /** Bottom of the band where menu rows live. */
    const val BODY_BOTTOM = 0.85f
    /** Descriptions reach down to here, still above the hint row. */
    const val DESC_BOTTOM = 0.88f

    // 16 rows of the pause menu, 0.17–0.25 in x.
    val PAUSE_GATE = (0 until 16).map { i ->
        val y = 0.18f + i * 0.03f
        // Rows are 0.022 tall on a 0.03 pitch. The last one spans 0.63 to 0.652.
        floatArrayOf(0.17f, y, 0.25f, y + 0.022f)
    }

    // 9 rows of the side mission panel, 0.775–0.835 in x.
    val MISSION_GATE = (0 until 9).map { i ->
        val y = 0.20f + i * 0.03f
        floatArrayOf(0.775f, y, 0.835f, y + 0.022f)
    }

    /** Matches a chapter plate's title; group 1 is the chapter. */
    private val CHAPTER = Regex("""^chapter\s+(\d{1,2})$""", RegexOption.IGNORE_CASE)

    /** Right edge of the pause bar. */
    const val PAUSE_BAR_RIGHT = 0.262f
    /** Background level of the settings screen. */
    const val SETTINGS_BG = 40
    /** Highlight colour, the ARGB form of [TINT_HEX]. */
    const val TINT = -7542
    /**
     * This must stay the RGB part of TINT, which is opaque 0xFFFFE28A.
     */
    const val TINT_HEX = "#FFE28A"
    /** "Steadying hands" sits at 0.005..0.02, the other finger hint never gets there. */
    const val STEADY_X = 0.012f
    const val STEADY_Y = 0.35f
    /** Photo room: labels run to 0.296, the steadying hint starts at 0.325. */
    const val PHOTO_COL = 0.296f
    /** Font scale of the pause menu. */
    const val PAUSE_FONT = 1.15f
    /** Left edge of the footer. */
    const val FOOTER_LEFT = 0.025f
    /** Font scale of the footer labels. */
    const val FOOTER_FONT = 0.85f
    const val FOOTER_TOLERANCE = 0.03f
    /** Height of the top bar. */
    const val TOP_BAR = 0.06f

    /** A token that is only a button glyph, not text. */
    private val ICON_TOKEN = Regex("""^[(\[]?(?:[LR][123]?|[OX0©®]|[^\p{L}]+)[)\]]?$""")

    /** 20 rows on the left half of the screen. */
    val WATCH = (0 until 20).map { i ->
        val y = 0.15f + i * 0.035f
        // The last row spans 0.815 to 0.845, just above BODY_BOTTOM.
        floatArrayOf(0.02f, y, 0.48f, y + 0.03f)
    }

    /**
     * Reads which menu the lines show, or null. [bar], when given, is passed on to the
     * settings reading.
     */
    fun read(
        lines: List<MenuLine>, w: Int, h: Int, spec: MenuSpec,
        inSettings: Boolean = false,
        bar: ((Int, Int) -> IntArray)? = null,
    ): MenuView? {
        if (w <= 0 || h <= 0) return null
        // Order matters because the first reading that is not null wins. Settings is tried with
        // the bar before photo, and again without it only when the caller says it is on that
        // screen.
        return pause(lines, w, h, spec)
            ?: subMenu(lines, w, h, spec)
            ?: settings(lines, w, h, spec, bar = bar)
            ?: photo(lines, w, h, spec)
            // Only when the caller knows it is on the settings screen.
            ?: if (inSettings) settings(lines, w, h, spec, false) else null
    }

    /**
     * Bright runs of the bar, tolerating short dark notches between them.
     */
    internal fun whiteRuns(bar: IntArray, minWidth: Int, maxGap: Int = 1): List<Pair<Int, Int>> {
        // Fewer than 8 samples give too little to judge a median, so no runs are reported.
        if (bar.size < 8) return emptyList()
        val med = bar.sorted()[bar.size / 2]
        // The brightness cut sits 70 above the median but never below 190. A median of 150 gives
        // 220, and a median of 40 gives 190.
        val limit = maxOf(190, med + 70)
        val out = ArrayList<Pair<Int, Int>>()
        var i = 0
        while (i < bar.size) {
            if (bar[i] >= limit) {
                var j = i
                while (true) {
                    // Next bright pixel no more than maxGap dark pixels away.
                    var k = j + 1
                    // With the default maxGap of 1, a single dark pixel is bridged, while two dark
                    // pixels in a row end the run.
                    while (k < bar.size && k <= j + maxGap + 1 && bar[k] < limit) k++
                    if (k >= bar.size || k > j + maxGap + 1) break
                    j = k
                }
                // The width counts both ends, so a run from 10 to 14 is 5 wide. Runs narrower than
                // minWidth are dropped but still skipped past.
                if (j - i + 1 >= minWidth) out.add(i to j)
                i = j + 1
                continue
            }
            i++
        }
        return out
    }

    /** Picks the run that holds a tab centre, otherwise the run nearest to the tabs. */
    internal fun pickRun(runs: List<Pair<Int, Int>>, tabs: List<Tab>): Pair<Int, Int>? {
        if (runs.isEmpty() || tabs.isEmpty()) return null
        // The first run in list order that holds any tab centre wins, even if a later one holds
        // more.
        runs.firstOrNull { r -> tabs.any { (it.left + it.right) / 2 in r.first..r.second } }?.let { return it }
        val lo = tabs.minOf { it.left }
        val hi = tabs.maxOf { it.right }

        fun dist(r: Pair<Int, Int>): Int {
            val center = (lo + hi) / 2
            val rc = (r.first + r.second) / 2
            // Runs beside the tabs are scored by their gap to the outer tab edge. Overlapping runs
            // are scored by centre distance.
            return if (r.second < lo) lo - r.second
                   else if (r.first > hi) r.first - hi
                   else kotlin.math.abs(center - rc)
        }

        return runs.minByOrNull { dist(it) }
    }

    /**
     * Name of the tab under the run; otherwise the tab following the nearest one on the
     * left, or the one before the nearest one on the right.
     */
    internal fun tabByRun(tabs: List<Tab>, run: Pair<Int, Int>, spec: MenuSpec): String? {
        // The returned name comes from spec.tabs, so it may be a tab that was not read on screen.
        tabs.firstOrNull { (it.left + it.right) / 2 in run.first..run.second }?.let { return it.name }
        tabs.filter { it.right <= run.first }.maxByOrNull { it.right }?.let { left ->
            spec.tabs.getOrNull(spec.tabs.indexOf(left.name) + 1)?.let { return it }
        }
        tabs.filter { it.left >= run.second }.minByOrNull { it.left }?.let { right ->
            spec.tabs.getOrNull(spec.tabs.indexOf(right.name) - 1)?.let { return it }
        }
        return null
    }

    // Top-left list = the pause menu, recognized and ordered by the game's known pause entries.
    private fun pause(lines: List<MenuLine>, w: Int, h: Int, spec: MenuSpec): MenuView? {
        val cand = lines.filter { it.left < w * 0.25f && it.top > h * 0.15f && it.top < h * 0.70f }
        // Each key counts once; a repeated label keeps its first line in input order, and the list
        // is then sorted top to bottom.
        val hits = cand.mapNotNull { ln -> spec.pauseKeys[TextLogic.simplify(stripIcon(ln.text))]?.let { it to ln } }
            .distinctBy { it.first }
            .sortedBy { it.second.top }
        // Fewer than three distinct known entries is not treated as the pause menu.
        if (hits.size < MIN_ITEMS) return null
        val labels = hits.map { it.first }
        val sel = selected(hits.map { it.second.bright })
        // The anchor sits 3% of the width right of the widest label, clamped to 0.3–0.6. For
        // example, a right edge of 400 on a width of 1000 gives 0.43.
        val xFrac = ((hits.maxOf { it.second.right } / w.toFloat()) + 0.03f).coerceAtLeast(0.3f)
        val yFrac = hits.first().second.top / h.toFloat()
        val tops = hits.map { it.second.top }
        val regions = hits.map { a -> pauseRect(a.second, w, h) }
        val labRects = hits.map { a -> intArrayOf(a.second.left, a.second.top, a.second.right, a.second.bottom) }
        val side = sidePanel(lines, w, h, spec)
        return MenuView("pause", labels, sel, tops = tops, rects = regions, box = Pair(xFrac.coerceAtMost(0.6f), yFrac),
            step = rowStep(tops, h), footer = footer(lines, w, h), textBoxes = labRects, side = side)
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
        if (head == null && hits.size < MIN_ITEMS) return null
        val labels = hits.map { it.first }
        val sel = selected(hits.map { it.second.bright })
        val tops = hits.map { it.second.top }
        val anchor = Pair((hits.maxOf { it.second.right } / w.toFloat() + 0.03f).coerceAtLeast(0.3f).coerceAtMost(0.6f), firstTop / h.toFloat())
        val regions = hits.map { a -> pauseRect(a.second, w, h) }
        val heading = head?.let { h0 -> h0.text.trim() to frac(h0, w, h) }
        return MenuView("pause", labels, sel, tops = tops, rects = regions, box = anchor,
            step = rowStep(tops, h), footer = footer(lines, w, h), head = heading)
    }

    private fun frac(l: MenuLine, w: Int, h: Int) = floatArrayOf(l.left / w.toFloat(), l.top / h.toFloat(), l.right / w.toFloat(), l.bottom / h.toFloat())

    private fun photo(lines: List<MenuLine>, w: Int, h: Int, spec: MenuSpec): MenuView? {
        // The photo menu is recognised by its heading at the top left.
        if (spec.photoHeads.isEmpty()) return null
        val head = lines.filter { it.left < w * 0.08f && it.top < h * 0.20f }
            .firstOrNull { TextLogic.simplify(it.text) in spec.photoHeadKeys } ?: return null
        // At least 1, so a zero-height heading still gives a usable line height.
        val lineH = (head.bottom - head.top).coerceAtLeast(1)
        val left = lines.filter { it.top > head.bottom && it.top < h * 0.75f && it.left < w * 0.15f && it.right < w * 0.40f }
            .sortedWith(StraightComparator<MenuLine>())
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
                0.45f, (below.maxOf { it.bottom } / h.toFloat() + 0.20f).coerceAtMost(DESC_BOTTOM))
        }
        return MenuView(
            kind = "photo",
            items = rows.map { it.second }, selected = selected(rows.map { it.first.bright }),
            tops = rows.map { it.first.top },
            box = rows.firstOrNull()?.let { PHOTO_COL to it.first.top.toFloat() / h },
            step = rowStep(rows.map { it.first.top }, h),
            rects = rows.map { pauseRect(it.first, w, h) },
            descLine = if (desc != null) (desc.bottom - desc.top).toFloat() / h else 0f,
            footer = btns.map { (k, l) ->
                // Rect over the matched words only, not the whole line.
                val ww = l.words.filter { wd -> wd.text.any { it.isLetter() } }
                    .take(k.split(' ').size)
                k to (if (ww.isNotEmpty())
                    floatArrayOf(ww.minOf { it.left }.toFloat() / w, ww.minOf { it.top }.toFloat() / h,
                        ww.maxOf { it.right }.toFloat() / w, ww.maxOf { it.bottom }.toFloat() / h)
                else frac(l, w, h))
            },
            head = head.text.trim() to frac(head, w, h),
            description = descText, descBox = descBox,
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

    // Settings screen: collects the tabs from the top band of the lines, finds the heading and
    // description, the option list and the controls, and returns them as one MenuView.
    private fun settings(lines: List<MenuLine>, w: Int, h: Int, spec: MenuSpec, desc: Boolean = true, bar: ((Int, Int) -> IntArray?)? = null): MenuView? {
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
        if (bar != null && tabs.isNotEmpty()) {
            val ty0 = tabs.minOf { it.top }
            val ty1 = tabs.maxOf { it.bottom }
            val band = max(3, ty1 - ty0)
            // The band is at least 3 px tall and is padded by 30% above and below. For example,
            // tabs spanning y 40..60 give band 20, so rows 34..67 are sampled.
            val rows = bar(ty0 - Math.round(band * 0.3f), ty1 + Math.round(band * 0.3f) + 1)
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
        val head = lines.filter { it.left > w * 0.5f && it.top > h * 0.05f && it.top < h * 0.5f }.sortedWith(StraightComparator<MenuLine>()).firstOrNull { isHeading(it.text) }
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
        val topBar = tabs.isNotEmpty() && tabs.minOf { it.top } < h * TOP_BAR
        // The bar's tab wins; with the tabs in a top bar the selection is the dimmest tab,
        // otherwise it is judged by brightness.
        val sel = barTab?.let { p -> tabs.indexOfFirst { it.name == p }.takeIf { it >= 0 } }
            ?: (if (topBar) dimmest(tabs.map { it.peak }) else -1).takeIf { it >= 0 }
            ?: selected(tabs.map { it.bright })
        val selName = tabs.getOrNull(sel)?.name
        // Without a heading on the Brief page, the description is the lettered text of the right-hand column.
        if (head == null && selName == "Brief") {
            val dbody = lines.filter { it.left > w * 0.4f && it.top > h * 0.07f && it.top < h * 0.85f && it.text.count { c -> c.isLetter() } >= 3 }.sortedWith(StraightComparator<MenuLine>())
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
            cx to 0.34f, rects = tabs.map { t -> if (t.bright < 0) floatArrayOf() else floatArrayOf(t.left.toFloat() / w, t.top.toFloat() / h, t.right.toFloat() / w, max(t.bottom, t.top + 1).toFloat() / h) }, descBox = descBox, descLine = dLine, titleBox = titleBox, titleLine = if (head != null) (head.bottom - head.top).toFloat() / h else 0f,
            list = opts, listBox = optBox, listStep = optLine, footer = footer(lines, w, h), controls = cont)
    }

   /** Pixel band just under a box spanning [top]..[bottom]: from 8% to 38% of its height below the bottom edge. */
   fun under(top: Int, bottom: Int): IntArray {
      // Clamping the height to 1 keeps a zero-height or inverted box usable. With top 100 and
      // bottom 150, the band is 154..169.
      val th = max(1, bottom - top)
      // The minimum offsets of 1 and 2 keep the band non-empty for tiny boxes: a height of 1 gives
      // bottom+1..bottom+2.
      return intArrayOf(bottom + max(1, Math.round(th * 0.08f)), bottom + max(2, Math.round(th * 0.38f)))
   }

   /** Fractional variant of [under], for a box [left, top, right, bottom] in 0..1 coordinates. */
   fun underFrac(r: FloatArray): FloatArray {
      val th = r[3] - r[1]
      return floatArrayOf(r[0], r[3] + th * 0.08f, r[2], r[3] + th * 0.38f)
   }

   /** Trailing rows of [body] indented past its first line, each at most three words and not ending in
    *  a period; returned only when there are at least three of them. */
   internal fun listTail(body: List<MenuLine>, w: Int): List<MenuLine> {
      // A first line plus at least three tail rows needs four lines.
      if (body.size < 4) return emptyList()
      val first = body.first()
      // Scanning stops at the first row from the end that fails, so only a contiguous trailing run
      // counts.
      val tail = body.drop(1).takeLastWhile { l ->
         l.left - first.left > w * 0.012f && Regex("\\s+").split(l.text.trim()).size <= 3 &&
            !l.text.trim().endsWith(".")
      }
      return if (tail.size >= 3) tail else emptyList()
   }

   /** Footer label for [item] in [lang] from the active dictionary, or null. */
   fun footerWord(lang: String, item: String): String? = GameProfiles.dict.footer[lang]?.get(item)

   internal fun footer(lines: List<MenuLine>, w: Int, h: Int): List<Pair<String, FloatArray>> {
      val out = ArrayList<Pair<String, FloatArray>>()
      // Footer rows: the bottom tenth on the right half, or the lower right corner.
      val bottom = lines.filter { it.top > h * 0.90f && it.left > w * 0.5f
         || it.top > h * 0.72f && it.left > w * 0.78f }.sortedWith(StraightComparator<MenuLine>())
      for (l in bottom) {
         // Only all-caps words with at least one letter can be labels, so numbers and symbols
         // alone are skipped.
         val ws = l.words.filter { it.text.any(Char::isLetter) && it.text.none(Char::isLowerCase) }
         var i = 0
         while (i < ws.size) {
            var hit: String? = null; var len = 0
            // Try a two-word label first, then a single word.
            for (n in 2 downTo 1) {
               if (i + n > ws.size) continue
               val key = TextLogic.simplify(ws.subList(i, i + n).joinToString(" ") { it.text })
               FOOTER_KEYS[key]?.let { hit = it; len = n }
               // A two-word match wins, and the single-word lookup is not tried.
               if (hit != null) break
            }
            // hit is assigned inside a lambda, so it is copied to a val to allow the null check to
            // smart-cast.
            val name = hit
            if (name != null) {
               val g = ws.subList(i, i + len)
               out += name to floatArrayOf(g.minOf { it.left } / w.toFloat(), g.minOf { it.top } / h.toFloat(),
                  g.maxOf { it.right } / w.toFloat(), g.maxOf { it.bottom } / h.toFloat())
               // Consumed words are skipped so the second word of a pair is not matched again
               // alone.
               i += len
            } else i++
         }
      }
      // One entry per footer name.
      return out.distinctBy { it.first }
   }

   /** Description lines under [head]: aligned with it, not headings and with at least three letters,
    *  grouped by vertical gaps. Returns the group right under the head, else the last group. */
   internal fun descBody(head: MenuLine, lines: List<MenuLine>, w: Int, h: Int): List<MenuLine> {
      val lineH = max(1, head.bottom - head.top)
      val below = lines.filter {
         it.top > head.top && it.top < h * 0.85f && !isHeading(it.text) && abs(it.left - head.left) < w * 0.06f &&
         it.text.count { ch -> ch.isLetter() } >= 3
      }.sortedWith(StraightComparator<MenuLine>())
      if (below.isEmpty()) return below
      val groups = ArrayList<MutableList<MenuLine>>()
      for (l in below) {
         val last = groups.lastOrNull()
         // A gap over four head heights starts a new group: with lineH 20, that is more than 80
         // px.
         if (last == null || l.top - last.last().bottom > lineH * 4) groups += mutableListOf(l) else last += l
      }
      return if (groups[0][0].top - head.bottom <= lineH * 4) groups[0] else groups.last()
   }

   /** Band for the title above [head]: between the lowest line above it and the head top, in 0..1
    *  coordinates; null when there is no room. */
   internal fun titlePlace(head: MenuLine, lines: List<MenuLine>, descBox: FloatArray?, w: Int, h: Int): FloatArray? {
      val th = max(1, head.bottom - head.top)
      val above = lines.filter {
         it !== head && it.bottom <= head.top && it.right > head.left && it.left < w * 0.995f
      }.maxOfOrNull { it.bottom } ?: 0
      // With th 30, head.top 400, above 300 and h 1000, top is max(310, 110, 310) = 310 and bottom
      // is 395.
      val top = max(above + th / 3, max((h * 0.11f).toInt(), head.top - th * 3))
      val bottom = head.top - max(2, th / 6)
      if (bottom - top < th * 1.3f) return null
      val left = (head.left / w.toFloat() - 0.006f).coerceAtLeast(0f)
      // The right edge matches the description box when one is given.
      return floatArrayOf(left, top / h.toFloat(), descBox?.get(2) ?: 0.97f, bottom / h.toFloat())
   }

   /** Box for the description: from below [head] and [body] down to the next line below (at most 0.88),
    *  in 0..1 coordinates. When that leaves less than 0.06, the box covers the head and body instead. */
   internal fun descPlace(head: MenuLine, body: List<MenuLine>, lines: List<MenuLine>, w: Int, h: Int): FloatArray {
      val all = listOf(head) + body
      val left = (head.left / w.toFloat() - 0.006f).coerceAtLeast(0f)
      val right = max(all.maxOf { it.right } / w.toFloat() + 0.01f, 0.97f).coerceAtMost(0.995f)
      val bodyBottom = all.maxOf { it.bottom }
      val nextTop = lines.filter { it.top > bodyBottom && it.right > head.left && it !in all }
         .minOfOrNull { it.top }
      // Leaves a 0.008 margin above the next line.
      val fallbackLower = nextTop?.let { (it / h.toFloat()) - 0.008f } ?: DESC_BOTTOM
      val lower = min(fallbackLower, DESC_BOTTOM)
      val top = bodyBottom / h.toFloat() + 0.012f
      return if (lower - top >= 0.060f) {
         floatArrayOf(left, top, right, lower)
      } else {
         floatArrayOf(left, (head.top / h.toFloat() - 0.008f).coerceAtLeast(0f), right, max(lower, bodyBottom / h.toFloat() + 0.008f))
      }
   }

    // Reads the game's menu: the tab rows, the pause and mission gates and the side panel.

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
            .sortedWith(StraightComparator<MenuLine>())
            .take(8)
            .map { l ->
                l.text.trim() to floatArrayOf(
                    l.left.toFloat() / w, l.top.toFloat() / h,
                    l.right.toFloat() / w, l.bottom.toFloat() / h,
                )
            }

    private const val headHeightFactor = 0.95f
    private const val headGap = 0.015f
    private const val headSpan = 0.45f
    private const val tabRowGapFactor = 1.15f
    private const val tabRowHeightFactor = 0.95f
    private const val mainLabelHeightFactor = 1.15f
    private const val tableGap = 0.006f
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
            box = floatArrayOf(
                r[2] + headGap,
                r[1] - h * 0.15f,
                minOf(1f, r[2] + headSpan),
                r[3] + h * 0.15f,
            ),
            px = Math.round(h * 1080 * headHeightFactor),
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
                box = floatArrayOf(
                    (rect[0] - 0.004f).coerceAtLeast(0f),
                    top,
                    minOf(1f, rect[0] + 0.4f),
                    bottom,
                ),
                px = Math.round((bottom - top) * 1080 * 0.85f),
                bg = 40,
            )
        }
        val top = rect[3] + h * 0.45f
        return MenuLabel(
            text = text,
            box = floatArrayOf(
                (rect[0] - 0.004f).coerceAtLeast(0f),
                top,
                minOf(1f, rect[0] + 0.4f),
                top + h * 1.25f,
            ),
            px = Math.round(h * 1080 * tabRowHeightFactor),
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
        val leftEdge = ok.maxOf { v.rects[it][0] } + tableGap + px * pauseLabelHeightFactor / 1920f
        return ok.mapNotNull { i ->
            val r = v.rects[i]
            // Texts are indexed by item position, and blank or absent texts yield no label.
            val t = texts.getOrNull(i)?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            val cy = (r[1] + r[3]) / 2f
            MenuLabel(
                text = t,
                box = floatArrayOf(leftEdge, cy - rowH * 0.6f, PAUSE_BAR_RIGHT, cy + rowH * 0.6f),
                px = px,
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
                box = floatArrayOf(PHOTO_COL, cy - rowH * 0.65f, 0.62f, cy + rowH * 0.65f),
                px = Math.round(rowH * 1080 * tableHeightFactor),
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
                box = floatArrayOf(0.35f, cy - hgt * 0.6f, b[0] - 0.012f, cy + hgt * 0.6f),
                px = Math.round(hgt * 1080 * sideLabelHeightFactor),
                boxed = true,
                selected = i == selected,
                bg = if (i == selected) 100 else bg,
            )
        }
    }

    // Footer label layout, the dimmest-peak check and the control labels collected from menu lines.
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
                    Math.round(h * 1080 * FOOTER_FONT), true, false, 40, null, listOf(t to icon))
            }
        if (settings) {
            // settings screens: one text with all labels joined, left of the left-most hint
            val right = minOf(hints.minOf { it.f[0] } - 0.02f, 0.75f)
            return listOf(MenuLabel(hints.joinToString("   ") { it.text }, floatArrayOf(FOOTER_LEFT, top - h * 0.15f, right, bot + h * 0.15f),
                Math.round(h * 1080 * FOOTER_FONT), false, false, 40, null, hints.map { it.text to it.icon }))
        }
        // bottom footer: one label ending right of the right-most hint, above the hints.
        // fixedRight is used only when the measured right edge is already within 0.03 of it.
        val by = hints.maxBy { it.f[2] }
        // Widens by the icon (0.6·h) plus a quarter of the font size in screen widths, e.g. h=0.04
        // adds 0.024 + 0.0048.
        val r = by.f[2] + ((if (by.icon != null) h * 0.6f else 0f) + h * FOOTER_FONT * 0.25f * 1080f / 1920f)
        val right = min(0.998f, r)
        val rr = if (fixedRight > 0f && abs(right - fixedRight) <= FOOTER_TOLERANCE) fixedRight else right
        // The label box sits half a hint height above the hints and is 1.4·h tall.
        val b = top - h * 0.5f
        val t = b - h * 1.4f
        return listOf(MenuLabel(hints.joinToString("   ") { it.text }, floatArrayOf(maxOf(0.3f, rr - 0.6f), t, rr, b),
            Math.round(h * 1080 * FOOTER_FONT), true, false, 40, null, hints.map { it.text to it.icon }))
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
        val list = (items.mapIndexed { i, it -> if (i == selected) "$MARK$it" else it })
            .let { if (kind == "pause") it.joinToString("\n") else it.joinToString(" · ") }
        // When both the title and description are null, the narration line is omitted.
        val narration = listOfNotNull(title, description).joinToString(": ").ifEmpty { null }
        return listOfNotNull(list, narration).joinToString("\n")
    }
}
