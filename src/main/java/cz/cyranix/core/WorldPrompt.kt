package cz.cyranix.core

/**
 * Jeden přečtený text výzvy ve scéně.
 *
 * Souřadnice jsou normalizované 0..1 vůči celému snímku. [left] je levý kraj
 * textu (za případnou ikonou).
 */
data class WorldPrompt(
    val text: String,
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
)
