package cz.cyranix.core

import java.util.Locale

/**
 * Detekce symbolů tlačítek přímo v pixelech šedotónového obrazu.
 *
 * Hledá světlé disky v oblasti prvku, každý kandidát se převzorkuje na mřížku [N]×[N]
 * a tvar tmavého glyfu uvnitř se porovná se vzory v [PATTERNS].
 * Vrací jeden ze znaků [CROSS] [CIRCLE] [SQUARE] [TRIANGLE], nebo null (nejisté).
 */
object ButtonIcons {
    const val CROSS = "x"
    const val CIRCLE = "o"
    const val SQUARE = "s"
    const val TRIANGLE = "t"

    /** Očekávaný průměr disku vůči šířce celého obrazu. */
    const val DIAMETER = 0.0137f

    const val OFFSET = 0.014f

    /** Rozměr mřížky, na kterou se kandidát převzorkuje. */
    const val N = 16

    /** Vzory 3×3 sond (řádek po řádku): 1 = sonda má být tmavá, 0 = světlá. */
    private val PATTERNS = linkedMapOf(
        CROSS  to intArrayOf(1, 0, 1, 0, 1, 0, 1, 0, 1),
        CIRCLE to intArrayOf(0, 1, 0, 1, 0, 1, 0, 1, 0),
        SQUARE to intArrayOf(1, 1, 1, 1, 0, 1, 1, 1, 1),
        TRIANGLE to intArrayOf(0, 1, 0, 0, 0, 0, 1, 1, 1),
    )

    const val LEFT_STICK = "LS"
    const val RIGHT_STICK = "RS"

    /** Všechny známé znaky tlačítek. */
    val KNOWN = setOf(CROSS, CIRCLE, SQUARE, TRIANGLE, "L1", "R1", "L2", "R2", "L3", "R3",
        LEFT_STICK, RIGHT_STICK)

    fun stick(icon: String): Boolean = icon == LEFT_STICK || icon == RIGHT_STICK

    private val SHOULDER = Regex("^([LlRr])([12lIi|])$")

    /** Převede přečtený token horního tlačítka (např. „r1", „Ll", „R|") na kanonický tvar „L1"/„R2". */
    fun shoulder(token: String): String? {
        val m = SHOULDER.matchEntire(token.trim()) ?: return null
        // Only a literal 2 gives 2; any of 1, l, I, i or | gives 1.
        val n = if (m.groupValues[2] == "2") "2" else "1"
        val s = m.groupValues[1].uppercase(Locale.ROOT)
        return "$s$n"
    }

    /**
     * Hledá glyf tlačítka ve výřezu [w]×[h] umístěném na [x0]/[y0] v obrazu [fullW]×[fullH].
     * [right] a [center] jsou relativní souřadnice očekávané pozice ikony v celém obrazu.
     * Vrací [CROSS] [CIRCLE] [SQUARE] [TRIANGLE] nebo null.
     */
    fun find(gray: IntArray, w: Int, h: Int, x0: Int, y0: Int, fullW: Int, fullH: Int,
             right: Float, center: Float): String? {
        if (w <= 0 || h <= 0 || gray.size < w * h || fullW <= 0 || fullH <= 0) return null
        // For example, fullW 1920 gives d0 ≈ 26.3 px. Images narrower than about 438 px always
        // return null.
        val d0 = DIAMETER * fullW
        if (d0 < 6f) return null  // menší než 6 px — příliš malé na rozpoznání

        val cx = right * fullW - x0
        val cy = center * fullH - y0

        val cands = discs(gray, w, h,
            (cx - 1.5f * d0).toInt(), (cx + 3f * d0).toInt(),
            (cy - 1.2f * d0).toInt(), (cy + 1.2f * d0).toInt(), d0)
            .sortedByDescending { it[0] }  // nejpravější kandidát první

        for (b in cands) {
            // Candidates are scanned from the right, and the scan stops at the first one whose
            // centre lies more than 0.6·d0 left of the expected position.
            if ((b[0] + b[2]) / 2f < cx - 0.6f * d0) break
            classify(cells(gray, w, b))?.let { return it }
        }
        return null
    }

    /** Úseky [začátek, konec) s hodnotou alespoň [need]; mezery do délky [gap] se přemostí. */
    internal fun runs(cnt: IntArray, need: Int, gap: Int): List<IntArray> {
        val out = mutableListOf<IntArray>()
        var i = 0; val len = cnt.size
        while (i < len) {
            if (cnt[i] < need) { i++; continue }
            val s = i; var e = i + 1; var j = i + 1
            while (j < len) {
                // A gap is bridged only if a value reaching need follows it. Trailing gaps never
                // extend the end, so for [3,0,3,0,0] with need 2 and gap 1 the run is [0,3).
                if (cnt[j] >= need) { e = j + 1; j++ } else if (j - e + 1 <= gap) j++ else break
            }
            out += intArrayOf(s, e); i = e
        }
        return out
    }

    /**
     * Najde světlé přibližně čtvercové disky o průměru kolem [d0] v okně výřezu
     * a vrátí jejich čtvercové boxy [x0, y0, x1, y1].
     */
    internal fun discs(gray: IntArray, w: Int, h: Int,
                       xa0: Int, xb0: Int, ya0: Int, yb0: Int, d0: Float): List<IntArray> {
        val xa = xa0.coerceAtLeast(0); val ya = ya0.coerceAtLeast(0)
        val xb = xb0.coerceAtMost(w); val yb = yb0.coerceAtMost(h)
        if (xb - xa < 4 || yb - ya < 4) return emptyList()
        val rw = xb - xa; val rh = yb - ya

        val hist = IntArray(256)
        for (y in ya until yb) {
            var p = y * w + xa
            // Only the low 8 bits of each pixel are used.
            for (x in xa until xb) hist[gray[p++] and 0xFF]++
        }
        val total = rw * rh
        val hi = percentile(hist, total, 98)
        val med = percentile(hist, total, 50)
        if (hi < 90 || hi - med < 50) return emptyList()  // okno bez dostatečného kontrastu
        // The threshold is midway between the median and the 98th percentile.
        val t = (hi + med) / 2

        val bright = BooleanArray(rw * rh)
        val cols = IntArray(rw)
        for (y in 0 until rh) {
            var p = (ya + y) * w + xa
            for (x in 0 until rw) {
                if ((gray[p++] and 0xFF) >= t) { bright[y * rw + x] = true; cols[x]++ }
            }
        }

        // For d0 26.3 the gap is 5.
        val gap = maxOf(1, (d0 * 0.2f).toInt())

        val out = mutableListOf<IntArray>()
        for (c in runs(cols, 2, gap)) {
            val (s, e) = c; val wd = e - s
            if (wd < 0.60f * d0 || wd > 1.5f * d0) continue
            if (s == 0 || e == rw) continue  // dotýká se okraje okna

            val rows = IntArray(rh)
            for (y in 0 until rh) {
                var x = (y * rw + s); var k = 0
                for (xx in s until e) if (bright[x + xx - s]) k++
                rows[y] = k
            }
            // Only the tallest vertical run in the column band is kept.
            val r = runs(rows, 2, gap).maxByOrNull { it[1] - it[0] } ?: continue
            val ht = r[1] - r[0]
            if (ht < 0.60f * d0 || ht > 1.5f * d0) continue
            if (wd * 3 > ht * 4 || wd * 4 < ht * 3) continue  // poměr stran mimo 3:4 až 4:3
            if (r[0] == 0 || r[1] == rh) continue

            val side = (wd + ht) / 2
            // floorDiv rounds toward minus infinity when the numerator is negative. The box can
            // reach past the window, and cells clamps it to the image.
            val bx = xa + floorDiv(s + e - side, 2)
            val by = ya + floorDiv(r[0] + r[1] - side, 2)
            out.add(intArrayOf(bx, by, bx + side, by + side))
        }
        return out
    }

    private fun floorDiv(a: Int, b: Int): Int = Math.floorDiv(a, b)

    /** p-tý percentil histogramu. */
    private fun percentile(hist: IntArray, total: Int, p: Int): Int {
        // Returns the first value whose cumulative count exceeds k. For total 100 and p 50, that
        // is the value of the 51st darkest pixel.
        val k = total.toLong() * p / 100; var acc = 0L
        for (v in 0..255) { acc += hist[v]; if (acc > k) return v }
        return 255
    }

    /** Průměrné jasy boxu převzorkované na mřížku [N]×[N]. */
    internal fun cells(gray: IntArray, w: Int, box: IntArray): IntArray {
        val bx = box[0]; val by = box[1]
        val bw = box[2] - box[0]; val bh = box[3] - box[1]
        val out = IntArray(N * N)
        // Rows are assumed to be exactly w wide.
        val h = gray.size / w
        for (j in 0 until N) {
            // Each cell covers at least one pixel. A box smaller than N repeats pixels across
            // cells.
            val ya = (by + j * bh / N).coerceIn(0, h - 1)
            val yb = (by + (j + 1) * bh / N).coerceAtLeast(ya + 1).coerceAtMost(h)
            for (i in 0 until N) {
                val xa = (bx + i * bw / N).coerceIn(0, w - 1)
                val xb = (bx + (i + 1) * bw / N).coerceAtLeast(xa + 1).coerceAtMost(w)
                var sb = 0
                for (y in ya until yb) { var p = y * w + xa; for (x in xa until xb) sb += gray[p++] and 0xFF }
                out[j * N + i] = sb / ((yb - ya) * (xb - xa))
            }
        }
        return out
    }

    /** Rozpozná tvar tmavého glyfu v mřížce [N]×[N]; null, pokud shoda není jednoznačná. */
    fun classify(cells: IntArray): String? {
        if (cells.size != N * N) return null
        val sorted = cells.sortedArray()
        // sorted[230] ignores the brightest 25 cells, so a few glare cells do not set the
        // threshold.
        val hi = sorted[230]; val lo = sorted[0]
        if (hi - lo < 60) return null  // nedostatečný kontrast

        val t = (hi + lo) / 2
        // tmavé buňky jen uvnitř kruhu o poloměru 0,86 poloviny mřížky
        val dark = BooleanArray(N * N)
        var ax0 = N; var ax1 = -1; var ay0 = N; var ay1 = -1; var area = 0
        for (j in 0 until N) for (i in 0 until N) {
            val dx = 2 * i + 1 - N; val dy = 2 * j + 1 - N
            // Cell centres are in doubled units, so half the grid is 16 and the limit is 0.86 × 16
            // = 13.76; 13.76² × 10000 = 1893376 avoids floating point.
            if ((dx * dx + dy * dy) * 10000 >= 1893376) continue
            if (cells[j * N + i] < t) {
                dark[j * N + i] = true; area++
                if (i < ax0) ax0 = i; if (i > ax1) ax1 = i
                if (j < ay0) ay0 = j; if (j > ay1) ay1 = j
            }
        }
        if (area < 4) return null
        val rows = IntArray(ay1 - ay0 + 1); val cols = IntArray(ax1 - ax0 + 1)
        for (j in ay0..ay1) for (i in ax0..ax1) if (dark[j * N + i]) { rows[j - ay0]++; cols[i - ax0]++ }
        val mr = rows.max(); val mc = cols.max()
        val ty0 = ay0; val tx0 = ax0
        // okrajové řádky a sloupce s málo tmavými buňkami se z rámečku vypustí
        if (rows.first() * 3 < mr) ay0++; if (rows.last() * 3 < mr) ay1--
        if (cols.first() * 3 < mc) ax0++; if (cols.last() * 3 < mc) ax1--
        if (ay0 != ty0 || ax0 != tx0 || ay1 - ay0 + 1 != rows.size || ax1 - ax0 + 1 != cols.size) {
            area = 0
            for (j in ay0..ay1) for (i in ax0..ax1) if (dark[j * N + i]) area++
        }

        val gw = ax1 - ax0 + 1; val gh = ay1 - ay0 + 1; if (gw <= 0 || gh <= 0) return null
        // 7·N/20 = 5.6, so both sides need at least 6 cells.
        if (gw * 20 < 7 * N || gh * 20 < 7 * N) return null  // glyf příliš malý
        if (gw * 10 > gh * 15 || gh * 10 > gw * 15) return null  // poměr stran nad 1,5
        if (area * 100 > gw * gh * 65) return null  // rámeček z víc než 65 % vyplněný

        // 3×3 sondy: rohy a střed jsou čtverečky, středy stran proužky na okraji rámečku
        val probes = DoubleArray(9)
        for (py in 0..2) for (px in 0..2) {
            // Probe centres are in doubled cell units: px 0, 1 and 2 give 2·ax0, ax0+ax1 and
            // 2·ax1. The test ax ≤ 2 takes cells within one cell of that point, or two cells when
            // the centre falls between cells.
            val cx = 2 * ax0 + (ax1 - ax0) * px; val cy = 2 * ay0 + (ay1 - ay0) * py
            var n = 0; var d = 0
            for (j in ay0..ay1) for (i in ax0..ax1) {
                val ax = kotlin.math.abs(2 * i - cx); val ay = kotlin.math.abs(2 * j - cy)
                val onside = when {
                    px == 1 && py != 1 -> ax <= 2 && j == if (py == 0) ay0 else ay1
                    py == 1 && px != 1 -> ay <= 2 && i == if (px == 0) ax0 else ax1
                    else -> ax <= 2 && ay <= 2
                }
                if (!onside) continue
                n++; if (dark[j * N + i]) d++
            }
            // A probe with no cells counts as fully light.
            probes[py * 3 + px] = if (n == 0) 0.0 else d.toDouble() / n
        }

        // The score is the L1 distance over the nine probes, from 0 to 9.
        val scores = PATTERNS.mapValues { (_, p) -> p.indices.sumOf { kotlin.math.abs(probes[it] - p[it]) } }
        val order = scores.entries.sortedBy { it.value }
        val best = order[0]
        // order[1] always exists because PATTERNS holds four entries.
        val second = order[1]
        // nejlepší vzor musí být blízko a zřetelně lepší než druhý
        return if (best.value <= 1.6 && second.value - best.value >= 1.5) best.key else null
    }
}
