package cz.cyranix.core

/** One line of the block. */
data class CornerItem(
    val text: String,
    val suffix: String,
    val dim: Boolean,
    val known: Boolean,
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    /** How the icon looks; may be missing in a read. */
    val icon: String? = null,
) {
    /**
     * Vertical midpoint of the line; top 10 and bottom 30 give 20.
     */
    val center: Float get() = (top + bottom) / 2f
}
