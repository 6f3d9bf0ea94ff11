/*
 * Classifies screen text by comparing each line's TextLogic.simplify form against HUD and menu
 * keyword sets, which are normalised once at construction. A line also counts as HUD when any skip
 * regex matches the raw line.
 */
package cz.cyranix.core

class GameScreen(hud: List<String>, menu: List<String>, private val skip: List<Regex> = emptyList()) {
    private val hudKeys: Set<String>
    private val menuKeys: Set<String>
    init {
        // Entries whose simplified form is empty are dropped, so an empty simplified line can
        // never match.
        hudKeys = hud.map { TextLogic.simplify(it) }.filter { it.isNotEmpty() }.toSet()
        menuKeys = menu.map { TextLogic.simplify(it) }.filter { it.isNotEmpty() }.toSet()
    }
    val isEmpty: Boolean get() = hudKeys.isEmpty() && menuKeys.isEmpty() && skip.isEmpty()

    fun isHud(line: String): Boolean =
        (hudKeys.isNotEmpty() && TextLogic.simplify(line) in hudKeys) || skip.any { it.containsMatchIn(line) }

    // A menu is recognised when at least two of its lines are known menu entries.
    fun isMenu(lines: List<String>): Boolean {
        if (menuKeys.isEmpty()) return false
        return lines.count { TextLogic.simplify(it) in menuKeys } >= 2
    }

    companion object { val EMPTY = GameScreen(emptyList(), emptyList()) }
}
