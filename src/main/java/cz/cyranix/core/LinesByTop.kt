/*
 * Orders OCR lines ascending by their top coordinate.
 */
package cz.cyranix.core

import kotlin.comparisons.compareValues

class LinesByTop : Comparator<OcrLine> {
    override fun compare(a: OcrLine, b: OcrLine): Int = compareValues(a.top, b.top)
}
