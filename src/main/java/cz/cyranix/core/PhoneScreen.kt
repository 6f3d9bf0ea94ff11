package cz.cyranix.core

import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.sqrt

object PhoneScreen {
    const val ZONE_L = 0.28f
    const val ZONE_T = 0.10f
    const val ZONE_R = 0.985f
    const val ZONE_B = 0.99f
    // 6x6 grid of sample cells, each as left, top, right, bottom fractions
    val GRID: List<FloatArray> = (0 until 6).flatMap { r ->
        (0 until 6).map { c ->
            val x = 0.30f + 0.105f * c
            // Rows start at 0.12 to 0.82 and columns at 0.30 to 0.825, so the last cell ends at
            // 0.875, 0.88, inside the zone.
            val y = 0.12f + 0.14f * r
            floatArrayOf(x, y, x + 0.05f, y + 0.06f)
        }
    }

    private val TIME = Regex("^\\d{1,2}[:.]\\d{2}\\s*([ap]\\.?m\\.?)?$", RegexOption.IGNORE_CASE)
    private val NUMBERISH = Regex("^[^A-Za-z]*$")
    private val SKIP = setOf("back", "whatup", "buckme", "waink", "rydeme", "ifruit", "fitness", "contacts",
        "news", "weather", "settings", "gallery", "camera", "reminders", "notifications", "typing", "new message")
    private val SKIP_TIGHT = SKIP.map { it.replace(" ", "") }.toSet()
    private val MARKS = Regex("^[?!.\u2026\u00bf\u00a1 ]{1,8}$")

    const val BLANK_FRAC = 0.12f
    const val MIN_DARK = 2
    const val LIST_MIN = 3
    const val WHITE_B = 0.80f
    const val BLUE = 10
    const val BUBBLE_LIFT = 3
    const val MAX_CHARS = 700

    /** True when the samples differ by more than [limit] anywhere, or cannot be compared. */
    fun changed(a: IntArray?, b: IntArray?, limit: Int = 10): Boolean {
        // Missing or differently sized samples always count as a change.
        if (a == null || b == null || a.size != b.size) return true
        return a.indices.any { abs(a[it] - b[it]) > limit }
    }

    /** Sparse gray samples of the given rectangle (about 48 columns by 10 rows). */
    fun samples(gray: IntArray, w: Int, h: Int, left: Int, top: Int, right: Int, bottom: Int): IntArray {
        val x0 = left.coerceIn(0, w - 1)
        // Keeps at least one column and row. w and h must be at least 1, or coerceIn throws. A 480
        // px wide rectangle steps by 10 px, giving 48 columns.
        val x1 = right.coerceIn(x0 + 1, w)
        val y0 = top.coerceIn(0, h - 1)
        val y1 = bottom.coerceIn(y0 + 1, h)
        val sx = maxOf(1, (x1 - x0) / 48)
        val sy = maxOf(1, (y1 - y0) / 10)
        val out = ArrayList<Int>(512)
        var y = y0
        while (y < y1) {
            var x = x0
            while (x < x1) { out.add(gray[y * w + x] and 0xFF); x += sx }
            y += sy
        }
        return out.toIntArray()
    }

    /** Interface text (clock, numbers, like counts, app labels) rather than content. */
    fun junk(text: String): Boolean {
        val t = text.trim()
        // Fewer than three letters is junk whatever else the text holds.
        if (t.count { it.isLetter() } < 3) return true
        if (TIME.matches(t) || NUMBERISH.matches(t) || likes(t)) return true
        // Non-letters are trimmed from both ends, so "< Back" reduces to a listed label.
        // SKIP_TIGHT also matches when spaces were lost or added.
        val core = t.lowercase().trim { !it.isLetter() }
        return core in SKIP || core.replace(" ", "") in SKIP_TIGHT
    }

    /** A short run of punctuation that contains a question or exclamation mark. */
    fun marks(text: String): Boolean {
        val t = text.trim()
        return MARKS.matches(t) && t.any { it == '?' || it == '!' }
    }

    /** A short counter such as a like count: digits with at most a few letters, not a time. */
    fun likes(text: String): Boolean {
        val t = text.trim()
        // Needs 2 to 16 characters, a digit, and at most four letters; "3.4k" passes, "12:30" does
        // not.
        if (t.length !in 2..16 || t.count { it.isDigit() } == 0) return false
        return t.count { it.isLetter() } <= 4 && !TIME.matches(t)
    }

    /** An @handle starting within the first three characters, cut at the first space. */
    fun handle(text: String): String? {
        val t = text.trim()
        val i = t.indexOf('@')
        // The '@' may follow up to two leading characters such as a bullet or quote.
        if (i !in 0..2) return null
        val z = t.substring(i).substringBefore(' ')
        return z.takeIf { it.length >= 3 && it.drop(1).all { ch -> ch.isLetterOrDigit() || ch == '_' || ch == '.' } }
    }

    /** Dark text on a light background, or dim mid-gray text. */
    fun darkText(gray: IntArray): Boolean {
        if (TextPolarity.darkOnLight(gray)) return true
        if (gray.size < 20) return false
        val s = gray.sortedArray()
        val p10 = s[s.size / 10]; val med = s[s.size / 2]; val p90 = s[s.size * 9 / 10]
        // Median at least 150, top tenth below 248 and within 25 of the median, dark tail at least
        // 50 below it.
        return (med >= 150 && p90 < 248 && p90 - med <= 25 && med - p10 >= 50)
            || dimText(s)
    }

    private fun dimText(s: IntArray): Boolean {
        val p10 = s[s.size / 10]; val med = s[s.size / 2]; val p90 = s[s.size * 9 / 10]
        // For a median of 100, p90 may reach 112 and p10 must be at most 73.
        return med in 45..150 && p90 - med <= maxOf(6, med / 8) && med - p10 >= maxOf(14, med * 27 / 100)
    }

    /** Text on a bright white card with strong contrast. */
    fun whiteCard(gray: IntArray): Boolean {
        if (gray.size < 20) return false
        val s = gray.sortedArray()
        val p10 = s[s.size / 10]; val med = s[s.size / 2]; val p90 = s[s.size * 9 / 10]
        return med >= 225 && p90 >= 248 && med - p10 >= 50
    }

    /** Splits the text into the words without hashtags and the hashtags. */
    fun hashtags(text: String): Pair<String, String> {
        val words = text.trim().split(Regex("\\s+"))
        val tags = words.filter { it.length >= 2 && it[0] == '#' }
        if (tags.isEmpty()) return text to ""
        // Removes every copy of each tag; without tags the text comes back untrimmed.
        val rest = words - tags.toSet()
        return rest.joinToString(" ").trim() to tags.joinToString(" ")
    }

    /** A handle written without @: one word, starting with a letter, with a capital, digit or underscore later on. */
    fun bareHandle(text: String): String? {
        val t = text.trim().trimStart('<', '(', ' ')
        // At least six characters and one word; "ab_cdef" gives "@ab_cdef".
        if (t.length < 6 || t.contains(' ')) return null
        if (!t.all { it.isLetterOrDigit() || it == '_' || it == '.' } || !t[0].isLetter()) return null
        if (!(t.drop(1).any { it.isUpperCase() || it.isDigit() || it == '_' })) return null
        return "@$t"
    }

    /** Blue minus the mean of red and green over the middle 40% of pixels by brightness. */
    fun blueness(argb: IntArray): Int? {
        if (argb.size < 12) return null
        // Brightness uses the 299/587/114 luma weights. The maxOf keeps at least one pixel in the
        // slice; 12 pixels give indices 3 to 7.
        val mid = argb.sortedBy { ((it shr 16) and 0xFF) * 299 + ((it shr 8) and 0xFF) * 587 + (it and 0xFF) * 114 }
            .subList(argb.size * 3 / 10, maxOf(argb.size * 3 / 10 + 1, argb.size * 7 / 10))
        val r = mid.sumOf { (it shr 16) and 0xFF } / mid.size
        val g = mid.sumOf { (it shr 8) and 0xFF } / mid.size
        val b = mid.sumOf { it and 0xFF } / mid.size
        return b - (r + g) / 2
    }

    /** Assigns sides from bubble colours: blue bubbles are the player's own messages. */
    fun withBubbleColors(r: PhoneRead, blue: List<Int?>, lift: Int? = null): PhoneRead {
        if (r.card || r.feed || blue.size != r.paragraphs.size) return r
        val texts = r.sides.indices.filter { r.sides[it] != 'c' }
        // Every text paragraph needs a colour reading; otherwise the sides stay as they were.
        if (texts.isEmpty() || texts.any { blue[it] == null }) return r
        val own = texts.filter { blue[it]!! >= BLUE }
        // Without own bubbles, a titled screen still counts as a chat unless a measured lift is
        // below BUBBLE_LIFT.
        val chat = own.isNotEmpty() || (r.title != null && (lift == null || lift >= BUBBLE_LIFT))
        return r.copy(
            sides = r.sides.indices.map { i -> when { r.sides[i] == 'c' -> 'c'; i in own -> 'p'; chat -> 'l'; else -> 's' } },
            attach = r.attach.indices.map { r.attach[it] && it !in own },
        )
    }

    /** Inserts empty own bubbles for blue rows that hold no recognised text. */
    fun withBlankBubbles(r: PhoneRead, rows: List<BlueRow>): PhoneRead {
        if (r.card || r.feed || rows.size < 3 || r.lineH <= 0f) return r
        // Needs a title or at least one own bubble.
        if (r.title == null && !r.sides.contains('p')) return r
        val runs = mutableListOf<FloatArray>() // left, top, right, bottom
        var start = -1
        // Runs one past the end so a run reaching the last row is still closed. Rows are expected
        // top to bottom.
        for (i in 0..rows.size) {
            val on = i < rows.size && rows[i].frac >= BLANK_FRAC
            if (on && start < 0) start = i
            if (!on && start >= 0) {
                val slice = rows.subList(start, i)
                runs += floatArrayOf(slice.minOf { it.left }, slice.first().y, slice.maxOf { it.right }, slice.last().y)
                start = -1
            }
        }
        val texts = r.boxes.indices.mapNotNull { r.boxes[it]?.takeIf { _ -> r.paragraphs[it].isNotBlank() } }
        val margin = r.lineH * 0.2f
        val blank = runs.filter { b ->
            val h = b[3] - b[1]
            // A blank run must be one to four line heights tall and must not overlap any text box
            // widened by a fifth of a line.
            h >= r.lineH && h <= r.lineH * 4 &&
                texts.none { t -> b[1] < t[3] + margin && b[3] > t[1] - margin }
        }
        if (blank.isEmpty()) return r
        class Bubble(val top: Float, val text: String, val side: Char, val image: FloatArray?, val box: FloatArray?,
                     val name: String?, val attach: Boolean)
        val bubble = r.paragraphs.indices.map { i ->
            val box = r.boxes.getOrNull(i)
            Bubble(box?.get(1) ?: r.images.getOrNull(i)?.get(1) ?: -1f, r.paragraphs[i], r.sides[i],
                r.images.getOrNull(i), box, r.names.getOrNull(i), r.attach.getOrNull(i) == true)
        }.toMutableList()
        for (b in blank) {
            // after the last entry that starts above the blank bubble
            val idx = bubble.indexOfLast { it.top in 0f..b[1] }
            bubble.add(idx + 1, Bubble(b[1], "", 'p', b, b, null, attach = false))
        }
        return r.copy(
            paragraphs = bubble.map { it.text }, sides = bubble.map { it.side }, images = bubble.map { it.image },
            boxes = bubble.map { it.box }, names = bubble.map { it.name }, attach = bubble.map { it.attach },
        )
    }

    fun read(lines: List<MenuLine>, fullW: Int, fullH: Int, dark: (MenuLine) -> Boolean): PhoneRead? =
        read(lines, fullW, fullH, { false }, dark)

    /** Horizontal shear of the text column per pixel of height, or 0 when the lines are not slanted. */
    fun slant(c: List<MenuLine>): Float {
        if (c.size < 4) return 0f
        val lh = c.map { it.bottom - it.top }.sorted()[c.size / 2].coerceAtLeast(1)
        val slopes = ArrayList<Float>()
        for (i in c.indices) for (j in c.indices) {
            val dy = c[j].top - c[i].top
            // Only pairs at least three line heights apart vote, so small jitter in left edges
            // does not dominate the slope.
            if (dy >= 3 * lh) slopes.add((c[j].left - c[i].left).toFloat() / dy)
        }
        if (slopes.size < 3) return 0f
        slopes.sort()
        val k = slopes[slopes.size / 2]
        if (k.absoluteValue < 0.03f || k.absoluteValue > 0.30f) return 0f
        val y0 = c.minOf { it.top }
        // largest number of left edges lining up once the shear q is removed
        fun aligned(q: Float): Int {
            val xs = c.map { it.left - q * (it.top - y0) }
            return xs.maxOf { x -> xs.count { kotlin.math.abs(it - x) <= lh * 0.4f } }
        }
        return if (aligned(k) > aligned(0f)) k else 0f
    }

    /** Reads a phone screen; rotated text is turned upright first and the result turned back. */
    fun read(lines: List<MenuLine>, fullW: Int, fullH: Int, white: (MenuLine) -> Boolean, dark: (MenuLine) -> Boolean): PhoneRead? {
        // dk and wt stay index-aligned with lines, and flat keeps the same order, so the flags
        // still fit the rotated list.
        val dk = lines.map(dark); val wt = lines.indices.map { !dk[it] && white(lines[it]) }
        val cand = lines.filterIndexed { i, l -> (dk[i] || wt[i]) && !junk(l.text) }
        val a = tilt(cand)
        if (a == 0f) return sheared(lines, fullW, fullH, dk, wt)
        val cx = lines.map { (it.left + it.right) / 2f }.sorted()[lines.size / 2]
        val cy = lines.map { (it.top + it.bottom) / 2f }.sorted()[lines.size / 2]
        // The tilt is a slope, so cos = 1/√(1+a²) and sin = a·cos; for a = 0.1 that gives about
        // 0.995 and 0.0995.
        val cos = 1f / sqrt(1f + a * a); val sin = a * cos
        val sa = abs(sin)
        // undo the growth of the axis-aligned box of a rotated line
        val det = (cos * cos - sa * sa).coerceAtLeast(0.3f)
        val flat = lines.map { l ->
            val bw = (l.right - l.left).toFloat(); val bh = (l.bottom - l.top).toFloat()
            val ww = ((bw * cos - bh * sa) / det).coerceIn(1f, bw)
            val hh = ((bh * cos - bw * sa) / det).coerceIn(max(1f, bh * 0.35f), bh)
            val dx = (l.left + l.right) / 2f - cx; val dy = (l.top + l.bottom) / 2f - cy
            // Centres are rotated about the median line centre, so the column stays roughly where
            // it was.
            val x = cx + dx * cos + dy * sin; val y = cy - dx * sin + dy * cos
            l.copy(left = Math.round(x - ww / 2), top = Math.round(y - hh / 2),
                right = Math.round(x + ww / 2), bottom = Math.round(y + hh / 2))
        }
        val r = sheared(flat, fullW, fullH, dk, wt) ?: return null
        // rotates a normalised point back into screen coordinates
        fun back(x: Float, y: Float): Pair<Float, Float> {
            val dx = x * fullW - cx; val dy = y * fullH - cy
            // Inverse of the rotation above, done in pixels because x and y are fractions of
            // different screen sides.
            return ((cx + dx * cos - dy * sin) / fullW) to ((cy + dx * sin + dy * cos) / fullH)
        }
        fun turn(b: FloatArray?): FloatArray? {
            if (b == null) return null
            // Only the centre is turned back; the box keeps its upright width and height.
            val (x, y) = back((b[0] + b[2]) / 2f, (b[1] + b[3]) / 2f)
            val hw = (b[2] - b[0]) / 2f; val hh = (b[3] - b[1]) / 2f
            return floatArrayOf(x - hw, y - hh, x + hw, y + hh)
        }
        val c = listOf(back(r.left, r.top), back(r.right, r.top), back(r.left, r.bottom), back(r.right, r.bottom))
        return r.copy(left = c.minOf { it.first }, top = c.minOf { it.second },
            right = c.maxOf { it.first }, bottom = c.maxOf { it.second },
            images = r.images.map(::turn), boxes = r.boxes.map(::turn), tilt = a)
    }

    /** Median angle of the longer lines when most of them agree on it, else 0. */
    fun tilt(c: List<MenuLine>): Float {
        val a = c.filter { it.text.trim().length >= 8 && it.angle != 0f }.map { it.angle }.sorted()
        if (a.size < 3) return 0f
        val m = a[a.size / 2]
        if (m.absoluteValue < 0.03f || m.absoluteValue > 0.35f) return 0f
        // At least 60% of the angles must lie within 0.04 of the median; with five angles that is
        // three.
        return if (a.count { abs(it - m) <= 0.04f } * 10 >= a.size * 6) m else 0f
    }

    /** Removes a horizontal shear of the column before reading it, then shears the boxes back. */
    private fun sheared(lines: List<MenuLine>, fullW: Int, fullH: Int, dk: List<Boolean>,
                        wt: List<Boolean>): PhoneRead? {
        fun flagAt(items: List<MenuLine>, flags: List<Boolean>, l: MenuLine): Boolean =
            items.indexOfFirst { it === l }.let { it >= 0 && flags[it] }
        val cand = lines.filterIndexed { i, l -> (dk[i] || wt[i]) && !junk(l.text) }
        val k = slant(cand)
        if (k == 0f) return straight(lines, fullW, fullH, { flagAt(lines, wt, it) }, { flagAt(lines, dk, it) }, clipTop = true)
        val y0 = lines.map { it.top }.sorted()[lines.size / 2]
        // how much box height grows with box width on a sheared line
        val grow = ArrayList<Float>()
        for (a in lines) for (b in lines) {
            val dw = (b.right - b.left) - (a.right - a.left)
            // Pairs at least 60 px apart in width give the height gained per pixel of extra width;
            // 30 px taller at 300 px wider is 0.1.
            if (dw >= 60) grow.add(((b.bottom - b.top) - (a.bottom - a.top)).toFloat() / dw)
        }
        val g = if (grow.size < 3) 0f else grow.sorted()[grow.size / 2].coerceIn(0f, 0.20f)
        fun dx(y: Float): Float = k * (y - y0)
        val adj = lines.map { l ->
            val s = Math.round(dx(l.top.toFloat()))
            val h = l.bottom - l.top
            // The height loses width times g but never drops below half its old value or 1. For h
            // = 40, width 300 and g = 0.05 it becomes 25, recentred on the old middle.
            val h2 = Math.round(h - (l.right - l.left) * g).coerceIn((h * 0.5f).toInt().coerceAtLeast(1), h)
            val top = l.top + (h - h2) / 2
            l.copy(left = l.left - s, top = top, right = l.right - s, bottom = top + h2)
        }
        val r = straight(adj, fullW, fullH, { flagAt(adj, wt, it) }, { flagAt(adj, dk, it) }) ?: return null
        val boxes = r.boxes.map { b ->
            b ?: return@map null
            // Boxes are fractions, so the centre goes back to pixels for dx and the shift back to
            // a fraction of the width. Only the boxes are shifted back.
            val s = dx((b[1] + b[3]) / 2f * fullH) / fullW
            floatArrayOf(b[0] + s, b[1], b[2] + s, b[3])
        }
        return r.copy(boxes = boxes)
    }

    /** Finds the narrow text column of a phone screen and splits it into paragraphs. */
    private fun straight(lines: List<MenuLine>, fullW: Int, fullH: Int,
                         white: (MenuLine) -> Boolean, dark: (MenuLine) -> Boolean,
                         clipTop: Boolean = false): PhoneRead? {
        if (fullW <= 0 || fullH <= 0) return null
        // Lines reaching within 4 px of the zone's right edge are left out.
        val clip = fullW * ZONE_R - 4
        val strict = lines.filter { it.right < clip && dark(it) && !junk(it.text) }
        val pale = lines.filter { it !in strict && it.right < clip && it.bottom <= fullH * 0.8f && !junk(it.text) && white(it) }
        val hearts = lines.filter { likes(it.text) && (dark(it) || white(it)) }
        val cand = strict + pale + hearts
        // pale lines count only when another candidate lines up with them
        val dark = strict + pale.filter { w -> cand.any { it !== w && abs(it.left - w.left) <= w.bottom - w.top && abs(it.top - w.top) <= 4 * (w.bottom - w.top) } }
        // a single line is enough when a like counter sits right below it
        val need = if (dark.size == 1) {
            val d = dark[0]
            // A like counter must sit within one line height of the left edge, below the line, and
            // at most two line heights under it.
            if (hearts.any { abs(it.left - d.left) <= d.bottom - d.top && it.top > d.top && it.top - d.bottom <= 2 * (d.bottom - d.top) }) 1 else 2
        } else 2
        if (dark.size < need) return null
        val lh0 = dark.map { it.bottom - it.top }.sorted()[dark.size / 2]
        // left edge shared by the most lines, the leftmost one on a tie
        val edge = dark.maxWith(compareBy<MenuLine>({ d -> dark.count { abs(it.left - d.left) <= lh0 } }, { -it.left })).left
        // Lines more than 1.5 line heights left of the shared edge are dropped; lines to its right
        // stay.
        val dark2 = dark.filter { it.left >= edge - lh0 * 1.5f }
        if (dark2.size < need) return null
        val left2 = dark2.minOf { it.left }; val right2 = dark2.maxOf { it.right }
        // A column wider than 30% of the screen is not read.
        if (right2 - left2 > fullW * 0.30f) return null
        val w = right2 - left2
        val lh = dark2.map { it.bottom - it.top }.sorted()[dark2.size / 2]
        // The column search reaches 14 line heights above and 16 below the found lines, and a
        // quarter of its width past their right edge.
        val top1 = dark2.minOf { it.top } - lh * 14
        val bottom1 = dark2.maxOf { it.bottom } + lh * 16
        val colAll = lines.filter { l ->
            l.left >= left2 - lh * 1.5f && l.right <= right2 + w / 4 &&
                l.top >= top1 && l.bottom <= bottom1
        }.sortedBy { it.top }
        // author handle of a feed post; a bare handle only when a wide gap follows it
        fun author(i: Int): String? = handle(colAll[i].text)
            ?: bareHandle(colAll[i].text).takeIf { i + 1 < colAll.size && colAll[i + 1].top - colAll[i].bottom > (colAll[i].bottom - colAll[i].top) * 4 }
        var feedName: String? = null
        var from = 0; var to = colAll.size
        var firstOnly = false
        // A like counter after an author line closes a feed post; the text runs from the last
        // author above it to the counter.
        val likesAt = colAll.indices.firstOrNull { it > 0 && likes(colAll[it].text) && (0 until it).any { i -> author(i) != null } }
        if (likesAt == null) {
            val h0 = colAll.indices.firstOrNull { author(it) != null && !colAll[it].text.trim().contains(' ') }
            // Without a counter, a one-word author line starts the post and only its first
            // paragraph is kept.
            if (h0 != null && h0 + 1 < colAll.size) { feedName = author(h0); from = h0 + 1; firstOnly = true }
        } else {
            val h0 = (0 until likesAt).last { author(it) != null }
            feedName = author(h0); from = h0 + 1; to = likesAt
        }
        // Junk lines are dropped, except short ?/! runs, which stay as content.
        val col0 = colAll.subList(from, to).filter { !(junk(it.text) && !marks(it.text)) }
        if (col0.isEmpty()) return null
        val col = if (!clipTop || feedName != null || col0.size < 3 || col0[0].text.trim().length > 30) col0
        else {
            // a short centred first line directly above the second: drop the second line
            val w0 = col0[0].right - col0[0].left
            val cmin = col0.minOf { it.left }; val cmax = col0.maxOf { it.right }
            val bubble = col0.getOrNull(1)?.let { it.top - col0[0].bottom < (col0[0].bottom - col0[0].top) * 0.3f } == true
            if (w0 < (cmax - cmin) / 2 && bubble && abs((col0[0].left + col0[0].right) / 2f - (cmin + cmax) / 2f) < (cmax - cmin) * 0.12f) col0.filterIndexed { i, _ -> i != 1 } else col0
        }
        class Para(val text: StringBuilder, var left: Int, var right: Int, var lines: Int, val divider: Boolean = false,
                   val imgTop: Int = 0, val imgBottom: Int = 0, val top: Int = 0, var bottom: Int = 0,
                   val first: String = "")
        val paras = ArrayList<Para>()
        var prev: MenuLine? = null
        for (l in col) {
            val p = prev
            val h = l.bottom - l.top
            // A new paragraph starts when the gap exceeds 0.8 of this line's height or the left
            // edge moves more than 1.2 heights.
            val newPara = p == null || l.top - p.bottom > h * 0.8f || abs(l.left - p.left) > h * 1.2f
            // a wide vertical gap becomes a divider standing for an image
            if (p != null && l.top - p.bottom > h * 4) paras.add(Para(StringBuilder(), left = l.left, right = l.right, lines = 0, divider = true,
                imgTop = p.bottom + h / 2, imgBottom = l.top - h / 2))
            val t = l.text.trim()
            // Any divider for the gap is added before this paragraph; its image area runs from
            // half a line below the previous line to half a line above this one.
            if (newPara) paras.add(Para(StringBuilder(t), left = l.left, right = l.right, lines = 1, top = l.top, bottom = l.bottom, first = t))
            else { val q = paras.last(); q.text.append(' ').append(t); q.left = minOf(q.left, l.left); q.right = maxOf(q.right, l.right); q.lines++; q.bottom = maxOf(q.bottom, l.bottom) }
            prev = l
        }
        // Keeps only the first text paragraph, dropping dividers as well.
        if (firstOnly) { val i = paras.indexOfFirst { !it.divider }; if (i >= 0) { val keep = paras[i]; paras.clear(); paras.add(keep) } }
        // drop a trailing single name line after a paragraph with hashtags
        if (feedName == null && paras.size >= 2) {
            val q = paras.last(); val sq = paras[paras.size - 2]
            val tail = q.text.toString().trimStart { !it.isLetter() }
            // The last line goes only when it is a single name-like line and the paragraph before
            // it holds a '#'.
            if (!q.divider && q.lines == 1 && nameLike(tail) && sq.text.contains('#')) paras.removeAt(paras.size - 1)
        }
        if (paras.isEmpty()) return null
        val colL = col.minOf { it.left }; val colR = col.maxOf { it.right }
        val colW = (colR - colL).coerceAtLeast(1); val colC = (colL + colR) / 2f
        // a short centred indented first line is a title
        val first = paras.first()
        // A feed author takes the title slot. Otherwise the first paragraph qualifies only as one
        // line of at most 30 characters, centred within 15% of the column width and indented more
        // than 15%.
        val title = feedName ?: first.text.toString().takeIf {
        paras.size > 1 && first.lines == 1 && it.length <= 30 &&
            abs((first.left + first.right) / 2f - colC) < colW * 0.15f && first.left - colL > colW * 0.15f
        }
        val body = if (title != null && feedName == null) paras.drop(1) else paras
        if (body.isEmpty()) return null
        // Indented more than a quarter of the column width counts as the player's side; feed posts
        // never get sides.
        val onRight = body.map { !it.divider && feedName == null && it.left - colL > colW * 0.25f }
        val chat = onRight.any { it }
        // 'c' marks an image divider, 'p' a right-side bubble, 'l' the other side of a chat, 's'
        // text with no chat.
        val sides = body.mapIndexed { i, _ -> when { body[i].divider -> 'c'; onRight[i] -> 'p'; chat -> 'l'; else -> 's' } }
        // sender names on the first line of two-line paragraphs
        val named = body.map { b -> b.first.takeIf { !chat && feedName == null && !b.divider && b.lines == 2 && nameLike(it) } }
        // Names count only when at least three two-line paragraphs open with a name-like line;
        // then one-line name-like paragraphs count too.
        val names = if (named.count { it != null } >= 3) named.mapIndexed { i, n -> n ?: body[i].first.takeIf { !body[i].divider && body[i].lines == 1 && nameLike(it) } }
                    else named.map { null }
        val heights = body.filter { !it.divider }.map { (it.bottom - it.top) / it.lines.coerceAtLeast(1) }.sorted()
        val lhB = heights.getOrElse(heights.size / 2) { 1 }
        // a slightly indented paragraph right below another one is attached to it
        val attach = body.mapIndexed { i, b ->
            val prev = body.getOrNull(i - 1)
            (title != null || chat) && feedName == null && names.all { it == null } && !b.divider && b.lines <= 3 &&
                prev != null && !prev.divider && b.left - colL >= lhB * 1.2f && b.left - colL <= lhB * 2.6f &&
                prev.left - colL <= lhB * 0.6f && b.top - prev.bottom <= lhB * 1.6f
        }
        val bodyTexts = body.mapIndexed { i, b -> b.text.toString().let { n -> if (names[i] != null) n.removePrefix(names[i]!!).trim() else n } }
        // Chats keep the newest, lowest paragraphs when the text is too long.
        val (texts0, kept0) = cut(bodyTexts, newestLast = chat)
        // keep dividers only between two kept text paragraphs
        val keep = kept0.indices.filter { k ->
            val i = kept0[k]
            // A divider is dropped when it is first or last among the kept entries or follows
            // another divider.
            !(sides[i] == 'c' && (k <= 0 || k >= kept0.size - 1 || sides[kept0[k - 1]] == 'c'))
        }
        val texts = keep.map { texts0[it] }; val kept = keep.map { kept0[it] }
        if (texts.all { it.isBlank() }) return null
        return PhoneRead(
            texts,
            left = colL.toFloat() / fullW, top = col.minOf { it.top }.toFloat() / fullH,
            right = colR.toFloat() / fullW, bottom = col.maxOf { it.bottom }.toFloat() / fullH,
            sides = kept.map { sides[it] }, title = title, feed = feedName != null,
            images = kept.map { i ->
                val b = body[i]
                // Gaps under 8 px get no image box; the box is widened by 4% of the column width
                // each side and clamped to the screen.
                if (b.divider && b.imgBottom - b.imgTop >= 8)
                    floatArrayOf((colL - colW * 0.04f).coerceAtLeast(0f) / fullW, b.imgTop.toFloat() / fullH,
                        (colR + colW * 0.04f).coerceAtMost(fullW.toFloat()) / fullW, b.imgBottom.toFloat() / fullH)
                else null
            },
            boxes = kept.map { i ->
                val p = body[i].takeIf { !it.divider } ?: return@map null
                floatArrayOf(p.left.toFloat() / fullW, p.top.toFloat() / fullH, p.right.toFloat() / fullW, p.bottom.toFloat() / fullH)
            },
            names = kept.map { names[it] }, attach = kept.map { attach[it] },
            lineH = col.map { l -> l.bottom - l.top }.sorted()[col.size / 2].toFloat() / fullH,
        )
    }

    /** Looks like a person's name or handle: short, capitalised or starting with @, no closing punctuation. */
    fun nameLike(text: String): Boolean {
        val t = text.trim()
        if (t.length !in 2..22 || t.split(' ').size > 3 || t.count { it.isLetter() } < 2) return false
        return (t[0].isUpperCase() || t[0] == '@') && t.last() !in ".!?…,:"
    }

    /** Keeps whole paragraphs up to [MAX_CHARS] characters, starting from the newest end when [newestLast]. */
    fun cut(paras: List<String>, newestLast: Boolean = false): Pair<List<String>, List<Int>> {
        val order = if (newestLast) paras.indices.reversed() else paras.indices
        val keep = ArrayList<Int>(); var n = 0; var single: String? = null
        for (i in order) { val p = paras[i]
            if (n + p.length <= MAX_CHARS) { keep.add(i); n += p.length }
            else { if (keep.isEmpty()) { keep.add(i); single = p.take(MAX_CHARS).substringBeforeLast(' ') + " …" }; break }
        }
        // Restores reading order after a newest-first walk; lengths 400 and 350 with newestLast
        // keep only index 1.
        keep.sort()
        // When single is set, keep holds exactly one index, so the cut text replaces only that
        // paragraph.
        return keep.map { single ?: paras[it] } to keep
    }

    /** Panel placed beside the phone, on the right when there is room, else on the left. */
    fun panel(r: PhoneRead): FloatArray {
        val w = 0.24f
        val top = (r.top - 0.03f).coerceIn(0.08f, 0.50f)
        val l = r.left - 0.03f; val rt = r.right + 0.03f
        // Right side when the phone's centre is left of 0.58 and the panel ends by 0.97. On the
        // left, the right edge stays at least 0.26, so r.left 0.15 gives 0.02 to 0.26.
        return if ((r.left + r.right) / 2f < 0.58f && rt + w <= 0.97f) floatArrayOf(rt, top, rt + w, 0.80f)
        else floatArrayOf((l - w).coerceAtLeast(0.02f), top, l.coerceAtLeast(0.02f + w), 0.80f)
    }

    data class BlueRow(val y: Float, val frac: Float, val left: Float, val right: Float)
}
