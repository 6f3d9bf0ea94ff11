package cz.cyranix.core

import kotlin.math.min

/** H.264 Annex-B NAL-unit helpers. */
object H264 {
    const val IDR = 5
    const val SPS = 7

    /** The set of NAL unit types present in an Annex-B bitstream prefix. */
    fun nalTypes(buf: ByteArray, limit: Int = 4096): Set<Int> {
        val out = HashSet<Int>()
        // Stop three bytes early so buf[i + 3] stays in range; four-byte start codes end in the
        // same 00 00 01.
        val end = min(buf.size, limit) - 3
        var i = 0
        while (i < end) {
            if (buf[i] == 0.toByte() && buf[i + 1] == 0.toByte() && buf[i + 2] == 1.toByte()) {
                // The low five bits of the header byte are nal_unit_type.
                out.add(buf[i + 3].toInt() and 0x1F)
                i += 3
            } else {
                i++
            }
        }
        return out
    }

    /** True when the buffer carries an IDR slice. */
    fun isKey(buf: ByteArray): Boolean = IDR in nalTypes(buf)
}
