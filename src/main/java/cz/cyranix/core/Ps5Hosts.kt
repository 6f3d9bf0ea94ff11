package cz.cyranix.core

/** The registered-hosts list, as text in and text out: one serialized host per line. */
object Ps5Hosts {
    /** Most consoles remembered. */
    const val MAX = 6

    /** Parse the stored text, one host per line; unparseable lines are skipped. */
    fun parse(text: String?): List<Ps5Host> =
        (text ?: "").lines().mapNotNull { Ps5Host.parse(it.trim()) }

    /**
     * Inverse of parse, one host per line. Names are Base64, so no entry can hold a newline.
     */
    fun serialize(list: List<Ps5Host>): String = list.joinToString("\n") { it.serialize() }

    /** Same console? Compares the MACs when both are known (non-zero), else the IPs. */
    fun same(a: Ps5Host, b: Ps5Host): Boolean =
        if (a.mac.any { it != 0.toByte() } && b.mac.any { it != 0.toByte() })
            /**
             * Two known MACs decide identity even when the IPs differ, so a console that changed
             * address keeps one entry.
             */
            a.mac.contentEquals(b.mac)
        else a.ip == b.ip

    /** Make sure [active] is a remembered host: it replaces any same console, else it is put at
     *  the front. */
    fun withActive(list: List<Ps5Host>, active: Ps5Host?): List<Ps5Host> =
        if (active != null && !list.any { same(it, active) }) listOf(active) + list
        else list.map { if (active != null && same(it, active)) active else it }

    /** [h] goes to the front, replacing any same console. Bounded at [MAX]. */
    fun upsert(list: List<Ps5Host>, h: Ps5Host): List<Ps5Host> =
        (listOf(h) + list.filterNot { same(it, h) }).take(MAX)

    /** Forget one console by identity. */
    fun remove(list: List<Ps5Host>, h: Ps5Host): List<Ps5Host> = list.filterNot { same(it, h) }
}
