/*
 * Bundles four float values into an immutable data class, which compares by value and supports
 * copy.
 */
package cz.cyranix.pc

data class Misto(val stredX: Float, val nahore: Float, val dole: Float, val radek: Float)
