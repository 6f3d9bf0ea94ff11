/*
 * Immutable record of a positioned text entry with an optional image array, box array and name.
 */
package cz.cyranix.core

data class E(
    val top: Float,
    val text: String,
    val side: Char,
    val image: FloatArray?,
    val box: FloatArray?,
    val name: String?,
    val attach: Boolean
)
