package cz.cyranix.core

/**
 * Čistá logika stabilního zobrazení titulků (bez Android závislostí, testovatelná).
 *
 * - Každá zobrazená replika zůstane vidět alespoň [minMs]; co přijde mezitím, čeká ve frontě
 *   (nejvýš [maxWaiting] posledních, starší se zahodí).
 * - [minMs] je `@Volatile` - lze za běhu změnit. [minMs] = 0 znamená žádné držení,
 *   nová replika se zobrazí hned.
 */
class ShowQueue<T>(
    @Volatile var minMs: Long,
    private val maxWaiting: Int = 3,
    /** Replika starší než tohle se už nezobrazuje, pokud za ní čeká novější. */
    private val maxLagMs: Long = 5_000,
    /** Vrací true, když nová replika (druhý argument) nahrazuje předchozí (první argument). */
    private val replaces: ((T, T) -> Boolean)? = null,
) {
    /** Akce, kterou fronta doporučí provést s živým View. */
    sealed class Action<out T> {
        data class Show<T>(val value: T) : Action<T>()
        object Hide : Action<Nothing>()
        object None : Action<Nothing>()
    }

    // `arrived` = kdy replika přišla; při nahrazení se zachová čas původní repliky.
    private class Item<T>(val value: T, val arrived: Long)

    private val waiting = ArrayDeque<Item<T>>()
    private var shown = false
    private var shownAt = 0L
    private var hideAt = 0L  // >0: čas, kdy má zmizet

    @get:Synchronized
    val isShown: Boolean get() = shown
    @get:Synchronized
    val waitingCount: Int get() = waiting.size

    /** Je minimální doba viditelnosti aktuálního titulku splněná? */
    @Synchronized
    fun minElapsed(now: Long): Boolean = !shown || now - shownAt >= minMs

    /**
     * Nová replika. Pokud je viditelnost ještě v minimu nebo už něco čeká, řadí se do fronty;
     * jinak se nahodí hned.
     *
     * Když [replaces] řekne, že nová replika nahrazuje předchozí, nahradí poslední čekající,
     * případně (když nic nečeká) i právě zobrazenou.
     */
    @Synchronized
    fun submit(value: T, now: Long): Action<T> {
        // A fresh line cancels any scheduled hide, even when the line itself only goes into the
        // queue.
        hideAt = 0L  // čerstvá replika ruší plánované schování
        // The line shows at once only when nothing is queued and the minimum is met. Otherwise it
        // queues behind waiting lines so their order holds. With minMs 0 it always shows at once.
        if (minMs <= 0L || (waiting.isEmpty() && minElapsed(now))) return showNow(value, now)
        replaces?.let { r ->
            val last = waiting.lastOrNull()
            if (last != null && r(last.value, value)) {
                waiting.removeLast()
                // This keeps the replaced item's arrival time, so the maxLagMs check in poll still
                // counts from the first version.
                waiting.addLast(Item(value, last.arrived))
                return Action.None
            }
            val cur = current
            // A replacement may only overwrite the shown line when nothing waits, so it never
            // jumps the queue. shownAt is left as it was.
            if (last == null && shown && cur != null && r(cur, value)) {
                // Nahrazení zobrazené repliky neprodlužuje její minimální dobu.
                current = value
                return Action.Show(value)
            }
        }
        waiting.addLast(Item(value, now))
        // V rámci držení se nechá jen `maxWaiting` posledních - novější má navrch, takže
        // starý se odhodí (žádné rychlé probliknutí celé fronty zaostalých vět).
        while (waiting.size > maxWaiting) waiting.removeFirst()
        return Action.None
    }

    /** Naplánuj schování na čas `at`, pokud nic nového nepřijde dřív a je minElapsed. */
    @Synchronized
    fun requestHide(at: Long) {
        // Zero means no hide is planned, so a request at 0 or earlier is stored as 1, which the
        // next poll treats as already due.
        hideAt = if (at > 0L) at else 1L
    }

    /** Zruš plánované schování. */
    @Synchronized
    fun cancelHide() {
        hideAt = 0L
    }

    /**
     * Periodický tik. Pokud je minimální doba splněná a něco čeká, ukáže se další replika
     * (zaostalé se předtím zahodí). Jinak se provede naplánované schování, je-li na řadě.
     */
    @Synchronized
    fun poll(now: Long): Action<T> {
        if (!minElapsed(now)) return Action.None
        // Před ukázáním zahoď zaostalé repliky (víc než maxLagMs staré) - vezmi jen tu čerstvou,
        // ponechej alespoň jednu, ať je co ukázat.
        while (waiting.size > 1 && now - waiting.first().arrived > maxLagMs) waiting.removeFirst()
        waiting.removeFirstOrNull()?.let {
            val hk = hideAt  // showNow plánované schování nuluje - zachovej ho
            return showNow(it.value, now).also { hideAt = hk }
        }
        // A hide fires only once the minimum has passed and the queue is empty.
        if (shown && hideAt > 0 && now >= hideAt) {
            shown = false
            hideAt = 0L
            current = null
            return Action.Hide
        }
        return Action.None
    }

    /** Za kolik ms má smysl další [poll], nebo -1, když není co čekat. */
    @Synchronized
    fun dueIn(now: Long): Long {
        if (!shown) return -1L
        // Example: shown at 1000, minMs 2000, now 2500 gives 500.
        val minLeft = (shownAt + minMs - now).coerceAtLeast(0L)
        return when {
            waiting.isNotEmpty() -> minLeft
            // A hide waits for both the minimum and its planned time. With minLeft 500 and hideAt
            // 800 ms away, this gives 800.
            hideAt > 0L -> maxOf(minLeft, hideAt - now).coerceAtLeast(0L)
            else -> -1L
        }
    }

    @Synchronized
    fun clear() {
        waiting.clear()
        shown = false
        shownAt = 0L
        hideAt = 0L
        current = null
    }

    private fun showNow(value: T, now: Long): Action<T> {
        shown = true
        shownAt = now
        hideAt = 0L
        current = value
        return Action.Show(value)
    }

    /** Co se právě zobrazuje (kvůli nahrazování). */
    private var current: T? = null
}
