/*
 * Orders packed integers by a weighted sum of their three low bytes.
 */
package cz.cyranix.core

import kotlin.comparisons.compareValues

class BluenessComparator<T> : Comparator<Int> {
    override fun compare(a: Int, b: Int): Int {
        // Bits 16–23 weigh 3, bits 8–15 weigh 6 and bits 0–7 weigh 1, so 0x0000FF scores 255 and
        // 0x00FF00 scores 1530; the top byte is ignored.
        val x = (a shr 16 and 0xFF) * 3 + (a shr 8 and 0xFF) * 6 + (a and 0xFF)
        val y = (b shr 16 and 0xFF) * 3 + (b shr 8 and 0xFF) * 6 + (b and 0xFF)

        return compareValues(x, y)
    }
}
