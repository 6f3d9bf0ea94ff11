package cz.cyranix.core

/** Čistá pravidla synchronizace vzdáleného nastavení s lokálním stavem.
 *
 *  Drží potvrzené hodnoty serveru ([sent]); na server jde jen rozdíl lokálního stavu vůči nim. */
class RemoteSync(initial: Map<String, Any?>) {
    /**
     * The map is always replaced rather than changed in place, so a copy taken earlier by
     * confirmed() stays unchanged.
     */
    private var sent: Map<String, Any?> = RemoteSetup.filter(initial).toMutableMap()

    enum class Reply { OK, VERSION, BAD, REJECTED, UNREACHABLE }

    /** Rozdíl lokálního stavu vůči potvrzeným hodnotám — prázdný, když na server nemá co jít. */
    @Synchronized fun pending(current: Map<String, Any?>): Map<String, Any?> = RemoteSetup.diff(sent, current)

    /** Server zápis přijal — zapsané hodnoty i smazané klíče (null) se promítnou do potvrzených hodnot. */
    @Synchronized fun confirm(changes: Map<String, Any?>) {
        val next = sent.toMutableMap()
        // A null value means the key was deleted on the server.
        for ((k, v) in changes) if (v == null) next.remove(k) else next[k] = v
        sent = next
    }

    /** Kopie potvrzených hodnot serveru. */
    @Synchronized fun confirmed(): Map<String, Any?> = LinkedHashMap(sent)

    companion object {
        const val DEBOUNCE_MS = 400L
        const val RETRY_MS = 10_000L

        /** Převede odpověď serveru: bez odpovědi UNREACHABLE, jiný stav než 200 nebo neznámý text BAD. */
        fun reply(status: Int, body: String?): Reply {
            // A missing body is checked before the status, so any status without a body gives
            // UNREACHABLE.
            val text = body?.trim() ?: return Reply.UNREACHABLE
            if (status != 200) return Reply.BAD
            // The comparison is exact and case-sensitive after trimming.
            return when (text) {
                "OK" -> Reply.OK
                "VERZE" -> Reply.VERSION
                "REJECTED" -> Reply.REJECTED
                else -> Reply.BAD
            }
        }

        /** Lokální hodnoty formuláře: hodnoty snímku doplněné o pevné hodnoty pro Android TV. */
        fun localValues(s: RemoteSetup.Snapshot): Map<String, Any?> =
            s.values.toMutableMap<String, Any?>().apply {
                put("tv_type", TvType.ANDROID.key)
                put("tv_send", false)
                put("reader_device", false)
            }
        // For example, a blank snapshot name and a link name of " Den " give "Den". If both are
        // blank the result is "Android TV". The name is capped at 60 characters.
        fun tvName(fromLink: String, fromSnapshot: String): String = fromSnapshot.trim().ifEmpty { fromLink.trim() }.ifEmpty { "Android TV" }.take(60)
    }
}
