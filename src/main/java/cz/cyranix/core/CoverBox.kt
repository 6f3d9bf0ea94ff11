package cz.cyranix.core

import kotlin.math.max
import kotlin.math.min

/**
 * Oblast zakrytí pro overlay. Spojuje po sobě jdoucí blízké boxy do jedné oblasti.
 *
 * 0.0 = nahoře, 1.0 = dole; -1 = bez vodorovného rozměru.
 */
class CoverBox(
    private val padY: Float = 0.012f,
    private val padX: Float = 0.02f,
) {
    private var box: FloatArray? = null

    fun next(top: Float, bottom: Float, left: Float, right: Float): FloatArray? {
        if (top < 0f || bottom <= top) return null
        val hasX = left >= 0f && right > left
        // Padding is clamped to 0..1.
        val t = (top - padY).coerceAtLeast(0f)
        val b = (bottom + padY).coerceAtMost(1f)
        val l = if (hasX) (left - padX).coerceAtLeast(0f) else -1f
        val r = if (hasX) (right + padX).coerceAtMost(1f) else -1f
        val p = box
        // Oblasti se spojují jen tehdy, jsou-li souvislé (řádek pod řádkem).
        // Jinak se starý zahodí a začne se znovu.
        val merged = if (p != null && t < p[1] + 0.05f && b > p[0] - 0.05f) {
            floatArrayOf(
                min(p[0], t), max(p[1], b),
                if (l < 0f || p[2] < 0f) l else min(p[2], l),
                if (r < 0f || p[3] < 0f) r else max(p[3], r),
            )
        } else {
            floatArrayOf(t, b, l, r)
        }
        box = merged
        // A copy is returned so callers cannot change the stored box.
        return merged.copyOf()
    }

    fun reset() {
        box = null
    }
}
