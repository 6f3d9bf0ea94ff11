package cz.cyranix.core

/**
 * Generic reading of what a game shows on screen. Knows nothing about any particular title.
 */
object GameMenu {

    /** Below this there are too few real items to be a menu at all. */
    const val MIN_ITEMS = 3

    /** Mark put in front of a menu row. */
    const val MARK = "» "

    // A trailing number (with optional % or °) at the end of a row.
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
    private val PAUSE_GATE = (0 until 16).map { i ->
        val y = 0.18f + i * 0.03f
        // Rows are 0.022 tall on a 0.03 pitch. The last one spans 0.63 to 0.652.
        floatArrayOf(0.17f, y, 0.25f, y + 0.022f)
    }

    // 9 rows of the side mission panel, 0.775–0.835 in x.
    private val MISSION_GATE = (0 until 9).map { i ->
        val y = 0.20f + i * 0.03f
        floatArrayOf(0.775f, y, 0.835f, y + 0.022f)
    }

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
    private val WATCH = (0 until 20).map { i ->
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
}
