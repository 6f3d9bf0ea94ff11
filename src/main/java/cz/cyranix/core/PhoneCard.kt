package cz.cyranix.core

import java.util.HashSet

/**
 * Generic phone-UI (iOS-style) helpers: notification counts, card titles, grouped-sheet headers
 * and light-pane checks.
 */
object PhoneCard {

    // The Siri badge under the app icon. A bare count ("73 notifications", "1 notification")
    // carries no app name.
    private val COUNT = Regex("""^(\d{1,3})\s*notif\w*\.?$""", RegexOption.IGNORE_CASE)

    // A card title: short, Latin letters and a few marks, no counts or tails ("Metal Note").
    private val TITLE = Regex("""^\p{IsLatin}[\p{IsLatin}'&.\- ]{2,23}$""")

    // Generic brands, any language. A re-caption to one of these is kept as written.
    private val BRANDS = setOf(
        "whatup", "buckme", "waink", "rydeme", "ifruit", "lifeinvader", "eyefind",
    )

    // A grouped-notifications sheet header: "Zprávy (12)" / "Messages (12)" — a title with a count.
    private val HEADER = Regex("""^(.+?)\s*\((\d{1,2})\)$""")

    /** Separator between the pick and its original caption, so the two halves read apart. */
    const val SEP = " · "

    /** The notification count of a Siri-badge caption, or null when it is not a bare count. */
    fun count(text: String): Int? = COUNT.matchEntire(text.trim())?.groupValues?.get(1)?.toIntOrNull()

    /** A card title taken verbatim (trimmed), or null. Counts and icon tails are rejected. */
    fun title(text: String): String? {
        if (count(text) != null) return null
        val t = text.trim().trimStart { !it.isLetter() }.trim()
        // A double space adds an empty segment to the three-word count.
        return if (TITLE.matches(t) && t.split(' ').size <= 3 && count(t) == null) t else null
    }

    /**
     * Was this text ON a light pane? The line is light when its brightest pixels (90th
     * percentile) are bright enough and well separated from its median.
     */
    fun light(gray: IntArray): Boolean {
        if (gray.size < 20) return false
        val s = gray.sortedArray()
        val med = s[s.size / 2]
        // The index s.size * 9 / 10 stays below size: for 20 samples it is 18.
        val p90 = s[s.size * 9 / 10]
        // Integer form of p90 ≥ 1.8 × median. With median 50 and p90 95, the spread is 45 and 950
        // ≥ 900, so the line is light. A dimmer p90 passes only when it is well above a dark
        // median.
        return (p90 - med) >= 40 && (p90 >= 140 || (p90 >= 85 && p90 * 10 >= med * 18))
    }

    /**
     * Notification cards: a title line with a count line right below it. A grouped sheet
     * (see [list]) is tried first. Returns null when the frame is not that layout.
     */
    fun read(
        lines: List<MenuLine>,
        fullW: Int,
        fullH: Int,
        light: (MenuLine) -> Boolean,
    ): PhoneRead? {
        // Sizes are checked first because every bound below is divided by them.
        if (fullW <= 0 || fullH <= 0) return null
        // A grouped sheet, when found, wins over single cards.
        list(lines, fullW, fullH, light)?.let { return it }
        val cards = ArrayList<Triple<String, MenuLine, MenuLine>>()
        val used = HashSet<MenuLine>()
        // Counts are taken top-down, and matched lines go into used, so a title pairs with at most
        // one count.
        val candidates = lines.filter { count(it.text) != null }.sortedBy { it.top }
        for (c in candidates) {
            val pair = lines.asSequence()
                .filter { it !== c && it !in used && it.top < c.top && it.bottom <= c.top + (c.bottom - c.top) / 2 }
                .mapNotNull { t -> title(t.text)?.let { it to t } }
                .filter { (_, t) ->
                    val h = (t.bottom - t.top).coerceAtLeast(1)
                    // With a title 20 px tall, the gap may be at most 24 px and the left edges may
                    // differ by at most 50 px. The title must also be narrower than a quarter of
                    // the frame.
                    c.top - t.bottom <= 1.2f * h &&
                        kotlin.math.abs(c.left - t.left) <= 2.5f * h &&
                        (t.right - t.left) < 0.25f * fullW
                }
                .minByOrNull { c.top - it.second.bottom }
                ?: continue
            // A pair that fails the light check marks nothing used, so its title stays free for a
            // later count.
            if (light(pair.second) && light(c)) {
                used += pair.second; used += c
                cards += Triple(pair.first, pair.second, c)
            }
        }
        if (cards.isEmpty()) return null
        val all = cards.flatMap { listOf(it.second, it.third) }
        val l = all.minOf { it.left }.toFloat() / fullW
        val t = all.minOf { it.top }.toFloat() / fullH
        val r = all.maxOf { it.right }.toFloat() / fullW
        val b = all.maxOf { it.bottom }.toFloat() / fullH
        val counts = cards.map { it.third.text.trim() }
        return if (cards.size == 1) PhoneRead(
            paragraphs = counts, left = l, top = t, right = r, bottom = b,
            title = cards[0].first, card = true,
        ) else PhoneRead(
            // Several cards: each caption is "title · count".
            paragraphs = cards.map { "${it.first}$SEP${it.third.text.trim()}" },
            left = l, top = t, right = r, bottom = b, card = true,
        )
    }

    /**
     * Splits a grouped-notifications sheet header ("Zprávy (12)") into its title and
     * count, or returns null when the text is not such a header.
     */
    fun header(text: String): Pair<String, Int>? {
        val m = HEADER.matchEntire(text.trim().trimStart { !it.isLetter() }) ?: return null
        val name = title(m.groupValues[1]) ?: return null
        val n = m.groupValues[2].toIntOrNull() ?: return null
        return name to n
    }

    /**
     * A grouped sheet: the topmost narrow header line and at least two light rows below it,
     * grouped into items by vertical gaps. The header text is the title, each item one caption.
     */
    fun list(
        lines: List<MenuLine>,
        fullW: Int,
        fullH: Int,
        light: (MenuLine) -> Boolean,
    ): PhoneRead? {
        val candidates = lines.filter { header(it.text) != null && (it.right - it.left) < 0.25f * fullW }
        val head = candidates.minByOrNull { it.top } ?: return null
        if (!light(head)) return null
        val h = (head.bottom - head.top).coerceAtLeast(1)
        val rows = lines.filter { l ->
            l !== head &&
                l.top >= head.bottom - h / 4 &&
                l.left >= head.left - h &&
                l.left <= head.left + h * 4 &&
                l.right <= head.left + 0.25f * fullW &&
                l.text.count { it.isLetter() } >= 2 &&
                light(l)
        }.sortedBy { it.top }
        if (rows.size < 2) return null
        // Zero steps, from lines sharing a top, are dropped so they cannot shrink the smallest
        // step to nothing.
        val steps = rows.zipWithNext { a, b -> b.top - a.top }.filter { it > 0 }
        val step = steps.minOrNull() ?: 0
        val items = ArrayList<MutableList<MenuLine>>()
        for (l in rows) {
            val prev = items.lastOrNull()?.last()
            val gap = prev?.let { l.top - it.bottom }
            // Dividing the row by its first line never fails here, because prev is non-null
            // whenever gap is. With a smallest step of 30 px, a top-to-top distance over 45 px
            // starts a new item even when the gap is small.
            val newItem = gap == null ||
                gap > (l.bottom - l.top) * 0.6f ||
                (steps.size >= 2 && (l.top - prev!!.top) > step * 1.5f)
            if (newItem) items.add(mutableListOf(l)) else items.last().add(l)
        }
        val paras = items.map { group ->
            val body = group.drop(1).joinToString(" ") { it.text.trim() }
            group.first().text.trim() + if (group.size > 1) SEP + body else ""
        }
        val all = rows + head
        val l = all.minOf { it.left }.toFloat() / fullW
        val t = all.minOf { it.top }.toFloat() / fullH
        val r = all.maxOf { it.right }.toFloat() / fullW
        val b = all.maxOf { it.bottom }.toFloat() / fullH
        // The title keeps the header's "(n)" count.
        val name = head.text.trim().trimStart { !it.isLetter() }
        return PhoneRead(paragraphs = paras, left = l, top = t, right = r, bottom = b, title = name, card = true)
    }

    /**
     * Canonicalizes a typed caption. Returns the canonical string, or null when the input is not
     * one of the recognised UI strings.
     *
     *   • Bare count ("73 notifications") → localized template for Czech and Slovak, else null.
     *   • A known brand → returned as written.
     *   • A button known to [PhoneScreen.handle] without spaces → kept as-is.
     *   • A sheet header → the spec's word for its title with the count appended.
     *   • Anything else → the spec's word for the text, if any.
     */
    fun fixed(text: String, lang: Lang, spec: CornerSpec?): String? {
        val t = text.trim()
        // Counts are checked before brands and buttons. Slovak uses one form for 1, another for
        // 2–4, and a third for 0 and 5 or more.
        count(t)?.let { n ->
            return when (lang.code) {
                "cs" -> "$n oznámení"
                "sk" -> "$n ${if (n == 1) "upozornenie" else if (n in 2..4) "upozornenia" else "upozornení"}"
                else -> null
            }
        }
        val lower = t.lowercase()
        // Brands match ignoring case and spaces ("Life Invader"), but the text comes back as
        // typed.
        if (lower.replace(" ", "") in BRANDS) return t
        // Bare built-in button (no spaces) → keep as written.
        if (PhoneScreen.handle(t) != null && !t.contains(' ')) return t
        // A header reads like a title plus a count: look up the title, keep the count.
        header(t)?.let { (name, n) ->
            spec?.word(lang, name)?.let { return "$it ($n)" }
            // A header with no spec word gives null rather than falling through to a lookup of the
            // whole text.
            return null
        }
        return spec?.word(lang, t)
    }
}
