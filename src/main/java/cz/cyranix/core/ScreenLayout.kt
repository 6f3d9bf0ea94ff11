package cz.cyranix.core

import kotlin.math.max

/**
 * Rozložení NAŠEHO titulku na obrazovce. Všechny souřadnice jsou NORMALIZOVANÉ (0–1).
 *
 * Režim OVER ([cover] = true) zakryje text v oblasti [read] neprůhledným boxem.
 *
 * V automatické výšce se titulek kreslí NAD oblast [read] a do ní nezasahuje.
 *
 * [barCenterY] < 0 znamená „automaticky NAD zónou".
 */
data class ScreenLayout(
    val read: Zone = DEFAULT_READ,
    val barCenterY: Float = AUTO,
    val barWidth: Float = 0.84f,
    // Titulek kryje čtecí plochu (OVER).
    val cover: Boolean = true,
    // Jen v automatické výšce (ABOVE_TEXT): blok titulků se drží těsně u samotného textu.
    val hug: Boolean = false
) {

    enum class Position { OVER, ABOVE_TEXT, ABOVE, TOP, CUSTOM }

    fun isAuto(): Boolean = barCenterY < 0f

    fun barTop(barHeight: Float, gap: Float = 0.006f): Float {
        val wanted = if (isAuto()) read.top - gap - barHeight else barCenterY - barHeight / 2f
        // Clamping to max(0, 1 − barHeight) keeps the range non-empty when the bar is taller than
        // the screen, because coerceIn throws if min exceeds max.
        return keepOutOfReadZone(wanted, barHeight, gap).coerceIn(0f, max(0f, 1f - barHeight))
    }

    fun coverTop(textTop: Float, textBottom: Float, barHeight: Float): Float =
        (((textTop + textBottom) / 2f) - barHeight / 2f).coerceIn(0f, max(0f, 1f - barHeight))

    fun coverHeight(textTop: Float, textBottom: Float, margin: Float = 0.012f): Float =
        ((textBottom - textTop) + 2f * margin).coerceIn(0.02f, 1f)

    private fun keepOutOfReadZone(top: Float, h: Float, gap: Float): Float {
        val bottom = top + h
        val overlaps = bottom > read.top - gap && top < read.bottom + gap
        if (!overlaps) return top
        val above = read.top - gap - h
        val below = read.bottom + gap
        val center = top + h / 2f
        val readCenter = (read.top + read.bottom) / 2f
        return when {
            // Above is preferred when it fits and the bar centre is in the zone's upper half, or
            // when below would run off screen. With the default zone, gap 0.006 and height 0.1:
            // above = 0.634 and below + h = 1.086, so above wins.
            above >= 0f && (center <= readCenter || below + h > 1f) -> above
            below + h <= 1f -> below
            else -> max(0f, above)
        }
    }

    /**
     * Odvozená poloha. Režim OVER má přednost (cover); ABOVE_TEXT je auto výška s hug, bez krytí.
     */
    fun getPosition(): Position = when {
        // Order matters: cover wins over hug and over a manual centre.
        cover -> Position.OVER
        isAuto() && hug -> Position.ABOVE_TEXT
        isAuto() -> Position.ABOVE
        // The 0.01 tolerance means centres up to 0.09 still count as TOP.
        barCenterY <= TOP_CENTER + 0.01f -> Position.TOP
        else -> Position.CUSTOM
    }

    fun withPosition(p: Position): ScreenLayout = when (p) {
        Position.OVER -> copy(barCenterY = AUTO, cover = true, hug = false)
        Position.ABOVE_TEXT -> copy(barCenterY = AUTO, cover = false, hug = true)
        Position.ABOVE -> copy(barCenterY = AUTO, cover = false, hug = false)
        Position.TOP -> copy(barCenterY = TOP_CENTER, cover = false, hug = false)
        Position.CUSTOM -> this
    }

    fun withBarWidth(w: Float): ScreenLayout = copy(barWidth = w.coerceIn(0.30f, 1.00f))

    /** Ruční poloha taháním; ruší režim hug. */
    fun withBarCenter(y: Float): ScreenLayout =
        copy(barCenterY = y.coerceIn(0.02f, 0.98f), hug = false)

    /** „x0,y0,x1,y1,ruční střed,šířka,režim" — režim 1 = přes plochu (cover), 2 = těsně u textu (hug),
     *  0 = jinak. Šestihodnotové záznamy se načtou jako režim 1. */
    fun serialize(): String = listOf(
        read.left, read.top, read.right, read.bottom, barCenterY, barWidth,
        if (cover) 1f else if (hug) 2f else 0f
    ).joinToString(",")

    companion object {
        const val AUTO = -1f
        /** Střed titulku v poloze TOP. */
        const val TOP_CENTER = 0.08f

        // Výchozí čtecí plocha.
        val DEFAULT_READ = Zone(left = 0.08f, top = 0.74f, right = 0.92f, bottom = 0.98f)

        /** Opak [serialize]; při chybném vstupu vrací výchozí rozložení. */
        fun parse(s: String?): ScreenLayout {
            if (s.isNullOrBlank()) return ScreenLayout()
            // mapNotNull drops unparsable tokens, so one bad token changes the count and the whole
            // entry falls back to defaults.
            val v = s.split(',').mapNotNull { it.trim().toFloatOrNull() }
            if (v.size != 6 && v.size != 7) return ScreenLayout()
            // toFloatOrNull accepts NaN and Infinity, so they are rejected here.
            if (v.any { it.isNaN() || it.isInfinite() }) return ScreenLayout()
            val read = Zone(v[0], v[1], v[2], v[3]).normalized()
            val center = if (v[4] < 0f) AUTO else v[4].coerceIn(0.02f, 0.98f)
            // Sedmá hodnota je režim: 0 jinak / 1 přes plochu / 2 těsně u textu (jen auto výška).
            // Šestihodnotové záznamy znamenají krytí, tj. OVER.
            val cover = if (v.size == 7) v[6] >= 0.5f && v[6] < 1.5f else true
            // Hug is kept only with an auto centre, so a mode-2 entry with a manual centre loads
            // with neither cover nor hug.
            val hug = v.size == 7 && v[6] >= 1.5f && center < 0f
            return ScreenLayout(read, center, v[5].coerceIn(0.30f, 1.00f), cover, hug)
        }
    }
}
