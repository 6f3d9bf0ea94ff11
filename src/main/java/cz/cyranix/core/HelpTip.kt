package cz.cyranix.core

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Reads the help sentence among OCR'd lines and decides where its
 * translation has to go.
 *
 *  - [read] finds that sentence (reading-row grouping, block grouping,
 *    sentence heuristic);
 *  - [place] returns a cover box for the translation.
 *
 * Everything returned is relative to the screen size.
 */
object HelpTip {
    /** x-band (line centers) where a description line may lie. */
    const val ZONE_L = 0.00f
    const val ZONE_T = 0.03f
    const val ZONE_R = 0.34f
    const val ZONE_B = 0.55f
    /** Hard left limit of a description block start. */
    const val MAX_LEFT = 0.10f
    /** Description line height band. */
    const val MIN_LINE = 0.016f
    const val MAX_LINE = 0.045f
    /** "Same left start" tolerance within a description block. */
    const val LEFT_TOL = 0.015f
    /** Largest gap between two rows of one block, as a fraction of the line height. */
    const val MAX_GAP = 0.80f
    /** Right limit of a cover box placed below the text. */
    const val MAX_RIGHT = 0.36f
    /** Lowest bottom of a cover box placed below the text. */
    const val BELOW_LIMIT = 0.74f

    /** 4 rows × 3 columns of cells as [left, top, right, bottom] screen fractions. */
    val GRID: List<FloatArray> = (0 until 4).flatMap { r ->
        (0 until 3).map { c ->
            val x = 0.01f + c * 0.1f
            val y = 0.06f + r * 0.12f
            floatArrayOf(x, y, x + 0.07f, y + 0.06f)
        }
    }

    private val WS = Regex("\\s+")
    /** A word of 1–3 characters with no letter or digit (an OCR'd icon). */
    private val ICON = Regex("^[^\\p{L}\\p{Nd}\\p{Nl}\\p{No}]{1,3}$")

    private fun letters(t: String): Int = t.count { it.isLetter() }

    /** Whether the text reads like a sentence rather than a title, number or label. */
    fun sentence(t: String): Boolean {
        val words = t.trim().split(WS).filter { it.isNotEmpty() }
        val lower = words.count { w -> w.any { it.isLowerCase() } }
        val startLower = words.count { w -> w.firstOrNull { it.isLetter() }?.isLowerCase() == true }
        val n = letters(t)
        if (lower >= 3 && startLower >= 1 && n >= 10) {
            val upper = t.count { it.isUpperCase() }.toFloat() / n
            val digits = t.count { it.isDigit() }
            // Upper case must be under 40% of the letters and digits under a third; n >= 10 keeps
            // the division safe.
            return upper < 0.4f && digits * 3 < n
        }
        return false
    }

    /** Joins the rows into one text, dropping icon words and rejoining hyphenated words. */
    fun clean(rows: List<String>): String {
        val sb = StringBuilder()
        for (r in rows) {
            val s = r.trim().split(WS).filterNot { ICON.matches(it) }.joinToString(" ")
            if (s.isEmpty()) continue
            if (sb.isNotEmpty()) {
                // Drop the hyphen only when the next row starts in lower case, so "pre-" + "fix"
                // gives "prefix".
                if (sb.endsWith("-") && s.first().isLowerCase()) sb.setLength(sb.length - 1)
                else sb.append(' ')
            }
            sb.append(s)
        }
        // A doubled colon after a leading word becomes one colon, then whitespace is collapsed.
        return WS.replace(Regex("^(\\p{L}+)::").replace(sb.toString(), "\$1:"), " ").trim()
    }

    /** The help sentence: its text, its edges and median line height as screen fractions, its row count. */
    data class Tip(
        val text: String,
        val left: Float,
        val top: Float,
        val right: Float,
        val bottom: Float,
        val lineH: Float,
        val lines: Int,
    )

    fun read(lines: List<MenuLine>, fullW: Int, fullH: Int,
             light: ((MenuLine) -> Boolean)? = null): Tip? {
        // A non-positive size would divide by zero below.
        if (fullW <= 0 || fullH <= 0) return null
        val cand = lines.filter { l ->
            val h = (l.bottom - l.top).toFloat() / fullH
            val cx = (l.left + l.right) / 2f / fullW
            val cy = (l.top + l.bottom) / 2f / fullH
            l.text.isNotBlank() && h in MIN_LINE..MAX_LINE && cx in ZONE_L..ZONE_R && cy in ZONE_T..ZONE_B
        }.sortedBy { it.left }

        // Join lines that overlap vertically and follow each other left to right into rows.
        val rows = ArrayList<Row>()
        for (l in cand) {
            val lh = l.bottom - l.top
            val row = rows.firstOrNull { r ->
                val ov = min(r.bottom, l.bottom) - max(r.top, l.top)
                // Join only if the vertical overlap is at least half the shorter height and the
                // line starts no more than one line height left of the row's right edge.
                ov >= min(lh, r.bottom - r.top) * 0.5f && l.left >= r.right - lh
            }
            if (row != null) row.parts += l else rows += Row(mutableListOf(l))
        }
        // Sorting by top makes each row's gap to the block's last row non-negative unless the rows
        // overlap.
        rows.sortBy { it.top }

        // Stack rows with the same left start, a small gap and a similar height into blocks.
        val tol = LEFT_TOL * fullW
        val groups = ArrayList<MutableList<Row>>()
        for (r in rows) {
            val g = groups.lastOrNull { g ->
                val last = g.last()
                val lh = max(last.h, r.h).toFloat()
                val gap = (r.top - last.bottom).toFloat()
                // Rows may overlap the previous row by up to 0.4 line heights, and their height
                // must stay within 0.6–1.6 times the previous row's.
                abs(r.left - g.first().left) <= tol && gap <= lh * MAX_GAP && gap >= -lh * 0.4f &&
                    r.h.toFloat() / last.h in 0.6f..1.6f
            }
            if (g != null) g += r else groups += mutableListOf(r)
        }

        // The block with the most words that reads as a sentence wins.
        var best: Tip? = null
        var bestWords = 0
        for (g in groups) {
            if (g.first().left > MAX_LEFT * fullW || g.size > 8) continue
            val text = clean(g.map { it.text })
            if (!sentence(text)) continue
            // Skip the block unless at least half of its rows have a part that passes the light
            // check.
            if (light != null && g.count { r -> r.parts.any { light(it) } } * 2 < g.size) continue
            val words = text.split(WS).size
            // Strictly greater, so on a tie the earlier block is kept.
            if (words > bestWords) {
                // Median row height; with an even count the upper middle is taken, e.g. 4 rows use
                // index 2.
                val lh = g.map { it.h }.sorted()[g.size / 2].toFloat() / fullH
                bestWords = words
                best = Tip(
                    text,
                    g.minOf { it.left }.toFloat() / fullW,
                    g.first().top.toFloat() / fullH,
                    g.maxOf { it.right }.toFloat() / fullW,
                    g.last().bottom.toFloat() / fullH,
                    lh,
                    g.size,
                )
            }
        }
        return best
    }

    private class Row(val parts: MutableList<MenuLine>) {
        val left: Int get() = parts.minOf { it.left }
        val right: Int get() = parts.maxOf { it.right }
        val top: Int get() = parts.minOf { it.top }
        val bottom: Int get() = parts.maxOf { it.bottom }
        /** Median line height of the parts. */
        val h: Int get() = parts.map { it.bottom - it.top }.sorted()[parts.size / 2]
        val text: String get() = parts.sortedBy { it.left }.joinToString(" ") { it.text.trim() }
    }

    /**
     * Cover box [left, top, right, bottom] for the translation: below the text
     * if it fits above [BELOW_LIMIT], otherwise to the right of it.
     */
    fun place(t: Tip): FloatArray {
        val padX = 0.008f
        val width = (t.right - t.left).coerceAtLeast(0.12f)
        // Example: top 0.10, bottom 0.20, 4 lines and lineH 0.02 give pitch 0.025, need 0.151 and
        // below 0.218, which ends at 0.369 and so fits.
        val pitch = if (t.lines > 1) (t.bottom - t.top) / t.lines else t.lineH * 1.2f
        val need = t.lines * pitch * 1.35f + t.lineH * 0.8f
        val below = t.bottom + t.lineH * 0.9f
        if (below + need <= BELOW_LIMIT) {
            val l = (t.left - padX).coerceAtLeast(0.003f)
            // Never narrower than the text plus padding, otherwise widened up to MAX_RIGHT.
            val r = max(t.right + padX, min(MAX_RIGHT, t.left + width * 1.25f + padX))
            return floatArrayOf(l, below, r, (below + need).coerceAtMost(1f))
        }
        val l = (t.right + 0.02f).coerceAtMost(0.6f)
        val top = (t.top - t.lineH * 0.5f).coerceAtLeast(0f)
        return floatArrayOf(l, top, (l + width * 1.25f + padX).coerceAtMost(0.98f), (top + need).coerceAtMost(1f))
    }
}
