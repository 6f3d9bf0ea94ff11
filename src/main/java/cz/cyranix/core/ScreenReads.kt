package cz.cyranix.core

/**
 * Posledních [MAX] přečtených textů s verdiktem, pro ladění.
 */
object ScreenReads {

    private const val MAX = 150

    data class Item(
        val time: Long,        // millis
        val raw: String,
        val verdict: String,
        var count: Int = 1     // kolikrát za sebou
    )

    private val items = ArrayDeque<Item>()

    @Synchronized
    fun add(raw: String, verdict: String, time: Long = System.currentTimeMillis()) {
        /**
         * Newlines are flattened before truncating, so repeat detection compares the stored form.
         */
        val r = raw.replace("\n", " | ").trim().take(300)
        if (r.isEmpty()) return
        val v = verdict.take(200)
        // Stejný text ZA SEBOU = jednou, s počítadlem. Ne deset stejných řádků.
        val last = items.lastOrNull()
        /**
         * Consecutive repeats only bump the count, and the item keeps the time of its first
         * occurrence.
         */
        if (last != null && last.raw == r && last.verdict == v) {
            last.count++
            return
        }
        items.addLast(Item(time, r, v))
        while (items.size > MAX) items.removeFirst()
    }

    @Synchronized
    fun all(): List<Item> = items.toList()

    @Synchronized
    fun clear() = items.clear()
}
