/*
 * Pairs a text fragment with a nullable integer color.
 */
package cz.cyranix.core

/**
 * Equality, hashing and copy compare both the text and the color.
 */
data class ObjectivePart(val text: String, val color: Int?)
