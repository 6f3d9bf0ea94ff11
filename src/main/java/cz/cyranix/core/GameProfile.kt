package cz.cyranix.core

/**
 * Per-game overlay configuration: names, characters, glossary terms per language, screen
 * filters, subtitle colors and the menu, corner and phone specs of one game.
 *
 * @param hud text that renders at a screen edge and must be suppressed.
 * @param menu text of that game's menus.
 * @param skip patterns of lines to ignore.
 */
data class GameProfile(
    val id: String,
    val title: String,                                // human-readable game name
    val names: List<String>,
    val characters: List<GameCharacter> = emptyList(),
    val terms: Map<String, Map<String, String>> = emptyMap(), // glossary per language code
    val hud: List<String> = emptyList(),
    val menu: List<String> = emptyList(),
    val skip: List<Regex> = emptyList(),
    val prompts: Boolean = false,
    val colors: Map<String, Int> = emptyMap(),        // character name -> subtitle color
    val menuSpec: MenuSpec? = null,
    val cornerSpec: CornerSpec? = null,
    val hint: String? = null,
    val common: List<String> = emptyList(),
    val phoneSpots: List<PhoneSpot> = emptyList(),
) {
    // Lazy caches, built once on first use (thread-safe).
    /** Speaker key → color, covering every name of a colored character. */
    val colorsByKey: Map<String, Int> by lazy {
        // When a colored name matches a character, all of its names get the color. Otherwise only
        // that name does. Colliding keys keep the last color written.
        val out = HashMap<String, Int>()
        for ((name, color) in colors) {
            val ch = characters.firstOrNull { it.name == name }
            val aliases = ch?.allNames ?: listOf(name)
            for (a in aliases) out[SpeakerColors.key(a)] = color
        }
        out
    }
    /** The name vocabulary for [characters] — built once. */
    val cast: Cast by lazy { Cast(characters) }
    /** This game's screen filters — built once. */
    val screen: GameScreen by lazy { GameScreen(hud, menu, skip) }
    /** The glossary for [lang] (empty when there is none). */
    fun termsFor(lang: Lang): Map<String, String> = terms[lang.code].orEmpty()
}
