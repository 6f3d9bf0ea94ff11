package cz.cyranix.core

/**
 * Převody mezi planárním YUV 4:2:0 a ARGB, počítané v celých číslech.
 */
object Yuv {

    /** Jeden pixel BT.601 „video range" (Y 16–235, UV 16–240) na ARGB.
     *  Převod je v celých číslech přeškálovaný 2^8 a zaokrouhluje se jednou. */
    fun pixel(y: Int, u: Int, v: Int): Int {
        // Clamping Y below 16 to zero keeps black from going negative. Y=235 with U=V=128 gives
        // (219*298+128) shr 8 = 255, which is white.
        val c = (y - 16).coerceAtLeast(0) * 298
        val d = u - 128
        val e = v - 128
        // Adding 128 before the shift rounds to nearest. The clamp absorbs chroma that would
        // overshoot 0–255.
        val r = ((c + 409 * e + 128) shr 8).coerceIn(0, 255)
        val g = ((c - 100 * d - 208 * e + 128) shr 8).coerceIn(0, 255)
        val b = ((c + 516 * d + 128) shr 8).coerceIn(0, 255)
        return (0xFF shl 24) or (r shl 16) or (g shl 8) or b
    }

    /** Do předaných plánů zapíše rámec v ARGB; barevné složky se berou z každého
     *  druhého pixelu v každém druhém řádku. Rovnice jsou inverzní k [pixel]
     *  a zaokrouhluje se jednou, na celých číslech. */
    fun fromArgb(argb: IntArray, w: Int, h: Int, y: ByteArray, u: ByteArray, v: ByteArray) {
        var yi = 0
        // The y plane must hold w*h bytes, and u and v must hold (w/2)*(h/2) bytes each.
        for (row in 0 until h) for (col in 0 until w) {
            val rgb = argb[row * w + col]
            val r = (rgb shr 16) and 0xFF
            val g = (rgb shr 8) and 0xFF
            val b = rgb and 0xFF
            // White (255,255,255) gives (220*255+128) shr 8 + 16 = 235, the top of the video
            // range.
            y[yi++] = ((((66 * r + 129 * g + 25 * b + 128) shr 8) + 16).coerceIn(0, 255)).toByte()
            // Chroma comes only from the top-left pixel of each 2×2 block, with no averaging.
            if (row % 2 == 0 && col % 2 == 0) {
                val cb = row / 2 * (w / 2) + col / 2
                u[cb] = ((((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128).coerceIn(0, 255)).toByte()
                v[cb] = ((((112 * r - 94 * g - 18 * b + 128) shr 8) + 128).coerceIn(0, 255)).toByte()
            }
        }
    }
}
