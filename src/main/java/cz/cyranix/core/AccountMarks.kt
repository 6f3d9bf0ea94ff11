package cz.cyranix.core

/**
 * Znacky pred jmeny uctu.
 */
object AccountMarks {
    /**
     * Each mark is one emoji written as a UTF-16 surrogate pair, so it is two chars long.
     */
    const val CYRANIX = "\uD83D\uDD35" // 🔵 - znacka aplikace
    const val GAME = "\uD83D\uDFE2" // 🟢
    const val GAME_OLD = "\uD83D\uDC9A" // 💚 - drivejsi znacka

    /** Jmeno s odlisovacem aplikace. */
    fun named(name: String): String = "$CYRANIX $name"
}
