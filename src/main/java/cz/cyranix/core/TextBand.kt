package cz.cyranix.core

/**
 * Locates the text band inside a captured area.
 *
 * A pixel counts as text when it is brighter than BRIGHT and steps up by
 * more than EDGE against a neighbour 2px to the left or right. Rows with
 * enough such pixels form the band.
 */
object TextBand {
    const val BRIGHT = 150
    const val EDGE = 45

    /**
     * Bounding box (padded) of the text band in the grayscale buffer, or
     * null when no row has enough edge hits or the box covers most of the
     * area.
     */
    fun find(luma: IntArray, w: Int, h: Int): Band? {
        if (w < 8 || h < 4 || luma.size < w * h) return null
        val rows = IntArray(h)
        var left = w
        var right = -1
        val step = 2
        for (y in 0 until h) {
            var n = 0
            val row = y * w
            var x = 2
            // Every second column is sampled, and keeping x within 2..w-3 keeps both neighbours at
            // x±2 inside the row.
            while (x < w - 2) {
                val v = luma[row + x]
                if (v > BRIGHT &&
                    ((v - luma[row + x - step] > EDGE) || (v - luma[row + x + step] > EDGE))) {
                    n++
                    if (x < left) left = x
                    if (x > right) right = x
                }
                x += step
            }
            rows[y] = n
        }
        // A row needs at least 3 hits, or w/400 on wide areas; for example, w=1920 gives 4.
        val hits = maxOf(3, w / 400)
        var top = -1
        var bottom = -1
        for (y in 0 until h) {
            if (rows[y] >= hits) {
                if (top < 0) top = y
                bottom = y
            }
        }
        if (top < 0 || right < left) return null
        val lineH = bottom - top + 1
        // The padding is 60% of the band height but at least 12; for example, a 40-row band gets
        // 24px.
        val padX = maxOf(12, (lineH * 0.6f).toInt())
        val padY = maxOf(12, (lineH * 0.6f).toInt())
        val l = maxOf(left - padX, 0)
        val t = maxOf(top - padY, 0)
        // Right and bottom are exclusive, hence the +1.
        val r = minOf(right + padX + 1, w)
        val b = minOf(bottom + padY + 1, h)
        // A box covering more than 80% of the area is not treated as a band.
        if ((r - l).toLong() * (b - t) > w.toLong() * h * 0.8) return null
        return Band(l, t, r, b)
    }

    data class Band(val left: Int, val top: Int, val right: Int, val bottom: Int) {
        val width: Int get() = right - left
        val height: Int get() = bottom - top
    }
}
