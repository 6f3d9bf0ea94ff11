/*
 * Picks a box in normalized coordinates beside a phone rectangle given as left, top, right,
 * bottom, on the side away from the phone's horizontal center. The last result is kept in box and
 * read back on the next call. That lets the side change only past a hysteresis band, and lets
 * small changes in top or width keep the earlier values, so the box holds steady between calls.
 */
package cz.cyranix.core

import kotlin.math.abs

class PhoneFreeSide {

    var box: FloatArray? = null
        private set

    // Places the box on the side away from the phone, with hysteresis against flipping sides.
    fun place(phone: FloatArray): FloatArray? {
        if (phone.size < 4) return null
        val pcx = (phone[0] + phone[2]) / 2f

        val prevLeft = box?.let { it[0] + it[2] < 1f }
        // A previous left box stays left while the center is above 0.44; a previous right box
        // moves left only at 0.56 or more.
        val left = when (prevLeft) { true -> pcx > MID - HYST; false -> pcx >= MID + HYST; null -> pcx >= MID }

        val l: Float; val r: Float
        if (left) {
            l = EDGE
            r = minOf(W + EDGE, phone[0] - GAP)
        } else {
            r = 1f - EDGE
            l = maxOf(1f - W - EDGE, phone[2] + GAP)
        }
        // For example, a phone with left edge 0.2 gives l 0.03 and r 0.17, a width of 0.14, so the
        // box is cleared and null returned.
        if (r - l < MIN_W) { box = null; return null }

        val top = (phone[1] - GAP).coerceIn(TOP_MIN, TOP_MAX)
        val nt = prevLeft?.let { it == left }?.let { same ->
            if (same && abs(box!![1] - top) < STILL) box!![1] else top
        } ?: top
        val freeze = prevLeft?.let { it == left }?.let { same ->
            same && abs((box!![2] - box!![0]) - (r - l)) < STILL
        } ?: false

        val b = if (freeze) floatArrayOf(box!![0], nt, box!![2], BOTTOM) else floatArrayOf(l, nt, r, BOTTOM)
        box = b
        return b
    }

    fun reset() { box = null }

    companion object {
        const val W = 0.26f
        const val EDGE = 0.03f
        const val GAP = 0.03f
        const val MIN_W = 0.16f
        const val MID = 0.5f
        const val HYST = 0.06f
        const val STILL = 0.05f
        const val TOP_MIN = 0.08f
        const val TOP_MAX = 0.5f
        const val BOTTOM = 0.8f

        fun onLeft(box: FloatArray) = box[0] + box[2] < 1f
    }
}
