package cz.cyranix.core

/**
 * Rozhoduje o dalším pokusu o připojení s rostoucí pauzou.
 */
class XboxRetry {
    /** Kdy naposledy spojení naběhlo (0 = od poslední chyby nenaběhlo). */
    private var connectedAt = 0L
    var failures = 0
        private set

    /** Výsledek rozhodnutí po chybě: nový stav a pauza do dalšího pokusu
     *  (null = žádný další pokus). */
    data class Decision(val state: Ps5.Link, val retryInMs: Long?)

    /** Poznamená, kdy spojení naběhlo. */
    fun connected(now: Long) { connectedAt = now }

    /**
     * Rozhodne o chybě. Spojení, které běželo aspoň STABLE_MS, vynuluje
     * počítadlo selhání; po spadlém spojení je pauza aspoň 15 s.
     */
    fun failed(f: XboxFail, now: Long): Decision {
        val since = connectedAt
        // This is cleared on every failure, so a second failure without a new connected() call
        // gets neither the counter reset nor the 15 s floor.
        connectedAt = 0L
        if (since > 0 && now - since >= STABLE_MS) failures = 0
        return when (f) {
            // Tyto chyby se neopakují.
            XboxFail.AUTH, XboxFail.PROFILE, XboxFail.NOT_FOUND ->
                Decision(Ps5.Link.FAILED, null)
            // Konzole vypnutá/uspaná je normální stav, ne porucha — ptát se
            // čas od času stačí.
            XboxFail.OFFLINE ->
                Decision(Ps5.Link.WAITING, OFFLINE_CHECK_MS)
            else -> {
                // Only these retryable errors are counted, and OFFLINE keeps polling every 20 s
                // without limit. Delays run 5, 15, 30 and 60 s, and the fifth counted failure
                // gives up.
                failures++
                if (failures >= GIVE_UP_AFTER) {
                    Decision(Ps5.Link.FAILED, null)
                } else {
                    // Any connection that came up, however briefly, sets the 15 s floor. After 90
                    // s connected, a TIMEOUT gets max(5 s, 15 s) = 15 s.
                    val stable = since > 0
                    Decision(
                        Ps5.Link.WAITING,
                        maxOf(delayMs(failures), if (stable) 15_000L else 0L),
                    )
                }
            }
        }
    }

    companion object {
        /** Po tolika selháních v řadě to vzdáme. */
        const val GIVE_UP_AFTER = 5

        /** Pauza před dalším dotazem na nedostupnou konzoli. */
        const val OFFLINE_CHECK_MS = 20_000L

        const val AFTER_WAKE_MS = 6_000L

        /** Jak dlouho musí běžet spojení, aby se počítadlo selhání vynulovalo. */
        const val STABLE_MS = 60_000L

        /** Prodleva po n-tém selhání. */
        fun delayMs(failures: Int): Long = when {
            failures <= 1 -> 5_000L
            failures == 2 -> 15_000L
            failures == 3 -> 30_000L
            else -> 60_000L
        }
    }
}
