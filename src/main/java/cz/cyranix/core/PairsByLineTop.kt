/*
 * Orders pairs by their second element's line top, ignoring the first.
 */
package cz.cyranix.core

import kotlin.comparisons.compareValues

class PairsByLineTop : Comparator<Pair<*, OcrLine>> {
    override fun compare(a: Pair<*, OcrLine>, b: Pair<*, OcrLine>): Int = compareValues(a.second.top, b.second.top)
}
