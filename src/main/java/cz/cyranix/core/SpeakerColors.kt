package cz.cyranix.core

import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Assigns each speaker a color and keeps it, so a speaker can be followed by
 * color even when a caption drops the name.
 *
 * This class only decides WHICH color belongs to WHICH name, and remembers it.
 * Per name, in this order:
 *  - a color learned from the stream via [learn]
 *  - the optional [preset] map
 *  - a color picked earlier in this session
 *
 * New names get a palette color not used by the most recent names when
 * possible; colors taken by the preset are skipped unless that leaves none.
 */
class SpeakerColors(private val preset: Map<String, Int> = emptyMap()) {

    /**
     * Access-order map: each lookup or store moves a name to the end, so the first key is the
     * least recently used name.
     */
    private val known = LinkedHashMap<String, Int>(16, 0.75f, true)
    private val learnedColors = HashMap<String, Int>()

    /** The color for [name]; once chosen, the same name keeps it. */
    @Synchronized
    fun colorOf(name: String): Int {
        val key = key(name)
        // A name that simplifies to nothing gets the first palette color and is not remembered.
        if (key.isEmpty()) return PALETTE[0]
        learnedColors[key]?.let { return it }
        // registry (user/snapshot) beats what the session had picked
        preset[key]?.let { return it }
        known[key]?.let { return it }

        // palette without the preset's colors, unless the preset takes them all
        val p = PALETTE.filter { it !in preset.values }.ifEmpty { PALETTE.toList() }
        // Colors of the last p.size - 1 names used. That leaves at least one color in p free.
        val recent = known.values.toList().takeLast(p.size - 1).toSet()
        // The first name starts at the palette's first color. Later names start at a hash offset
        // and wrap: with 7 colors and floorMod 4, the order tried is p[4], p[5], p[6], p[0]..p[3].
        val start = if (known.isEmpty()) 0 else Math.floorMod(key.hashCode(), p.size)
        val chosen = p.asSequence().drop(start).plus(p.take(start)).firstOrNull { it !in recent } ?: p[start]
        known[key] = chosen
        // Drops the least recently used name. Learned colors are kept separately and are not
        // capped.
        if (known.size > MAX_NAMES) known.remove(known.keys.first())
        return chosen
    }

    /** The current speaker's stream color wins over stale captured names. */
    @Synchronized
    fun learn(name: String, color: Int) {
        val key = key(name)
        if (key.isEmpty()) return
        learnedColors[key] = color
        // Also stored in known, so new names avoid this color while it is recent.
        known[key] = color
    }

    /** Colors for every distinct speaker named in [segments]. */
    fun colorsFor(segments: List<Segment>): Map<String, Int> =
        segments.mapNotNull { it.speaker }.distinct().associateWith(::colorOf)

    companion object {
        private const val MAX_NAMES = 200

        /** Speaker colors, ARGB. */
        val PALETTE = intArrayOf(
            0xFFF2C14E.toInt(), // yellow
            0xFF7FC8F8.toInt(), // blue
            0xFF8EDB8A.toInt(), // green
            0xFFF59A9A.toInt(), // red
            0xFFC7A6F7.toInt(), // violet
            0xFFF5A55A.toInt(), // orange
            0xFF6FE0D2.toInt(), // teal
        )

        /** Lookup key for a name (see [TextLogic.simplify]). */
        fun key(name: String): String = TextLogic.simplify(name)

        /** "#RRGGBB" form of [color]. */
        fun hex(color: Int): String = "#%06X".format(color and 0xFFFFFF)
    }
}
