package cz.cyranix.core

/**
 * Hysteresis for the connection code: a code is reported only once it has been read
 * at least [need] times.
 */
class Ps5CodeVote(private val need: Int = 2) {
    /**
     * Counts never decay; a reading stays counted until clear().
     */
    private val counts = HashMap<String, Int>()

    /** Add the reading; returns the currently retained code (or null). */
    fun add(code: String?): String? {
        // A null reading changes no count but still returns the current winner.
        if (code != null) counts[code] = (counts[code] ?: 0) + 1
        return current()
    }

    /** The code read most often among those read at least [need] times; otherwise null. */
    fun current(): String? = counts.entries
        .filter { it.value >= need }
        .maxByOrNull { it.value }
        ?.key

    fun clear() = counts.clear()
}
