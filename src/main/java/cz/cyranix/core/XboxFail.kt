package cz.cyranix.core

/** Známá selhání připojení. Každé má klíč do UI. */
enum class XboxFail {
    /**
     * textKey is built from the constant name, so renaming one changes its UI key; NO_VIDEO gives
     * xb_e_no_video.
     */
    AUTH,       // přihlášení nevyšlo
    PROFILE,    // nepodařilo se načíst účet
    NOT_FOUND,  // účet se nenašel
    OFFLINE,    // konzole je nedostupná
    NOT_READY,  // konzole ještě není připravená
    REFUSED,    // spojení odmítnuto
    TIMEOUT,    // vypršel časový limit
    NETWORK,    // chyba sítě
    ICE,        // navazování spojení
    KICKED,     // relace skončila
    NO_VIDEO;   // obraz se neukázal

    /** Klíč do UI — `xb_e_auth`, `xb_e_ice` atd. */
    val textKey get() = "xb_e_" + name.lowercase()
}
