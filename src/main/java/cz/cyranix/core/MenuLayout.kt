/*
 * Groups four menu line sizes that default to zero.
 */
package cz.cyranix.core

data class MenuLayout(
    val pauseLine: Float = 0f,
    val subLine: Float = 0f,
    val photoLine: Float = 0f,
    val footerRight: Float = 0f
) {
    /**
     * Negative values count as unset too.
     */
    val isEmpty get() = pauseLine <= 0f && subLine <= 0f && photoLine <= 0f && footerRight <= 0f
}
