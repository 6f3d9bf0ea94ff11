package cz.cyranix.pc

/**
 * Uložení tajného klíče do klíčenky macOS (`security`).
 *
 * Zápis jde přes `security -i`, který příkaz čte ze standardního vstupu,
 * takže tajný klíč není vidět v příkazové řádce procesu.
 */
internal object MacKlicenka {
    private const val SLUZBA = "CyraNix"

    /** Přečte tajný klíč, `null` když chybí nebo je prázdný. */
    fun nacti(ucet: String): String? {
        // With -w, security prints only the password.
        val (kod, ven) = prikaz(arrayOf("/usr/bin/security", "find-generic-password", "-a", ucet, "-s", SLUZBA, "-w"))
        // A nonzero exit also covers a missing entry, so both give null.
        if (kod != 0) return null
        return ven.trim().ifEmpty { null }
    }

    /**
     * Uloží klíč, existující záznam přepíše.
     * `false` = klíč obsahuje znaky, které nejde bezpečně uvozovat, zápis selhal,
     * nebo se klíč po zápisu nepodařilo ověřit.
     */
    fun uloz(ucet: String, tajne: String): Boolean {
        // Uvozovky, zpětné lomítko a konce řádků by rozbily příkaz pro `security -i`.
        if (tajne.any { it == '\"' || it == '\\' || it == '\n' || it == '\r' }) return false
        val (kod, _) = prikaz(
            arrayOf("/usr/bin/security", "-i"),
            vstup = "add-generic-password -U -a \"$ucet\" -s \"$SLUZBA\" -w \"$tajne\"\n",
        )
        // The read-back confirms the write. Because nacti trims, a key with leading or trailing
        // whitespace also yields false.
        return kod == 0 && nacti(ucet) == tajne
    }

    /** Smaže klíč. */
    fun smaz(ucet: String) {
        prikaz(arrayOf("/usr/bin/security", "delete-generic-password", "-a", ucet, "-s", SLUZBA))
    }
}
