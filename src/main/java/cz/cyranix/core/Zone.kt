package cz.cyranix.core

/**
 * Obdélníková zóna v normalizovaných souřadnicích (0–1). Posouvá se vždy jako celek
 * a drží se uvnitř rámu.
 */
data class Zone(val left: Float, val top: Float, val right: Float, val bottom: Float) {

    val width: Float
        get() = right - left

    val height: Float
        get() = bottom - top

    /** Posune zónu, aby zůstala uvnitř rámu. */
    fun moved(dx: Float, dy: Float): Zone {
        // The clamp keeps the width unchanged, so this assumes the width is at most 1.
        val l = (left + dx).coerceIn(0f, 1f - width)
        val t = (top + dy).coerceIn(0f, 1f - height)
        return Zone(l, t, l + width, t + height)
    }

    /**
     * Roztáhne nebo zúží zónu kolem jejího středu: `dw`/`dh` se přičtou k šířce/výšce.
     * Rozměr zůstane mezi [MIN] a 1 a zóna se posune zpět do rámu, pokud by přelezla kraj.
     */
    fun resized(dw: Float, dh: Float): Zone {
        val w = (width + dw).coerceIn(MIN, 1f)
        val h = (height + dh).coerceIn(MIN, 1f)
        // The centre is kept unless the clamp pushes the zone back inside the frame. For example,
        // centre 0.9 with new width 0.5 moves left to 0.5.
        val cx = (left + right) / 2
        val cy = (top + bottom) / 2
        val l = (cx - w / 2).coerceIn(0f, 1f - w)
        val t = (cy - h / 2).coerceIn(0f, 1f - h)
        return Zone(l, t, l + w, t + h)
    }

    /** Ochrana proti tomu, aby zóna zmizela nebo skočila mimo obraz. */
    fun normalized(): Zone {
        // Swapped edges are reordered. Capping left and top at 0.95 leaves room for MIN before the
        // value 1.
        val l = minOf(left, right).coerceIn(0f, 0.95f)
        val t = minOf(top, bottom).coerceIn(0f, 0.95f)
        // coerceAtLeast runs last, so the minimum size wins over the cap at 1.
        val r = maxOf(right, left).coerceAtMost(1f).coerceAtLeast(l + MIN)
        val b = maxOf(bottom, top).coerceAtMost(1f).coerceAtLeast(t + MIN)
        return Zone(l, t, r, b)
    }

    companion object {
        /** Nejmenší šířka i výška zóny, aby nikdy nezmizela. */
        const val MIN = 0.05f
    }
}
