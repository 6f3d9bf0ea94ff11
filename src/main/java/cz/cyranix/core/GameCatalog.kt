package cz.cyranix.core

/**
 * Katalog známých her + fallback univerzální profil. Drží i slovníčková
 * data her ([dict]).
 */
class GameCatalog(
    games: List<GameProfile>,
    extraAmbiguous: Collection<String>,
    /** verze katalogu */
    val version: Int,
    /** true = katalog byl stažen */
    val downloaded: Boolean = false,
    /** slovníčková data her */
    val dict: GameDictionaries = GameDictionaries.EMPTY,
) {
    /** samotná ambiguous slova katalogu (bez těch odvozených ze všech her) */
    val extraAmbiguous: List<String> = extraAmbiguous.distinct()
    val games: List<GameProfile> = games
    /**
     * Union of the catalog's own words and every game's common words; names in this set are
     * excluded from the universal profile.
     */
    val ambiguous: Set<String> = extraAmbiguous.toSet() +
        games.flatMap { it.common }

    val universal: GameProfile = GameProfile(
        id = "all",
        title = "*",
        // jména všech her kromě nejednoznačných, bez duplicit
        names = games.flatMap { it.names }
            .filter { it !in ambiguous }
            .distinct(),
        characters = games.flatMap { it.characters },
        hud = games.flatMap { it.hud }.distinct(),
        menu = games.flatMap { it.menu }.distinct(),
    )

    val all: List<GameProfile> = listOf(universal) + games

    /**
     * On duplicate ids the later entry wins, so a game with id "all" hides universal here.
     */
    private val byId: Map<String, GameProfile> = all.associateBy { it.id }

    /**
     * A null or unknown id yields universal, never null.
     */
    fun of(id: String?): GameProfile = byId[id] ?: universal
}
