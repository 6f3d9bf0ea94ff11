package cz.cyranix.core

/**
 * Plynulá velikost bublin v řadě.
 *
 * Jednotlivý skok velikosti o víc než 30 % bere za šum a potlačí ho; teprve potvrzený
 * posun (dvakrát po sobě podobná odchylka) ho pustí. Výsledkem je medián posledních velikostí.
 */
class SizeKeeper {
    private val recent = ArrayList<Int>()
    private var odd = 0
    private var oddCount = 0

    /**
     * Potvrď velikost další bubliny: [measured] = přirozená velikost textu.
     * Vrátí velikost, kterou má bublina dostat (0, když ještě žádnou neznáme).
     */
    fun next(measured: Int): Int {
        // <= 0 = snímač nedodal výšku - drž dosavadní velikost.
        if (measured <= 0) return current()
        val cur = current()
        // Example: with a median of 100, a size of 131 counts as a jump but 130 does not.
        if (cur > 0 && kotlin.math.abs(measured - cur) > cur * 0.3f) {
            // Posun o víc než 30 % - buď potvrzený skok série, nebo vystřelený šum.
            if (oddCount > 0 && kotlin.math.abs(measured - odd) <= odd * 0.3f) {
                // Stejný skok už byl - posun série potvrzen, pusť ho.
                recent.clear()
                recent.add(odd)
                recent.add(measured)
                oddCount = 0
            } else {
                // Zatím jen podezřelý kousek - zapamatuj si ho, na výšce zatím nehýbej.
                odd = measured
                oddCount = 1
            }
            return current()
        }
        // An in-range size drops a pending outlier, so the two jumps must come back to back.
        oddCount = 0
        recent.add(measured)
        // Only the last nine sizes count, so the median has an odd count of sizes.
        if (recent.size > 9) recent.removeAt(0)
        return current()
    }

    /** Medián bublin v řadě - odolný vůči zbloudilému řádku. */
    private fun current(): Int = if (recent.isEmpty()) 0 else recent.sorted()[recent.size / 2]
}
