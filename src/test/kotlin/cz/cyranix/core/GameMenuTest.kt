/*
 * Checks GameMenu.read on MenuLine rows, each with a box and a brightness, and checks MenuTracker
 * carrying a menu from frame to frame. read matches rows against the MenuSpec, takes the brightest
 * matching row as the selection, and keeps footer words apart from the items. The tracker compares
 * each new view with the last one and infers a selection that was not read.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class GameMenuTest {
    private val spec = MenuSpec(listOf("Resume", "Map", "Settings", "Quit"), listOf("Display", "Audio", "Controls"))
    /**
     * Each row is 30 px high and 20 px wide per letter, starting at x 100, with a default
     * brightness of 120.
     */
    private fun row(t: String, y: Int, bright: Int = 120) = MenuLine(t, 100, y, 100 + 20 * t.length, y + 30, bright)

    @Test fun readsPauseMenuAndTrackerInfersHiddenSelection() {
        // RESUME at 230 stands out from the rows at 120, so it becomes the selected item.
        val lines = listOf(row("RESUME", 300, 230), row("MAP", 340), row("SETTINGS", 380), row("QUIT", 420),
            MenuLine("BACK", 1700, 1010, 1790, 1040, 200, listOf(MenuWord("BACK", 1700, 1010, 1790, 1040, 200))))
        val v = GameMenu.read(lines, 1920, 1080, spec)!!
        assertEquals("pause", v.kind)
        assertEquals(listOf("Resume", "Map", "Settings", "Quit"), v.items)
        assertEquals(0, v.selected)
        assertEquals(listOf("BACK"), v.footer.map { it.first })
        // The selected item is marked with » in front of it.
        assertEquals("» Resume\nMap\nSettings\nQuit", GameMenu.text(v.kind, v.items, v.selected, null, null))

        val t = MenuTracker(spec)
        assertTrue(t.update(v).changed)
        // The highlighted row is not read at all: the one item that dropped out is the selection.
        val r = t.update(GameMenu.read(listOf(row("RESUME", 300), row("SETTINGS", 380), row("QUIT", 420)), 1920, 1080, spec))
        assertEquals("Map", r.view!!.items[r.view!!.selected])
        // One update with no menu still keeps the last view; a second one drops it and reports a
        // change.
        assertNotNull(t.update(null).view)
        assertEquals(MenuTracker.Result(null, true), t.update(null))
    }

    @Test fun readsSettingsMenu() {
        val lines = listOf(
            MenuLine("DISPLAY", 300, 40, 420, 70, 230), MenuLine("AUDIO", 500, 40, 600, 70, 120),
            MenuLine("CONTROLS", 680, 40, 820, 70, 120),
            MenuLine("BRIGHTNESS", 1100, 200, 1300, 240, 200),
            MenuLine("Adjust the brightness of the screen.", 1100, 260, 1700, 290, 150))
        val v = GameMenu.read(lines, 1920, 1080, spec)!!
        assertEquals("settings", v.kind)
        assertEquals(listOf("Display", "Audio", "Controls"), v.items)
        assertEquals(0, v.selected)
        assertEquals("Brightness", v.title)
        assertEquals("Adjust the brightness of the screen.", v.description)
    }
}
