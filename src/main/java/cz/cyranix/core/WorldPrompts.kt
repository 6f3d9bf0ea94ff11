package cz.cyranix.core

import kotlin.math.abs

/**
 * Čte krátké výzvy ve scéně hry: řádky o nejvýš čtyřech slovech velkými písmeny,
 * obvykle s ikonou tlačítka vlevo.
 */
object WorldPrompts {
    const val ZONE_L = 0.12f
    const val ZONE_T = 0.12f
    const val ZONE_R = 0.88f
    const val ZONE_B = 0.86f

    /** Nejmenší a největší výška řádku jako podíl výšky snímku. */
    const val MIN_H = 0.012f
    const val MAX_H = 0.045f

    /** Ikona tlačítka přečtená OCR jako znak nebo krátký text v závorkách na začátku řádku. */
    private val ICON = Regex("""^(?:[©®@○◯□■◻▢◎●OoQ0]|\(\S{0,2}\)|\[\S{0,2}\])\s+""")
    private val WORD = Regex("""^[A-Z][A-Z'’-]*$""")

    /**
     * Odstraní případnou ikonu na začátku a ověří, že jde o 1–4 slova velkými písmeny
     * s aspoň čtyřmi písmeny celkem. Vrací text a zda byla ikona přečtena, jinak null.
     */
    fun clean(raw: String): Pair<String, Boolean>? {
        val t = raw.trim()
        val icon = ICON.find(t)
        val text = (icon?.let { t.substring(it.range.last + 1) } ?: t).trim()
        val words = text.split(Regex("""\s+""")).filter { it.isNotEmpty() }
        if (words.isEmpty() || words.size > 4) return null
        if (words.any { !WORD.matches(it) }) return null
        // Apostrophes and hyphens don't count, so "GO UP" passes and "OK" fails.
        if (words.sumOf { w -> w.count { it.isLetter() } } < 4) return null
        return words.joinToString(" ") to (icon != null)
    }

    /** Počet světlých pixelů ve sloupci [x] mezi [ys] a [ye] a jejich nejvyšší a nejnižší řádek. */
    private fun lightRows(ys: Int, ye: Int, gray: IntArray, w: Int, x: Int): IntArray {
        var n = 0
        var lo = Int.MAX_VALUE
        var hi = -1
        var y = ys
        while (y < ye) {
            if ((gray[y * w + x] and 0xFF) >= 160) { n++; if (y < lo) lo = y; if (y > hi) hi = y }
            y++
        }
        return intArrayOf(n, lo, hi)
    }

    /**
     * Hledá vlevo od řádku světlý útvar velikosti ikony tlačítka. Úzké značky mezi ikonou
     * a textem (nejvýš šest) se přeskakují.
     */
    fun iconLeft(gray: IntArray, w: Int, h: Int, left: Int, top: Int, bottom: Int): Boolean {
        val lh = bottom - top
        if (lh <= 3 || left <= 0 || left > w) return false
        // The window reaches 3.8 line heights to the left and 0.6 above and below. For lh = 20
        // that is 76 px and 12 px.
        val xs = (left - lh * 3.8f).toInt().coerceAtLeast(0)
        val ys = (top - lh * 0.6f).toInt().coerceAtLeast(0)
        val ye = (bottom + lh * 0.6f).toInt().coerceAtMost(h)
        if (ye <= ys || left - xs < lh) return false
        var x = left - 1
        var marks = 0
        var lo = Int.MAX_VALUE
        var hi = -1
        var width = 0
        var span = 0
        var gap = 0
        while (true) {
            while (x >= xs && lightRows(ys, ye, gray, w, x)[0] < 2) x--
            if (x < xs) return false
            val end = x
            lo = Int.MAX_VALUE
            hi = -1
            while (x >= xs) {
                val r = lightRows(ys, ye, gray, w, x)
                if (r[0] < 2) break
                if (r[1] < lo) lo = r[1]
                if (r[2] > hi) hi = r[2]
                x--
            }
            // A blob still lit at the window edge may extend past it, so its width cannot be
            // judged.
            if (x < xs) return false
            width = end - x
            span = hi - lo + 1
            gap = left - 1 - end
            // A narrow blob no taller than 1.1 line heights counts as a mark and is skipped.
            // Anything else is taken as the icon candidate.
            if (!(width < lh * 0.8f) || !(span <= lh * 1.1f)) break
            if (gap > lh * 1.6f || ++marks > 6) return false
        }
        val mid = (hi + lo) / 2.0f - (top + bottom) / 2.0f
        val min = if (marks > 0) 0.8f else 0.9f
        val far = if (marks > 0) 2.2f else 1.4f
        // For lh = 20 with no marks, this requires a gap of 4..28 px, a width and height of 18..48
        // px, and a centre within 8 px of the line's centre.
        return gap >= lh * 0.2f && gap <= lh * far && width >= lh * min && width <= lh * 2.4f &&
            span >= lh * min && span <= lh * 2.4f && abs(mid) <= lh * 0.4f
    }

    /**
     * Výzvy z [lines] seřazené shora, nejvýš [MAX].
     *
     * [icon] rozhoduje o řádcích, u nichž OCR ikonu nepřečetlo.
     */
    fun read(
        lines: List<MenuLine>,
        fullW: Int,
        fullH: Int,
        icon: (MenuLine) -> Boolean,
    ): List<WorldPrompt> {
        if (fullW <= 0 || fullH <= 0) return emptyList()
        val out = ArrayList<WorldPrompt>()
        for (l in lines) {
            val h = (l.bottom - l.top).toFloat() / fullH
            // At fullH = 1080 this keeps lines about 13 to 48 px tall.
            if (h < MIN_H || h > MAX_H) continue
            // Negative values and values of 170 or more pass.
            if (l.bright in 0..169) continue
            val (text, iconRead) = clean(l.text) ?: continue
            // Přečtená ikona je první slovo, text začíná až druhým.
            val textLeft = if (iconRead && l.words.size >= 2) l.words[1].left else l.left
            // icon is called only when OCR read no icon.
            if (!iconRead && !icon(l)) continue
            out.add(
                WorldPrompt(
                    text,
                    textLeft / fullW.toFloat(), l.top / fullH.toFloat(),
                    l.right / fullW.toFloat(), l.bottom / fullH.toFloat(),
                ),
            )
        }
        // Sorting happens before take, so the three highest prompts are kept, not the first three
        // in the input.
        return out.sortedBy { it.top }.take(MAX)
    }

    const val MAX = 3
}
