/*
 * Orders OCR blocks by the top of their highest line; blocks without lines sort last.
 */
package cz.cyranix.core

import kotlin.comparisons.compareValues

class BlocksByTop : Comparator<OcrBlock> {
    override fun compare(a: OcrBlock, b: OcrBlock): Int = compareValues(
        a.lines.minOfOrNull { it.top } ?: Int.MAX_VALUE,
        b.lines.minOfOrNull { it.top } ?: Int.MAX_VALUE
    )
}
