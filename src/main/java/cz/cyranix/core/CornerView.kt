package cz.cyranix.core

/**
 * One read of the whole block in a frame, with its geometry.
 */
data class CornerView(
    val items: List<CornerItem>,
    /** Vzdálenost mezi řádky v obraze. */
    val step: Float,
    val top: Float,
    /** Okraj bloku vpravo v obraze. */
    val right: Float,
) {
    /** Fills missing icons via [find], falling back to [CornerPrompts.DEFAULT_ICONS]. */
    fun withIcons(find: (CornerItem) -> String?): CornerView =
        copy(items = items.map { item ->
            if (item.icon != null) item
            else item.copy(icon = find(item) ?: CornerPrompts.DEFAULT_ICONS[item.text])
        })

    /**
     * Identity of the block: text, suffix and dim flag of each line. Icons are left out.
     */
    val key: String get() = items.joinToString("|") {
        // A suffix follows a space only when non-empty, and "~" marks a dim line: items
        // Bread/2/dim and Milk give "Bread 2~|Milk". Icons stay out, so icon changes keep the key.
        it.text + (if (it.suffix.isEmpty()) "" else " " + it.suffix) + (if (it.dim) "~" else "")
    }

    /** The icons of all lines. */
    val iconKey: String get() = items.joinToString("|") { it.icon.orEmpty() }
}
