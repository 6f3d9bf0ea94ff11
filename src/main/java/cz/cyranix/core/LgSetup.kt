package cz.cyranix.core

/**
 * Rozhodovací logika průvodce prvním spojením s LG TV: hledání TV přes SSDP
 * a určení dalšího kroku podle stavu sondy.
 */
object LgSetup {

    const val SSH_PORT = 9922
    const val KEY_PORT = 9991
    const val WEBOS_PORT = 3000
    const val WEBOS_SSL_PORT = 3001
    const val SSDP_ST = "urn:lge-com:service:webos-second-screen:1"

    /** M-SEARCH zpráva na multicast SSDP (`239.255.255.250:1900`). */
    fun searchMessage(): String =
        "M-SEARCH * HTTP/1.1\r\n" +
            "HOST: 239.255.255.250:1900\r\n" +
            "MAN: \"ssdp:discover\"\r\n" +
            "MX: 2\r\n" +
            "ST: $SSDP_ST\r\n\r\n"

    /**
     * Z odpovědi SSDP pozná LG TV (zmínka `lge-com` nebo `webos`) a vrátí
     * adresu odesílatele jako řetězec, jinak `null`.
     */
    fun parseResponse(text: String, from: String): String? {
        // Příliš dlouhé nebo neúspěšné odpovědi se zahazují.
        if (text.length > 4096) return null
        // The status prefix is case-sensitive; only 200 responses from HTTP/1.1 are accepted.
        if (!text.startsWith("HTTP/1.1 200")) return null
        val lower = text.lowercase()
        // Lowercasing makes the LG marker check case-insensitive.
        if ("lge-com" !in lower && "webos" !in lower) return null
        // Použije se zdrojová adresa datagramu, ne obsah odpovědi.
        return runCatching { LgInstall.address(from) }.getOrNull()
    }

    /** Krok průvodce. */
    enum class Step { FIND_TV, DEV_MODE, KEY_SERVER, PASSPHRASE, READY }

    data class Probe(
        val tvFound: Boolean,
        val devMode: Boolean,
        val keyServer: Boolean,
        val paired: Boolean,
        val passphrase: Boolean,
    )

    /** Další krok podle aktuálního stavu sondy. */
    fun step(p: Probe): Step = when {
        /**
         * Developer mode alone counts as finding the TV, so a probe in dev mode never returns to
         * FIND_TV.
         */
        !(p.tvFound || p.devMode) -> Step.FIND_TV
        !p.devMode -> Step.DEV_MODE
        /**
         * A paired TV is ready before the key server and passphrase are checked.
         */
        p.paired -> Step.READY
        !p.keyServer -> Step.KEY_SERVER
        !p.passphrase -> Step.PASSPHRASE
        else -> Step.READY
    }

    /** Zda je krok [s] podle sondy už za námi (aktuální krok je dál v pořadí). */
    fun done(s: Step, p: Probe): Boolean = step(p).ordinal > s.ordinal

    /** Zda heslo po oříznutí mezer tvoří přesně šest hexadecimálních znaků. */
    fun passphraseLooksOk(s: String): Boolean =
        s.trim().matches(Regex("[0-9A-Fa-f]{6}"))
}
