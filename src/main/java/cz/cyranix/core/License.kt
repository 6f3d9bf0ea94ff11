package cz.cyranix.core

import java.security.MessageDigest

/**
 * Licenční stav klienta: zkušební doba, odemčení kódem a ochrana proti
 * posunu hodin.
 */
object License {
    /** Výchozí hodnota parametru `free` ve [state]; při `true` je vše odemčeno. */
    const val FREE = true

    /** Délka zkušební doby v milisekundách (5 dní). */
    const val TRIAL_MS: Long = 5L * 24 * 60 * 60 * 1000

    /**
     * Nejdřívější čas, který se považuje za věrohodný (2026-01-01 UTC);
     * dřívější hodnoty hodin nebo uloženého prvního spuštění se ignorují.
     */
    const val MIN_SANE = 1_767_225_600_000L

    /**
     * Čas prvního spuštění: při nevěrohodných hodinách zůstává uložená hodnota
     * (nebo 0), jinak se bere dřívější z uložené a aktuální.
     */
    fun firstRun(saved: Long, now: Long): Long = when {
        // With an implausible clock, a plausible saved value is kept; otherwise 0 means first run
        // is unknown.
        now < MIN_SANE -> if (saved >= MIN_SANE) saved else 0L
        saved < MIN_SANE -> now
        // First run never moves later; a clock set back pulls it down to now.
        saved > now -> now
        else -> saved
    }

    /** Výpočet licenčního stavu. */
    fun state(unlocked: Boolean, firstRun: Long, now: Long, free: Boolean = FREE): State {
        // Unlocked or free returns before any time checks, with daysLeft 0.
        if (unlocked || free) return State(Kind.UNLOCKED, 0)
        // Při nevěrohodném čase se dává plná zkušební doba.
        if (now < MIN_SANE || firstRun < MIN_SANE) return State(Kind.TRIAL, 5)
        val left = firstRun + TRIAL_MS - now
        if (left <= 0) return State(Kind.EXPIRED, 0)
        val day = 24L * 60 * 60 * 1000
        // Rounds up to whole days: 36 h left gives 2 days. The result is clamped to 1..5.
        return State(Kind.TRIAL, (((left + day - 1) / day).toInt()).coerceIn(1, 5))
    }

    enum class Kind { UNLOCKED, TRIAL, EXPIRED }
    data class State(val kind: Kind, val daysLeft: Int = 0) {
        val canRun get() = kind != Kind.EXPIRED
    }

    // SHA-256 otisk platného aktivačního kódu.
    private const val CODE_HASH = "7085368d3684e2b69af725accc4dab7cdb117e22cba683f462ce1aecc871a5ed"

    /** Zda [input] po normalizaci odpovídá platnému aktivačnímu kódu. */
    fun checkCode(input: String): Boolean {
        val norm = input.trim().lowercase()
        if (norm.isEmpty()) return false
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("testpreklad:$norm".toByteArray())
        // Each byte becomes two lowercase hex digits, matching the format of CODE_HASH.
        return digest.joinToString("") { "%02x".format(it) } == CODE_HASH
    }
}
