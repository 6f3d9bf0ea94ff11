/*
 * Keeps a window of recent caption-area median gray levels to judge whether captions sit on a dark
 * box, then uses that and percentiles to flag text that belongs to the scene. learn feeds the
 * window, boxed reads it, reset clears it.
 */
package cz.cyranix.core

class SubtitleBackdrop {
    private val recent = ArrayDeque<Int>()
    private var lastKey: String? = null
    fun learn(median: Int, key: String? = null) {
        if (key != null) {
            // A repeated key is skipped, so one caption seen over several frames counts once.
            if (key == lastKey) return
            lastKey = key
        }
        recent += median
        while (recent.size > KEEP) recent.removeFirst()
    }
    val boxed get() = recent.size >= NEED && recent.all { it <= DARK }
    fun reset() { recent.clear(); lastKey = null }

    /** Text ve scéně, ne titulek: buď ustálené tmavé pozadí ([boxed]) a světlý
     *  medián, nebo málo slov na světlém, rovnoměrném podkladu. */
    fun sceneText(gray: IntArray, words: Int): Boolean {
        if (gray.size < 20) return false
        val s = gray.sortedArray()
        // With 100 samples these are sorted indices 10, 50 and 90.
        val p10 = s[s.size / 10]; val med = s[s.size / 2]; val p90 = s[s.size * 9 / 10]
        return if (boxed && med >= LIGHT) true
        else words <= 3 && med >= 100 && p90 - med <= 15 && med - p10 >= 50
    }

    companion object {
        const val KEEP = 12; const val NEED = 6; const val DARK = 90; const val LIGHT = 130
        /**
         * Empty input returns 255, so it reads as bright.
         */
        fun median(gray: IntArray) = if (gray.isEmpty()) 255 else gray.sortedArray()[gray.size / 2]
    }
}
