package cz.cyranix.core

/**
 * Scrollback captions: a finished caption is pushed into a browsable
 * in-memory list instead of vanishing.
 *
 * Passive by design: it records, the user looks. The list is in-memory only
 * and capped at [MAX] items.
 */
object SubtitleHistory {
    private const val MAX = 200

    data class Item(
        val time: Long,           // epoch millis
        val original: String,
        val translated: String,
    )

    private val items = ArrayDeque<Item>()

    /** Record one finished caption; near-duplicates of the newest are skipped. */
    @Synchronized
    fun add(original: String, translated: String, time: Long = System.currentTimeMillis()) {
        val last = items.lastOrNull()
        /**
         * Only the newest item is compared, and only by original text. An older repeat is recorded
         * again.
         */
        if (last != null && TextLogic.similar(last.original, original)) return
        items.addLast(Item(time, original, translated))
        /**
         * The oldest item is dropped first once the list exceeds 200.
         */
        while (items.size > MAX) items.removeFirst()
    }

    /** Newest first. */
    @Synchronized
    fun all(): List<Item> = items.reversed()

    @Synchronized
    fun clear() = items.clear()

    @Synchronized
    fun size(): Int = items.size
}
