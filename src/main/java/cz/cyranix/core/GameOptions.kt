package cz.cyranix.core

/**
 * Per-game capability options: the toggles that can be tuned independently for each game, with a
 * shared fallback for when no game is selected. Pure logic over a [Store].
 *
 * A key is scoped as `<base>@<gameId>`; the unscoped `base` key is the SHARED setting. For a
 * per-game read the game's own value wins once it is set; until then the shared setting governs.
 */
object GameOptions {

    enum class Option(val key: String) {
        PROMPTS("game_prompts"),
        OBJECTIVE("obj_on"),
        MENU("game_menu"),
        CORNER("corner_menu"),      // a value in 0..2 rather than an on/off switch
        WORLD("pokyny_predmety"),
        PHONE("telefon_preklad"),
        TIP("tipy_hry")
    }

    /** Read-only view of the settings a resolution needs. */
    interface Store {
        fun contains(key: String): Boolean
        fun bool(key: String, def: Boolean): Boolean
        fun int(key: String, def: Int): Int
    }

    /** Per-game defaults. Options of games not listed default to OFF. */
    val GAME_DEFAULTS: Map<String, Set<Option>> = mapOf(
        "gta6" to setOf(Option.MENU, Option.PHONE, Option.TIP),
    )

    /** Whether [o] defaults ON for [gameId]; false for any game without listed defaults. */
    private fun defaultOn(o: Option, gameId: String?): Boolean {
        // A null or unlisted id finds no entry, so every option defaults OFF.
        val tuned = GAME_DEFAULTS[gameId]
        return if (tuned != null) o in tuned else false
    }

    /** The per-game key for [o] in game [gameId] — `<base>@<gameId>`. */
    fun key(o: Option, gameId: String): String = "${o.key}$SEP$gameId"

    /** Whether a game is a selectable game profile whose options are tuned per-game. */
    fun hasOptions(gameId: String?) = !gameId.isNullOrEmpty() && gameId != UNIVERSAL

    /** True when [key] is a per-game-scoped option key (as opposed to a shared one). */
    fun isGameKey(key: String): Boolean {
        // The base is the text before the first separator. "obj_on@gta6" qualifies; "@gta6",
        // "obj_on@" and "x@gta6" do not.
        val i = key.indexOf(SEP)
        return i > 0 && i < key.length - 1 && Option.entries.any { it.key == key.substring(0, i) }
    }

    /**
     * The state of [o] for game [gameId], preferring the game's per-game value. For
     * games without tunable options it is always OFF.
     */
    fun value(s: Store, o: Option, gameId: String?): Int {
        // Null, empty and "all" ids have no per-game options, so every option reads 0 for them.
        if (!hasOptions(gameId)) return 0
        val k = key(o, gameId!!)   // safe: hasOptions() verified the id is present
        return if (s.contains(k)) {
            if (o == Option.CORNER) {
                // CORNER is stored as an int and clamped, so a stored 5 reads as 2 and -1 reads as
                // 0.
                s.int(k, 0).coerceIn(0, 2)
            } else {
                if (s.bool(k, false)) 1 else 0
            }
        } else {
            // The game's own key was never saved, so the shared setting applies.
            shared(s, o, gameId)   // unset for this game — follow the shared setting
        }
    }

    /** Convenience boolean form of [value] — true for any non-zero state. */
    fun on(s: Store, o: Option, gameId: String?) = value(s, o, gameId) > 0

    /**
     * The resolved SHARED value of [o], used while no per-game value is set; the switches that
     * take a per-game default use the one of [gameId].
     */
    fun shared(s: Store, o: Option, gameId: String? = null): Int {
        val def = defaultOn(o, gameId)
        // The legacy "game_texts" master; null while it was never saved.
        val legacyTexts = if (s.contains("game_texts")) s.bool("game_texts", true) else null
        return when (o) {
            // For PROMPTS, "chosen" means game_prompts was ever saved. MENU and OBJECTIVE use
            // separate *_volba flags instead.
            Option.PROMPTS -> if (GameScope.resolve(legacyTexts, s.contains("game_prompts"), s.bool("game_prompts", true))) 1 else 0
            // Even a game that defaults MENU on reads 0 while the legacy master is saved OFF and
            // game_menu_volba is unset.
            Option.MENU -> if (GameScope.resolve(legacyTexts, s.bool("game_menu_volba", false), s.bool("game_menu", def))) 1 else 0
            Option.OBJECTIVE -> if (GameScope.resolve(legacyTexts, s.bool("obj_volba", false), s.bool("obj_on", true))) 1 else 0
            // The corner selector is its own value, not gated by the master.
            Option.CORNER -> s.int("corner_menu", 0).coerceIn(0, 2)
            // WORLD ignores the per-game default and starts OFF for every game.
            Option.WORLD -> if (s.bool("pokyny_predmety", false)) 1 else 0
            // With gta6 this is 1 until telefon_preklad is saved. With no game, or an unlisted
            // game, it is 0.
            Option.PHONE -> if (s.bool("telefon_preklad", def)) 1 else 0
            Option.TIP -> if (s.bool("tipy_hry", def)) 1 else 0
        }
    }

    private const val SEP = "@"
    const val UNIVERSAL = "all"
}
