package cz.cyranix.core

/**
 * Sbírá, která jména her a postav se v textu objevila, a podle nich tipuje hru.
 * Jedno jméno nestačí: hra se tipuje až podle více různých jmen, která patří jen jí.
 */
class GameGuess(
    games: List<GameProfile> = GameProfiles.GAMES,
    ambiguous: Set<String> = GameProfiles.AMBIGUOUS,
) {
    // pouze jméno, které patří právě jedné hře
    private val owner: Map<String, GameProfile> = HashMap<String, GameProfile?>().also { m ->
        for (g in games)
            for (n in (g.names + g.characters.flatMap { it.allNames }).distinct()) {
                if (n in ambiguous) continue
                val k = TextLogic.simplify(n)
                if (k.length < 4) continue   // krátké jméno v titulku tipuje špatně
                // A key claimed by a second game becomes null and stays null for any later game;
                // nulls are dropped below, so only names belonging to one game remain.
                m[k] = if (m.containsKey(k) && m[k]?.id != g.id) null else g
            }
    }
        .filterValues { it != null }
        .mapValues { it.value!! }

    /**
     * Word count of the longest key; word windows longer than this can never match, so onText
     * stops there.
     */
    private val longest = owner.keys.maxOfOrNull { it.count { c -> c == ' ' } + 1 } ?: 1

    /** které skutečné jméno (sjednocené) prozatím padlo, per hra */
    private val seen = HashMap<String, MutableSet<String>>()

    @Synchronized
    fun onText(text: String) {
        val t = TextLogic.simplify(text)
        val words = t.split(' ').filter { it.isNotEmpty() }
        for (i in words.indices)
            for (n in 1..longest) {
                if (i + n > words.size) continue
                val key = words.subList(i, i + n).joinToString(" ")
                // One set per game, so a name repeated in the text still counts only once.
                owner[key]?.let { seen.getOrPut(it.id) { HashSet() }.add(key) }
                if (n == longest) break
            }
    }

    /**
     * Hra s nejvíce padlými jmény. Jen když jich je aspoň MIN_NAMES a druhá hra jich má
     * méně než polovinu.
     */
    @Synchronized
    fun guess(): GameProfile? {
        val ranked = seen.entries.sortedByDescending { it.value.size }
        val best = ranked.firstOrNull() ?: return null
        if (best.value.size < MIN_NAMES) return null
        val second = ranked.getOrNull(1)?.value?.size ?: 0
        // Example: best 5 and second 2 gives 4 < 5, so there is a guess; second 3 gives 6 >= 5, so
        // there is none.
        if (second * 2 >= best.value.size) return null   // druhá hra má aspoň polovinu = není jasno
        return GameProfiles.of(best.key)
    }

    @Synchronized
    fun reset() = seen.clear()

    companion object {
        // nejmenší počet různých padlých jmen pro tip
        const val MIN_NAMES = 3
    }
}
