package cz.cyranix.core

/**
 * Co mame udelat v Priprav ATV.
 */
enum class AtvAction {
    /** Na ATV nase aplikace neni. */
    INSTALL,

    /** Starsi nase verze. */
    UPDATE,

    /** Aktualni nase verze: jen se spusti. */
    LAUNCH,

    /** Novejsi nez tato APK: nesahat. */
    LAUNCH_NEWER,
}
