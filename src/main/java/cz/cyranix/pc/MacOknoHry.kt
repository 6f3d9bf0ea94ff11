package cz.cyranix.pc

/**
 * Najde okno hry podle PID (zápis „pid:123“), nebo podle části názvu okna.
 * U PID bere největší okno procesu, u názvu první shodu mimo vlastní proces.
 */
internal class MacOknoHry(nazev: String) {
    private val hledat = nazev.lowercase()
    /**
     * Set only when the text starts with "pid:" and the rest parses as an Int. "pid:123" gives
     * 123, while "pid:abc" stays null and is matched as a title.
     */
    private val procesu: Int? =
        hledat.removePrefix("pid:").toIntOrNull().takeIf { hledat.startsWith("pid:") }
    private val mojePid = ProcessHandle.current().pid().toInt()

    /**
     * Only layer-0 windows of at least 100×100 count.
     */
    private fun najdi(vse: Boolean): MacOkno? =
        MacOkna.seznam(vse).filter { it.vrstva == 0 && it.w >= 100 && it.h >= 100 }.let { okna ->
            if (procesu != null) okna.filter { it.pid == procesu }.maxByOrNull { it.w * it.h }
            else okna.firstOrNull { it.pid != mojePid && it.nazev.lowercase().contains(hledat) }
        }

    fun existuje(): Boolean = najdi(vse = true) != null

    fun oblast(): Obdelnik? {
        // Obsah bez titulkové lišty; hledá nejdřív na plose, jinak kdekoli.
        val g = najdi(vse = false) ?: najdi(vse = true) ?: return null
        val titulek = MacOkna.titulek(g)
        val k = meritko()
        val sirka = g.w
        val vyska = g.h - titulek
        if (sirka < 320 || vyska < 180) return null
        // Title height is added before scaling. With y=50, titulek=28 and k=2, the top is 156.
        return Obdelnik((g.x * k).toInt(), ((g.y + titulek) * k).toInt(), (sirka * k).toInt(), (vyska * k).toInt())
    }
}
