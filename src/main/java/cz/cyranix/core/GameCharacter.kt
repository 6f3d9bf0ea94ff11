/*
 * Stores a game character's name, gender and aliases.
 */
package cz.cyranix.core

/** Postava konkrétní hry. */
data class GameCharacter(
    val name: String,
    val gender: Gender,
    val aliases: List<String> = emptyList(),
) {
    /**
     * Main name first, then aliases; rebuilt on each access.
     */
    val allNames: List<String> get() = listOf(name) + aliases
}
