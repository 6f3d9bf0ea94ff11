package cz.cyranix.pc

import java.awt.GraphicsEnvironment
import kotlin.math.roundToInt

/** Obdélník na obrazovce v pixelech. */
data class Obdelnik(val x: Int, val y: Int, val w: Int, val h: Int)

/** Kolik pixelů připadá na jeden bod obrazovky (na Retině 2, ve Windows podle zvětšení). */
fun meritko(): Double =
    GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration.defaultTransform.scaleX

/** Celá hlavní obrazovka v pixelech. */
fun celaObrazovka(): Obdelnik {
    val b = GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration.bounds
    val m = meritko()
    return Obdelnik((b.x * m).roundToInt(), (b.y * m).roundToInt(), (b.width * m).roundToInt(), (b.height * m).roundToInt())
}
