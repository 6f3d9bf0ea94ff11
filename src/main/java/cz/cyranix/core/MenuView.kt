package cz.cyranix.core

/**
 * Layout of a menu. [items] are the item labels, [tops] their top y (same order).
 * [box] and [step] give where the item column is and how far rows sit apart.
 * [selected] is the index of the selected item, [title]/[description] the caption
 * shown with it.
 */
data class MenuView(
    val kind: String,
    val items: List<String>,
    val selected: Int,
    val title: String? = null,
    val description: String? = null,
    val tops: List<Int> = emptyList(),
    val box: Pair<Float, Float>? = null,
    val step: Float = 0f,
    // One rectangle per item. Empty = no rectangles.
    val rects: List<FloatArray> = emptyList(),
    val descBox: FloatArray? = null,
    val descLine: Float = 0f,
    // Box and line height of the title.
    val titleBox: FloatArray? = null,
    val titleLine: Float = 0f,
    // A longer list of options: `list` is the excerpt to draw, listBox/listStep as
    // in `box`/`step`. Empty = no list.
    val list: List<String> = emptyList(),
    val listBox: FloatArray? = null,
    val listStep: Float = 0f,
    // Bottom row with several options side by side: list of (label, box).
    val footer: List<Pair<String, FloatArray>> = emptyList(),
    // Measured label boxes.
    val textBoxes: List<IntArray> = emptyList(),
    // Side list of (label, box). `head` = (title, box) above it, `sideSel` the
    // selected option index (-1 = none).
    val side: List<Pair<String, FloatArray>> = emptyList(),
    val head: Pair<String, FloatArray>? = null,
    val sideSel: Int = -1,
    // Controls (buttons): (label, box, flag).
    val controls: List<Triple<String, FloatArray, Boolean>> = emptyList(),
    // Line height of the item text. 0 = not set.
    val itemLine: Float = 0f,
) {
    /** Full layout key: [listKey] plus [descKey]. */
    val key get() = listKey + "#" + descKey

    /** Key of the menu, heading, items, selection, side list and controls, WITHOUT the caption. */
    val listKey: String
        get() = "$kind|${head?.first ?: ""}|${items.joinToString("|")}#$selected" +
            (if (side.isEmpty()) "" else "#" + side.joinToString("|") { it.first } + "#$sideSel") +
            (if (controls.isEmpty()) "" else "#" + controls.joinToString("|") { it.first })

    /** Key of the caption (title and description). */
    val descKey: String get() = (title ?: "") + "#" + (description ?: "")
    /**
     * Key of the list excerpt only: its labels joined with "|", so ["A", "B"] gives "A|B" and an
     * empty list gives "". Neither key nor listKey includes list, so a change to the drawn excerpt
     * alone leaves them unchanged and shows up only here. Order counts: the same labels in a
     * different order give a different key.
     */
    val listKey2: String get() = list.joinToString("|")
}
