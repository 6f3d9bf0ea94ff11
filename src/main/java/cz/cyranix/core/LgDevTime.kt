package cz.cyranix.core

/**
 * Zbývající čas vývojářského režimu LG TV. Hodnota pochází z TV (errorMsg "HHHH:MM:SS"),
 * [checkedAt] je okamžik ověření.
 */
data class LgDevTime(val seconds: Long, val checkedAt: Long) {

    /**
     * Elapsed milliseconds become whole seconds. A clock behind checkedAt counts as zero elapsed,
     * and the result never drops below 0. Example: seconds=7200 and 1_800_000 ms elapsed gives
     * 5400.
     */
    fun remaining(now: Long): Long = (seconds - ((now - checkedAt).coerceAtLeast(0) / 1000)).coerceAtLeast(0)
    fun days(now: Long): Long = remaining(now) / 86_400
    fun hours(now: Long): Long = remaining(now) / 3600

    /** hodnota není z budoucnosti a není starší než den */
    fun fresh(now: Long): Boolean = now >= checkedAt && now - checkedAt <= RENEW_MS

    /** zbývá méně než 3 dny */
    fun warn(now: Long): Boolean = remaining(now) < WARN_SECONDS

    companion object {
        /**
         * Three days in seconds.
         */
        const val WARN_SECONDS = 259_200L
        const val REFRESH_MS = 3_600_000L
        const val RENEW_MS = 86_400_000L
        /**
         * failedTry backdates lastTry, so shouldRenew allows the next try 3 hours after a failure.
         */
        const val RENEW_RETRY_MS = 3_600_000L * 3

        /**
         * In seconds: 1000 hours.
         */
        const val FULL_SECONDS = 3_600_000L

        /** Parsuje odpověď TV se stavem relace. */
        fun parse(text: String, now: Long): LgDevTime {
            val obj = MiniJson.obj(text) ?: throw IllegalArgumentException("LG: není JSON")
            require(obj["result"] == "success") { "LG: relace neplatí" }
            val msg = (obj["errorMsg"] as? String)?.trim().orEmpty()
            // matchEntire requires the whole trimmed message to match. Hours have 1–5 digits;
            // minutes and seconds are 00–59.
            val m = Regex("([0-9]{1,5}):([0-5][0-9]):([0-5][0-9])").matchEntire(msg)
                ?: throw IllegalArgumentException("LG: neznámý tvar času")
            val h = m.groupValues[1].toLong()
            // The cap is 87_600 hours. now must be positive.
            require(h <= 10 * 365 * 24L && now > 0) // strop přibližně 10 let
            return LgDevTime(h * 3600 + m.groupValues[2].toLong() * 60 + m.groupValues[3].toLong(), now)
        }

        /**
         * Prodloužení se zkouší nejvýš jednou za RENEW_MS a jen tehdy, není-li známo,
         * že zbývá skoro plný čas.
         */
        fun shouldRenew(lastTry: Long, now: Long, known: LgDevTime?): Boolean {
            // lastTry <= 0 means never tried. A clock set back before lastTry also permits a try.
            if (lastTry > 0 && now >= lastTry && now - lastTry < RENEW_MS) return false
            // čerstvá hodnota chybí do plného času méně než den
            if (known != null && known.fresh(now) && known.remaining(now) > FULL_SECONDS - 86_400) return false
            return true
        }

        /** Čas posledního pokusu po selhání, aby se další pokus povolil už za RENEW_RETRY_MS. */
        fun failedTry(now: Long): Long = now - RENEW_MS + RENEW_RETRY_MS

        /** Ověří odpověď TV na prodloužení relace. */
        fun renewed(text: String) {
            val obj = MiniJson.obj(text) ?: throw IllegalArgumentException("LG: není JSON")
            require(obj["result"] == "success") { "LG: prodloužení odmítnuto" }
            val code = obj["errorCode"]
            // errorCode is accepted as absent, the string "200", or the Long 200.
            require(code == null || code == "200" || code == 200L) { "LG: kód odpovědi" }
        }

        /** Obnova při ručním požadavku, bez předchozího pokusu nebo po uplynutí REFRESH_MS. */
        fun shouldRefresh(lastTry: Long, now: Long, manual: Boolean): Boolean =
            manual || lastTry <= 0 || now < lastTry || now - lastTry >= REFRESH_MS
    }
}
