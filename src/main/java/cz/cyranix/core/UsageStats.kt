package cz.cyranix.core

/**
 * Anonymní statistika používání — počet řádků a počet zásahů cache. Jen čísla, žádný obsah textu.
 * Ukládá se jako [serialize].
 */
class UsageStats {
    var lines: Long = 0
        private set
    var cacheHits: Long = 0
        private set

    @Synchronized fun line() { lines += 1 }
    @Synchronized fun cacheHit() { cacheHits += 1 }
    @Synchronized fun serialize(): String = "$lines,$cacheHits"
    @Synchronized fun reset() { lines = 0; cacheHits = 0 }

    companion object {
        /** Přečte „řádky,cache" (z pěti čísel bere první dvě); při chybném vstupu vrátí nuly. */
        fun parse(s: String?): UsageStats = UsageStats().apply {
            if (s == null) return@apply
            val v = s.split(',').mapNotNull { it.trim().toLongOrNull() }
            // Non-numeric parts are dropped first, so "3,x,4" reads as 3 lines and 4 hits. Any
            // other count of numbers, or a negative one, leaves both at zero.
            if ((v.size == 2 || v.size == 5) && v.none { it < 0 }) {
                lines = v[0]
                cacheHits = v[1]
            }
        }
    }
}
