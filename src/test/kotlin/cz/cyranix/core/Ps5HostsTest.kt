package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class Ps5HostsTest {
    /** mac 0 = MAC not known. */
    private fun host(ip: String, mac: Int) =
        Ps5Host(ip, "PS5 | $ip", ByteArray(16) { 1 }, ByteArray(16) { 2 }, ByteArray(6) { if (it == 5) mac.toByte() else 0 })

    @Test
    fun rememberedConsolesAreKeptByIdentityNewestFirst() {
        val seven = (1..7).fold(emptyList<Ps5Host>()) { l, i -> Ps5Hosts.upsert(l, host("127.0.0.$i", i)) }
        assertEquals((7 downTo 2).map { "127.0.0.$it" }, seven.map { it.ip })
        // Console 3 moved to a new address: same MAC, one entry, now first.
        val moved = host("127.0.0.9", 3)
        val list = Ps5Hosts.upsert(seven, moved)
        assertEquals(listOf("127.0.0.9", "127.0.0.7", "127.0.0.6", "127.0.0.5", "127.0.0.4", "127.0.0.2"), list.map { it.ip })
        // The active console replaces its old entry in place.
        val active = host("127.0.0.10", 5).copy(name = "Obývák")
        assertEquals(list.toMutableList().also { it[3] = active }, Ps5Hosts.withActive(list, active))
        assertEquals(listOf(host("127.0.0.8", 0)) + list, Ps5Hosts.withActive(list, host("127.0.0.8", 0)))
        // An unknown MAC falls back to the address.
        assertTrue(Ps5Hosts.same(host("127.0.0.4", 0), host("127.0.0.4", 44)))
        assertEquals(list.drop(1), Ps5Hosts.remove(list, host("127.0.0.9", 0)))
        assertEquals(list, Ps5Hosts.parse(Ps5Hosts.serialize(list) + "\nnesmysl\n127.0.0.1|x|00|00|00"))
    }
}
