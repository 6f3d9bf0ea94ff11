/*
 * Gates DeepL calls on earlier outcomes: callers check allowed(now) first, then report onSuccess
 * or onProblem with the same clock. A rejected key blocks for good, since nothing here clears it;
 * quota and rate problems pause for fixed times.
 */
package cz.cyranix.core

/** Backoff rules for DeepL calls, driven by the outcome of each call. */
class DeeplBackoff {
    @Volatile var pausedUntil: Long = 0; private set
    @Volatile var keyRejected = false; private set
    @Volatile var lastProblem: Deepl.Problem? = null; private set
    private var failures = 0

    @Synchronized fun allowed(now: Long): Boolean = !keyRejected && now >= pausedUntil

    @Synchronized fun onSuccess() { failures = 0; lastProblem = null }

    @Synchronized fun onProblem(p: Deepl.Problem, now: Long) {
        lastProblem = p
        when (p) {
            Deepl.Problem.BAD_KEY -> keyRejected = true
            Deepl.Problem.QUOTA -> pausedUntil = now + 6 * HOUR
            Deepl.Problem.RATE -> pausedUntil = now + MINUTE
            else -> {
                failures++
                if (failures >= 3) {
                    // From the third other failure the wait doubles from two minutes: 3→2, 4→4,
                    // 5→8, then 16 is capped to 15.
                    val wait = (2 * MINUTE) shl minOf(failures - 3, 3)
                    pausedUntil = now + minOf(wait, 15 * MINUTE)
                }
            }
        }
    }

    /** -1 = key rejected, 0 = running, else minutes left paused (rounded up). */
    fun minutesLeft(now: Long): Long = when {
        keyRejected -> -1
        now < pausedUntil -> (pausedUntil - now + MINUTE - 1) / MINUTE
        else -> 0
    }

    companion object { const val MINUTE = 60_000L; const val HOUR = 60 * MINUTE }
}
