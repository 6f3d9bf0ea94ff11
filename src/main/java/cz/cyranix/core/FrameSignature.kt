package cz.cyranix.core

/**
 * Frame-change detection by downsampled signature: the crop's gray values summed over a
 * [COLS]x[ROWS] grid.
 */
object FrameSignature {
    const val COLS = 64
    const val ROWS = 16
    const val SIZE = COLS * ROWS

    /**
     * Paints the crop's gray values into [argb] (grayscale) AND adds them into the cell sums
     * [sig] in one pass. Rows and columns map proportionally onto the grid.
     */
    fun cropGray(
        y: ByteArray, stride: Int, x0: Int, y0: Int, w: Int, h: Int,
        argb: IntArray, sig: IntArray,
    ) {
        var o = 0
        for (row in 0 until h) {
            // y is read with its stride, but argb is written densely, w per row. argb needs w*h
            // entries and sig SIZE entries.
            var i = (y0 + row) * stride + x0
            // Rows map proportionally: with h = 32, two pixel rows feed each grid row.
            val base = (row * ROWS / h) * COLS
            // Walk the column cells by their boundaries instead of dividing per pixel.
            var cell = 0
            // The first boundary is ceil(w / COLS). With w = 100 it is 2; then cell 1 ends at 4
            // and cell 2 at 5.
            var nextEdge = (w + COLS - 1) / COLS
            var acc = 0
            for (x in 0 until w) {
                if (x == nextEdge) {
                    // sig is only added to, never cleared here, so it must start at zero for each
                    // frame.
                    sig[base + cell] += acc
                    acc = 0
                    cell = x * COLS / w
                    nextEdge = ((cell + 1) * w + COLS - 1) / COLS
                }
                val v = y[i++].toInt() and 0xFF
                argb[o++] = (0xFF shl 24) or (v shl 16) or (v shl 8) or v
                acc += v
            }
            // Flushes the last cell of the row, which no boundary reaches.
            sig[base + cell] += acc
        }
    }

    /**
     * True if any cell differs by at least [level] per cell pixel, or if the signatures
     * cannot be compared (missing, different sizes or empty).
     */
    fun changed(a: IntArray?, b: IntArray?, cellPixels: Int, level: Int = 3): Boolean {
        if (a == null || b == null || a.size != b.size || a.isEmpty()) return true
        // The threshold scales with pixels per cell: level 3 with 50 pixels needs a difference of
        // 150. A cellPixels of zero counts as 1.
        val limit = level.toLong() * maxOf(1, cellPixels)
        for (i in a.indices) {
            if (kotlin.math.abs(a[i] - b[i]) >= limit) return true
        }
        return false
    }
}
