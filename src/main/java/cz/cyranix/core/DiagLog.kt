package cz.cyranix.core

import kotlin.collections.ArrayDeque

/** A diagnostic log kept in memory, holding the most recent lines. */
object DiagLog {

    /** Most lines kept. */
    private const val MAX = 300

    private val lines = ArrayDeque<String>()

    /** Monotonic count of everything ever added, trimmed lines included. */
    private var added = 0L

    @Synchronized
    fun add(line: String, now: Long = System.currentTimeMillis()) {
        // Timestamp: epoch seconds mod 100000; the whole entry is cut to 300 characters.
        lines.addLast("${(now / 1000) % 100_000} $line".take(300))
        added++
        while (lines.size > MAX) lines.removeFirst()
    }

    /** Where the log stands right now — pass back to [since] to get only what came after. */
    @Synchronized
    fun mark(): Long = added

    /**
     * The lines added after [mark]. Lines already dropped are not returned, so a stale mark
     * gives everything still held.
     */
    @Synchronized
    fun since(mark: Long): List<String> {
        // With a mark of 10, added at 320 and 300 lines held, 310 are wanted, but only the 300
        // held are returned.
        val wanted = (added - mark).coerceIn(0, lines.size.toLong()).toInt()
        return lines.toList().takeLast(wanted)
    }

    @Synchronized
    fun dump(): String = lines.joinToString("\n")

    @Synchronized
    fun size(): Int = lines.size

    @Synchronized
    fun clear() {
        // added is not reset, so earlier marks keep counting from the same total.
        lines.clear()
    }
}
