/*
 * Keeps a bank of deduplicated text lines per game and source, groups dialog lines into numbered
 * conversations, and tracks how many sightings of each line are still unsent. Lines enter through
 * add(). pendingEntries() picks a batch for upload, and markSent() records the sent counts for
 * that same list. save() and load() round-trip the bank as tab-separated text, and dirty marks
 * changes not yet saved. Dialog lines and the other kinds have separate caps; when a group is
 * full, its oldest fully sent entry is evicted.
 */
package cz.cyranix.core

/**
 * Banka dialogových vět a dalších textových druhů; veškerý stav drží instance,
 * konstanty a bezstavové pomocné funkce jsou v companion objektu.
 */
class LineBank(
    private val maxLines: Int = MAX_LINES,
    private val maxOther: Int = MAX_OTHER,
) {
    /**
     * count grows with every repeated sighting and sent with every markSent(), so pending is the
     * number of sightings not yet uploaded; it can go negative if sent exceeds count.
     */
    data class Entry(
        val game: String, val source: String, var speaker: String?,
        var text: String, var count: Int, var sent: Int,
        val conv: Int, val order: Int, val kind: String = REPLIKA,
    ) { val pending: Int get() = count - sent }

    /**
     * Insertion order matters because evict() removes the first matching entry it finds, which is
     * the oldest inserted.
     */
    private val byKey = LinkedHashMap<String, Entry>()
    var nextConv = 1; private set
    var dirty = false
    private var curConv = 0; private var order = 0
    /**
     * Starting lastAt at Long.MIN_VALUE / 2 makes the first dialog line exceed CONV_GAP_MS without
     * overflowing the subtraction.
     */
    private var lastAt = Long.MIN_VALUE / 2; private var lastGame = ""

    val size: Int get() = byKey.size
    /**
     * Negative pending values are clamped to zero so they cannot reduce the total.
     */
    val pendingCount: Int get() = byKey.values.sumOf { it.pending.coerceAtLeast(0) }
    val pendingLines: Int get() = byKey.values.count { it.pending > 0 }
    val entries: Collection<Entry> get() = byKey.values

    /** Druh řádku je součástí klíče; strop se hlídá zvlášť pro repliky a zvlášť pro ostatní druhy. */
    fun add(
        game: String,
        source: String,
        speaker: String?,
        body: String,
        now: Long,
        kind: String = REPLIKA,
    ): Boolean {
        val dialog = kind == REPLIKA
        if (!dialog && kind !in KINDS) return false
        val text = clean(body, if (dialog) MAX_TEXT else MAX_TEXT_OTHER) ?: return false
        val spk = speaker?.let { clean(it) }?.takeIf { it.length <= MAX_SPEAKER }
        if (dialog) {
            if (now - lastAt > CONV_GAP_MS || game != lastGame) { curConv = nextConv++; order = 0 }
            lastAt = now; lastGame = game
        }
        val k = key(game, source, text, kind)
        val ex = byKey[k]
        // A duplicate is counted even when its group is at the cap, because the cap is checked
        // only for new keys.
        if (ex != null) {
            ex.count++
            // z variant téhož klíče drží tu s nejmenším šumem a doplní chybějícího mluvčího
            if (StableLines.noise(text) < StableLines.noise(ex.text)) ex.text = text
            if (ex.speaker == null && spk != null) ex.speaker = spk
        } else {
            // If every entry in the group still has pending sightings, nothing can be evicted and
            // the line is rejected.
            if (groupSize(dialog) >= (if (dialog) maxLines else maxOther) && !evict(dialog)) return false
            byKey[k] = if (dialog) Entry(game, source, spk, text, 1, 0, curConv, order++)
                else Entry(game, source, spk, text, 1, 0, 0, 0, kind)
        }
        dirty = true
        return true
    }

    private fun groupSize(dialog: Boolean): Int =
        byKey.values.count { (it.kind == REPLIKA) == dialog }

    /** Vyhodí nejstarší položku své skupiny, která nečeká na odeslání. */
    private fun evict(dialog: Boolean): Boolean {
        val it = byKey.entries.iterator()
        while (it.hasNext()) {
            val v = it.next().value
            if ((v.kind == REPLIKA) == dialog && v.pending <= 0) { it.remove(); return true }
        }
        return false
    }

    /** Čekající položky, repliky napřed, nejvýš [max] kusů. */
    fun pendingEntries(max: Int = MAX_UPLOAD): List<Entry> {
        // rubriky se řadí za dialog
        val pending = byKey.values.filter { it.pending > 0 }
        // sortedBy is stable, so insertion order is kept within dialog lines and within the other
        // kinds.
        return pending.sortedBy { if (it.kind == REPLIKA) 0 else 1 }.take(max)
    }

    fun markSent(list: List<Entry>, counts: List<Int>) {
        // counts is read by the same index as list and must be at least as long. sent never
        // decreases, even if a smaller count is passed.
        for (i in list.indices) list[i].sent = maxOf(list[i].sent, counts[i])
        dirty = true
    }

    fun clear() { byKey.clear(); dirty = true }

    fun save(): String {
        // The header line also stores nextConv so that conversation numbering continues after a
        // reload.
        val sb = StringBuilder(HEADER).append('\t').append(nextConv).append('\n')
        for (e in byKey.values)
            // Columns are game, source, count, sent, conv, order, speaker, text and kind; load()
            // reads them by these indices.
            sb.append(tsv(e.game)).append('\t').append(tsv(e.source)).append('\t').append(e.count)
                .append('\t').append(e.sent).append('\t').append(e.conv).append('\t').append(e.order)
                .append('\t').append(tsv(e.speaker ?: "")).append('\t').append(tsv(e.text))
                .append('\t').append(e.kind).append('\n')
        return sb.toString()
    }

    /** Načte banku uloženou přes [save]; při cizí hlavičce zůstane prázdná. */
    fun load(text: String?) {
        byKey.clear(); nextConv = 1
        if (text == null) return
        val lines = text.split('\n')
        val head = lines.firstOrNull()?.split('\t') ?: return
        if (head.firstOrNull() != HEADER) return
        // A missing or non-numeric value falls back to 1, and values below 1 are raised to 1.
        nextConv = head.getOrNull(1)?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        for (line in lines.drop(1)) {
            val c = line.split('\t')
            if (c.size != 8 && c.size != 9) continue
            // 8 sloupců = řádek bez druhu, bere se jako replika; neznámý druh se přeskočí
            val kind = if (c.size == 9) untsv(c[8]).takeIf { it in KINDS } ?: continue else REPLIKA
            val dialog = kind == REPLIKA
            val count = c[2].toIntOrNull()?.takeIf { it > 0 } ?: continue
            // sent is clamped into 0..count; for example, count 3 with sent 5 loads as sent 3.
            val sent = c[3].toIntOrNull()?.coerceIn(0, count) ?: continue
            val conv = c[4].toIntOrNull() ?: continue
            val ord = c[5].toIntOrNull() ?: continue
            val txt = clean(untsv(c[7]), if (dialog) MAX_TEXT else MAX_TEXT_OTHER) ?: continue
            val e = Entry(untsv(c[0]), untsv(c[1]), untsv(c[6]).takeIf { it.isNotEmpty() },
                txt, count, sent, conv, ord, kind)
            // řádky nad strop skupiny se nenačtou
            if (groupSize(dialog) < if (dialog) maxLines else maxOther)
                // A later row with the same key replaces the earlier one instead of adding to its
                // count.
                byKey[key(e.game, e.source, e.text, kind)] = e
        }
        // A freshly loaded bank matches what is stored, so it counts as not dirty.
        dirty = false
    }

    companion object {
        const val HEADER = "cyranix-repliky-1"
        const val UPLOAD_HEADER = "hra\tjazyk\tpocet\tmluvci\ttext\trozhovor\tporadi\tdruh"
        const val REPLIKA = "replika"
        const val POKYN = "pokyn"
        const val UKOL = "ukol"
        const val MENU = "menu"
        const val TELEFON = "telefon"
        const val TIP = "tip"
        const val PREDMET = "predmet"
        const val ROH = "roh"
        val KINDS = setOf(REPLIKA, POKYN, UKOL, MENU, TELEFON, TIP, PREDMET, ROH)
        const val MAX_LINES = 30000
        const val MAX_OTHER = 10000
        const val MAX_TEXT_OTHER = 600
        const val MAX_UPLOAD = 5000
        const val MAX_TEXT = 300
        const val MAX_SPEAKER = 40
        const val CONV_GAP_MS = 8_000L
        const val MIN_BATCH = 150
        const val DAY_MS = 86_400_000L
        const val RETRY_MS = 30 * 60_000L
        /** Klíč porovnává text přes simplify(); surový text se drží v záznamu. */
        fun key(game: String, source: String, text: String, kind: String = REPLIKA): String {
            // Splitting on spaces and dropping empty parts collapses the runs of spaces that
            // simplify() leaves.
            val norm = TextLogic.simplify(text).split(' ').filter { it.isNotEmpty() }.joinToString(" ")
            // druh se do klíče přidává jen u ne-replik
            return "$game|$source|$norm" + if (kind == REPLIKA) "" else "|$kind"
        }
        fun clean(s: String, max: Int = MAX_TEXT): String? {
            val c = s.replace('\t', ' ').replace('\n', ' ').replace(Regex(" {2,}"), " ").trim()
            // For example, "Ok!" has two letters and is kept, while "A1" has one and returns null.
            return if (c.length <= max && c.count { it.isLetter() } >= 2) c else null
        }

        fun upload(list: List<Entry>): String {
            fun t(s: String) = s.replace('\t', ' ').replace('\n', ' ')
            val sb = StringBuilder(UPLOAD_HEADER).append('\n')
            for (e in list)
                // Only the pending count is sent, not the total, so each upload carries just the
                // sightings added since the last markSent().
                sb.append(t(e.game)).append('\t').append(t(e.source)).append('\t').append(e.pending)
                    .append('\t').append(t(e.speaker ?: "")).append('\t').append(t(e.text))
                    .append('\t').append(e.conv).append('\t').append(e.order)
                    .append('\t').append(e.kind).append('\n')
            return sb.toString()
        }
        /** [minGap] = nejmenší odstup od posledního odeslání. */
        fun due(pending: Int, lastSent: Long, lastTry: Long, now: Long, minGap: Long = 0L): Boolean {
            // For example, with pending 20, the last send 2 h ago and the last try 40 min ago, the
            // retry gap has passed but the batch is below MIN_BATCH and the day has not run out,
            // so this returns false; with pending 150 it returns true.
            if (pending <= 0 || now - lastTry < RETRY_MS || now - lastSent < minGap) return false
            return pending >= MIN_BATCH || now - lastSent >= DAY_MS
        }

        private fun tsv(s: String) = s.replace('\t', ' ').replace('\n', ' ')
        /**
         * Only carriage returns at either end are removed; tabs and newlines were already replaced
         * by tsv().
         */
        private fun untsv(s: String) = s.trim('\r')
    }
}
