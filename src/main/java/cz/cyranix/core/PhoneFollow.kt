/*
 * Smooths a 2D offset toward a target that only moves when a change clears the deadband. step() is
 * meant to be called repeatedly, halving the gap each call. rebase() shifts the position by an
 * outside delta and sends the target back to zero unless the position is still within the deadband
 * of zero.
 */
package cz.cyranix.core

import kotlin.math.abs

class PhoneFollow(private val deadband: Float) {

    private var tx = 0f
    private var ty = 0f
    var x = 0f
        private set
    var y = 0f
        private set

    fun target(dx: Float, dy: Float) {
        // The target moves when the new point differs from the current target by at least the
        // deadband, or from the position by twice it. With deadband 0.01, target 0 and position 0,
        // dx 0.008 is ignored and dx 0.012 is accepted.
        val move = abs(dx - tx) >= deadband || abs(dy - ty) >= deadband ||
            abs(dx - x) >= deadband * 2 || abs(dy - y) >= deadband * 2
        if (move) { tx = dx; ty = dy }
    }

    // Eases halfway toward the target; returns whether the position visibly moved.
    fun step(): Boolean {
        val ox = x; val oy = y
        x += (tx - x) * 0.5f
        y += (ty - y) * 0.5f
        if (abs(tx - x) < SNAP) x = tx
        if (abs(ty - y) < SNAP) y = ty
        return abs(x - ox) >= 0.0004f || abs(y - oy) >= 0.0004f
    }

    fun rebase(dx: Float, dy: Float) {
        x += dx; y += dy
        val still = abs(x) < deadband && abs(y) < deadband
        tx = if (still) x else 0f; ty = if (still) y else 0f
    }

    fun reset() {
        x = 0f; y = 0f; tx = 0f; ty = 0f
    }

    companion object {
        const val SNAP: Float = 0.0008f

        const val PANEL: Float = 0.012f

        const val OVER: Float = 0.003f
    }
}
