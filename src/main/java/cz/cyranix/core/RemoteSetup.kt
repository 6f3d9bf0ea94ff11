package cz.cyranix.core

/** Nastavení TV z telefonu: které klíče se synchronizují, jejich rozdíl a zápis textu do JSON. */
object RemoteSetup {

    /** Hodnoty nastavení TV, jak je stav aplikace právě drží. */
    class Snapshot(val values: Map<String, Any?>)

    /** Řetězec jako JSON literál, jak ho píše [TvSender.json] ("</" jako "<\/", výstup končí uvnitř <script>). */
    fun json(s: String): String = TvSender.json(s)

    /**
     * Jen uživatelská nastavení, podle stejného pravidla jako jména v [UsageCount.settingKeys]:
     * stav, účty a párování daného zařízení se nesynchronizují.
     */
    fun filter(values: Map<String, Any?>): Map<String, Any?> =
        values.filterKeys { UsageCount.settingKeys(listOf(it)).isNotEmpty() }

    /** Změny [current] vůči [sent]: nové a změněné hodnoty, smazané klíče s hodnotou null. */
    fun diff(sent: Map<String, Any?>, current: Map<String, Any?>): Map<String, Any?> {
        val now = filter(current).filterValues { it != null }
        val out = LinkedHashMap<String, Any?>()
        for ((k, v) in now) if (sent[k] != v) out[k] = v
        for (k in sent.keys) if (k !in now) out[k] = null
        return out
    }
}
