package cz.cyranix.core

/**
 * Většinové hlasování nad výsledky skenování. Zvlášť se počítá vítěz za IP
 * a za heslo (mohou pocházet z různých výsledků); bez jasné shody zůstává
 * hodnota neznámá (`null`).
 */
class LgScanVote(
    private val need: Int = 2,
) {
    private val ips = HashMap<String, Int>()
    private val passes = HashMap<String, Int>()
    private val passInfo = HashMap<String, Pair<Boolean, Boolean>>()

    fun add(r: LgScanResult) {
        r.ip?.let { ips[it] = (ips[it] ?: 0) + 1 }
        r.pass?.let {
            passes[it] = (passes[it] ?: 0) + 1
            // Flags come from the most recent result with this password and overwrite those from
            // earlier results.
            passInfo[it] = r.passFixed to r.passUnsure
        }
    }

    // Vítěz musí mít alespoň `need` hlasů a být jediný s nejvyšším počtem;
    // při remíze se vrací null.
    private fun best(m: Map<String, Int>): String? {
        val top = m.maxByOrNull { it.value } ?: return null
        if (top.value < need) return null
        // Ties are counted over all counts, so {a:3, b:3} gives 2 and no winner, even when both
        // reach need.
        val ties = m.values.count { it == top.value }
        if (ties > 1) return null
        return top.key
    }

    fun current(): LgScanResult {
        val p = best(passes)
        val info = p?.let { passInfo[it] }
        return LgScanResult(
            ip = best(ips),
            pass = p,
            passFixed = info?.first ?: false,
            passUnsure = info?.second ?: false,
        )
    }

    fun clear() {
        ips.clear()
        passes.clear()
        passInfo.clear()
    }
}
