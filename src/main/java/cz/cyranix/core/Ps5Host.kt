package cz.cyranix.core

import java.util.Base64

/** One registered console: its IP, a friendly name, the regist key, the `morning` credential and
 *  the MAC. serialize() is the stored one-line form. */
data class Ps5Host(
    val ip: String,
    val name: String,
    val registKey: ByteArray,
    val morning: ByteArray,
    val mac: ByteArray,
) {
    /** Stable one-line form: ip|base64name|regkey|morning|mac. */
    fun serialize(): String = listOf(
        ip,
        Base64.getEncoder().encodeToString(name.toByteArray(Charsets.UTF_8)),
        Ps5.hex(registKey),
        Ps5.hex(morning),
        Ps5.hex(mac),
    ).joinToString("|")

    /** Same console at a new address — identity and credentials unchanged. */
    fun withIp(newIp: String): Ps5Host = copy(ip = newIp)

    /** Identity is the serialized form, so arrays compare by content. */
    override fun equals(other: Any?): Boolean = other is Ps5Host && other.serialize() == serialize()
    /**
     * Hash agrees with equals because both use the serialized form; the generated data-class
     * versions would compare the arrays by reference.
     */
    override fun hashCode(): Int = serialize().hashCode()

    companion object {
        /** Inverse of [serialize]: null when empty or not in this format. */
        fun parse(s: String?): Ps5Host? {
            if (s.isNullOrEmpty()) return null
            // The name is stored as Base64, whose alphabet has no '|', so a name containing '|'
            // cannot add fields.
            val p = s.split('|')
            if (p.size != 5) return null
            return try {
                val key = Ps5.unhex(p[2]) ?: return null
                val morning = Ps5.unhex(p[3]) ?: return null
                val mac = Ps5.unhex(p[4]) ?: return null
                // The regist key and morning must be exactly 16 bytes, while the MAC may be any
                // length.
                if (!Ps5.validHost(p[0]) || key.size != 16 || morning.size != 16) return null
                Ps5Host(
                    p[0],
                    String(Base64.getDecoder().decode(p[1]), Charsets.UTF_8),
                    key, morning, mac,
                )
            } catch (e: Exception) {
                // A malformed Base64 name makes the decoder throw, and that line is dropped like
                // any other bad line.
                null
            }
        }
    }
}
