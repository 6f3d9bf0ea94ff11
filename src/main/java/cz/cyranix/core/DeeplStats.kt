package cz.cyranix.core

/**
 * Counters for DeepL requests: what came back, how long it took and how many characters
 * were sent.
 */
class DeeplStats {
    var requests = 0; private set
    var msSum = 0L; private set
    var improved = 0; private set
    var late = 0; private set
    var same = 0; private set
    var stale = 0; private set
    var cached = 0; private set
    var failed = 0; private set
    var chars = 0L; private set

    @Synchronized
    fun answer(ms: Long, swap: Deepl.Swap, sentChars: Int) {
        requests++
        msSum += ms
        chars += sentChars
        when (swap) {
            Deepl.Swap.YES -> improved++
            Deepl.Swap.LATE -> late++
            Deepl.Swap.SAME -> same++
            Deepl.Swap.STALE -> stale++
        }
    }

    /**
     * Cache hits count neither as requests nor as characters sent.
     */
    @Synchronized fun fromCache() { cached++ }

    /**
     * A failure adds its characters but not a request, so avgMs covers answered requests only.
     */
    @Synchronized fun failure(sentChars: Int) { failed++; chars += sentChars }

    /** 0 when no request was answered. */
    val avgMs: Long get() = if (requests == 0) 0L else msSum / requests
}
