/*
 * Checks H.264 key-frame detection by NAL unit type and the YUV to ARGB conversion in both
 * directions.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VideoTest {
    @Test
    fun keyFramesAreFoundByNalType() {
        // The NAL type is the low five bits of the byte after a start code: 0x67 gives 7 (SPS) and
        // 0x68 gives 8 (PPS).
        val sps = byteArrayOf(0, 0, 0, 1, 0x67, 0x42, 0, 0, 1, 0x68, 0x11)
        // Type 1 (0x41) is a non-IDR slice and gives no key frame, while type 5 (0x65) is IDR and
        // does.
        assertFalse(H264.isKey(sps + byteArrayOf(0, 0, 1, 0x41, 0x22)))
        assertTrue(H264.isKey(sps + byteArrayOf(0, 0, 1, 0x65, 0x22)))
        assertEquals(setOf(H264.SPS, 8), H264.nalTypes(sps))
        // The start code sits after 5000 zero bytes, beyond the part that is scanned.
        assertFalse(H264.isKey(ByteArray(5000) + byteArrayOf(0, 0, 1, 0x65))) // past the scanned prefix
    }

    @Test
    fun yuvRoundTrips() {
        // In limited range, luma 235 and 16 with neutral chroma 128 give opaque white and black.
        assertEquals(0xFFFFFFFF.toInt(), Yuv.pixel(235, 128, 128))
        assertEquals(0xFF000000.toInt(), Yuv.pixel(16, 128, 128))
        val argb = intArrayOf(0xFFFF0000.toInt(), 0xFFFF0000.toInt(), 0xFFFF0000.toInt(), 0xFFFF0000.toInt())
        val y = ByteArray(4); val u = ByteArray(1); val v = ByteArray(1)
        // A 2×2 block has four luma samples but only one U and one V, as in 4:2:0.
        Yuv.fromArgb(argb, 2, 2, y, u, v)
        val back = Yuv.pixel(y[0].toInt() and 0xFF, u[0].toInt() and 0xFF, v[0].toInt() and 0xFF)
        // Pure red must come back within five levels in each channel.
        assertTrue((back shr 16 and 0xFF) >= 250 && (back shr 8 and 0xFF) <= 5 && (back and 0xFF) <= 5)
    }
}
