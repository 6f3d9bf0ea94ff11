package cz.cyranix.core

/**
 * Faze Priprav ATV.
 */
enum class AtvPhase {
    PACKAGE,

    CONNECT,

    /** Potvrzeni na TV. */
    CONFIRM,

    CHECK,

    INSTALL,

    /** Overeni instalace. */
    VERIFY,

    /** Spusteni. */
    LAUNCH,
}
