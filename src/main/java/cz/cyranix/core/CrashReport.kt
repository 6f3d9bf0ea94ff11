package cz.cyranix.core

/**
 * Formát záznamů o pádech a jejich uložení v jednom řetězci oddělených SEP.
 */
object CrashReport {
    private const val MAX_LINES = 30
    /**
     * append always adds SEP as a prefix, and entries drops the empty piece this leading separator
     * leaves.
     */
    const val SEP = "\n=== pád ===\n"
    const val KEEP = 3

    /**
     * Sestaví záznam z výjimky: hlavička, prvních MAX_LINES řádků trasování
     * a poslední pozdější „Caused by"; vše projde přes Redact.
     */
    fun format(time: String, version: String, thread: String, e: Throwable): String {
        val lines = e.stackTraceToString().lines().filter { it.isNotBlank() }
        // Lines past MAX_LINES are dropped, except the last "Caused by", which is marked with an
        // ellipsis.
        val body = (lines.take(MAX_LINES) + listOfNotNull(
            lines.drop(MAX_LINES).lastOrNull { it.startsWith("Caused by") }?.let { "… $it" },
        )).joinToString("\n")
        // The thread name is cut to 40 characters, and the whole text goes through Redact.clean.
        return Redact.clean("$time · CyraNix $version · vlákno ${thread.take(40)}\n$body")
    }

    /** Přidá záznam na konec; drží nejvýš KEEP posledních. */
    fun append(old: String?, entry: String): String =
        (entries(old) + entry.trim()).takeLast(KEEP).joinToString(SEP, prefix = SEP)

    /** Každý samostatný záznam. */
    fun entries(all: String?): List<String> =
        (all ?: "").split(SEP).map { it.trim() }.filter { it.isNotEmpty() }

    /** Jen ten poslední. */
    fun last(all: String?): String? = entries(all).lastOrNull()

    /** První dva řádky záznamu. */
    fun summary(entry: String): String = entry.lines().take(2).joinToString("\n")
}
