package cz.cyranix.core

/**
 * Does the region show dark text on a light background?
 *
 * Only quiet light backgrounds qualify: the median is at least 100, the
 * 90th percentile stays below 220 and within 40 of the median.
 */
object TextPolarity {
    fun darkOnLight(gray: IntArray): Boolean {
        if (gray.size < 20) return false
        val s = gray.sortedArray()
        val median = s[s.size / 2]
        // The 90th percentile; for example, 100 samples use index 90.
        val p90 = s[s.size * 9 / 10]
        return median >= 100 && p90 < 220 && p90 - median <= 40
    }
}
