package cz.cyranix.pc

import cz.cyranix.core.OcrBlock
import cz.cyranix.core.OcrLine

private const val STALE_MS = 15000L
private const val HOLD_MS = 1000L
private const val INTERVAL_MS = 120L

const val CEKA_NA_OKNO = "pid:0"
const val UKOL_ZONA = 0.915f

/** Seskupí řádky do bloků podle svislé mezery a vodorovného překryvu. */
fun toBlocks(lines: List<OcrLine>): List<OcrBlock> {
    val blocks = mutableListOf<MutableList<OcrLine>>()
    for (l in lines.sortedBy { it.top }) {
        // A line is compared only with the last line of each block and joins the first block that
        // fits.
        val home = blocks.firstOrNull { b ->
            val last = b.last(); val gap = l.top - last.bottom
            val overlap = minOf(l.right, last.right) - maxOf(l.left, last.left)
            // For two lines of height 20, a gap from -10 to 16, both exclusive, joins them.
            gap < 0.8f * maxOf(l.height, last.height) && gap > -0.5f * l.height && overlap > 0
        }
        if (home != null) home.add(l) else blocks.add(mutableListOf(l))
    }
    return blocks.map { OcrBlock(it) }
}
