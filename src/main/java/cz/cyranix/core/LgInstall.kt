package cz.cyranix.core

/**
 * Pomocné funkce pro instalaci aplikace na LG TV (webOS), jako [AtvInstall] pro Android TV.
 */
object LgInstall {

    /**
     * Adresa LG TV: IPv4 v domácí síti jako u [AtvInstall.address], ale bez portu.
     * Jinak [LgException] s [LgError.ADDRESS].
     */
    fun address(value: String): String =
        AtvInstall.addressOrNull(value)?.takeIf { ':' !in value }?.ip ?: throw LgException(LgError.ADDRESS, value)

    /** -1, 0 nebo 1 jako [TvUpdate.compare]; verzi, kterou nejde přečíst, hlásí [LgError.UNKNOWN_VERSION]. */
    fun compare(a: String, b: String): Int =
        TvUpdate.compare(a, b) ?: throw LgException(LgError.UNKNOWN_VERSION, "$a / $b")
}
