package cz.cyranix.core

/**
 * Pomocné funkce pro instalaci aplikace na LG TV (webOS), jako [AtvInstall] pro Android TV.
 */
object LgInstall {

    /**
     * Adresa LG TV: IPv4 v domácí síti, bez portu. Čárky se berou jako tečky.
     * Jinak [LgException] s [LgError.ADDRESS].
     */
    fun address(value: String): String {
        val ip = value.trim().replace(',', '.')
        val ok = PhoneLogin.isHomeAddress(ip) &&
            ip.split('.').none { it.length > 1 && it.startsWith("0") } // 010 je oktalove
        if (!ok) throw LgException(LgError.ADDRESS, value)
        // .0 je sit, .255 broadcast.
        val last = ip.substringAfterLast('.').toInt()
        if (last == 0 || last == 255) throw LgException(LgError.ADDRESS, value)
        return ip
    }

    /** -1, 0 nebo 1 jako [TvUpdate.compare]; verzi, kterou nejde přečíst, hlásí [LgError.UNKNOWN_VERSION]. */
    fun compare(a: String, b: String): Int =
        TvUpdate.compare(a, b) ?: throw LgException(LgError.UNKNOWN_VERSION, "$a / $b")
}
