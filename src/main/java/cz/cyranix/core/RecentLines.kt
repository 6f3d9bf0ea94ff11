package cz.cyranix.core

/** Paměť nedávno viděných řádků: ustaluje překlady opakovaných řádků a filtruje řádky, které už
 *  v konverzaci zazněly. Po ukončení konverzace a mezeře delší než [gapMs] se konverzační paměť vynuluje. */
class RecentLines(
    private val keepMs: Long = 60_000,
    private val max: Int = 60,
    // Mezera po ukončení konverzace, po které se konverzační paměť vynuluje
    private val gapMs: Long = 1_500,
) {
    // Viděný řádek, jeho překlad, míra šumu a čas, kdy byl naposled viděn
    private class Line(var en: String, var tr: Segment, var noise: Int, var at: Long)

    private val lines = ArrayList<Line>()
    // Konverzační fronta: řádek a čas, kdy byl naposled viděn
    private val conversation = ArrayList<Pair<String, Long>>()
    private var endedAt = 0L

    /** Ustálí překlady: řádek, který se opakuje, dostane dřívější překlad. */
    @Synchronized
    fun stabilize(en: List<Segment>, tr: List<Segment>, now: Long, preferNew: Boolean = false): List<Segment> {
        // Lengths differ, so segments cannot be paired by index; translations come back unchanged
        // and the memory is not touched.
        if (en.size != tr.size) return tr
        prune(now)
        val out = tr.toMutableList()
        val used = HashSet<Line>()
        for (i in en.indices) {
            val e = StableLines.line(en[i])
            val noise = StableLines.noise(e)
            // A stored line already matched in this batch is skipped, so two segments never share
            // one stored line.
            val old = lines.firstOrNull { it !in used && StableLines.variant(it.en, e) }
            if (old == null) {
                lines.add(Line(e, tr[i], noise, now))
                used.add(lines.last())
            } else {
                used.add(old)
                old.at = now // nalezená řada prodlužuje svůj život
                if (old.en == e) {
                    // Opakovaně viděná řada dostane stejný překlad.
                    out[i] = tr[i].copy(body = old.tr.body)
                } else if (preferNew || noise < old.noise) {
                    // Nové znění nebo varianta s menším šumem nahradí uloženou řadu.
                    old.en = e; old.tr = tr[i]; old.noise = noise
                } else {
                    // Šumivější varianta si ponechá dřívější překlad.
                    out[i] = tr[i].copy(body = old.tr.body)
                }
            }
        }
        // Drops the earliest added entries first, whatever their last-seen time.
        while (lines.size > max) lines.removeAt(0)
        return out
    }

    /** Vrací indexy řádků, které v konverzaci ještě nezazněly, a zapamatuje si je. */
    @Synchronized
    fun fresh(en: List<Segment>, now: Long): List<Int> {
        // The gap is checked only on the first call after the conversation ended. endedAt is then
        // reset so later calls skip this check.
        if (endedAt > 0) { if (now - endedAt > gapMs) conversation.clear(); endedAt = 0 }
        conversation.removeAll { now - it.second > keepMs }
        val used = BooleanArray(conversation.size)
        val out = ArrayList<Int>()
        for (i in en.indices) {
            // Entries matched in this batch are flagged in used, so a line repeated within one
            // batch can match only one earlier entry.
            val k = conversation.indices.firstOrNull { !used[it] && seen(conversation[it].first, StableLines.line(en[i])) }
            // Refreshing the time keeps a repeated line from expiring after keepMs.
            if (k == null) out.add(i) else { used[k] = true; conversation[k] = conversation[k].first to now }
        }
        // New lines are added only after the loop, so the same line twice in one batch is reported
        // at both indices.
        out.forEach { conversation.add(StableLines.line(en[it]) to now) }
        while (conversation.size > max) conversation.removeAt(0)
        return out
    }

    // Řádek už zazněl: je variantou dřívějšího, nebo jeho podmnožinou o aspoň třech slovech.
    private fun seen(old: String, s: String) =
        StableLines.variant(old, s) || (TextLogic.isSubsetRead(s, old) && StableLines.words(s).size >= 3)

    /**
     * A time of 0 is indistinguishable from no ended conversation.
     */
    @Synchronized fun endConversation(now: Long) { endedAt = now }

    @Synchronized fun clear() { lines.clear(); conversation.clear(); endedAt = 0 }

    private fun prune(now: Long) { lines.removeAll { now - it.at > keepMs } }
}
