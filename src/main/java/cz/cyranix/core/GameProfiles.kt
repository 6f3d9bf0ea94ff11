package cz.cyranix.core

/**
 * The current catalog of supported games and lookups into it. [GameProfile.id] is the key that
 * scopes a game's own settings.
 */
object GameProfiles {
    val BUILTIN: GameCatalog = GameCatalog(emptyList(), emptyList(), 0)

    // Replaceable at runtime, so @Volatile. Defaults to the built-ins.
    @Volatile private var catalog: GameCatalog = BUILTIN
    /**
     * Null restores the built-ins.
     */
    fun use(c: GameCatalog?) { this.catalog = c ?: BUILTIN }

    /**
     * Each getter reads the current catalog. Two reads can therefore see different catalogs if
     * use() runs in between.
     */
    val GAMES: List<GameProfile> get() = catalog.games
    val AMBIGUOUS: Set<String> get() = catalog.ambiguous
    val UNIVERSAL: GameProfile get() = catalog.universal
    val ALL: List<GameProfile> get() = catalog.all
    val dict: GameDictionaries get() = catalog.dict
    fun of(id: String?): GameProfile = catalog.of(id)

    /** The next profile in [ALL] after [id], wrapping. */
    fun next(id: String?): GameProfile {
        // ALL is read once so the index and the size come from one catalog. An id not in the list
        // resolves to universal (index 0), so the first game follows. With 3 profiles, index 2 wraps to 0.
        val all = ALL; val cur = all.indexOf(of(id)); return all[(cur + 1) % all.size]
    }

    /** Minimum app version. */
    const val MIN_APP = 156
}
