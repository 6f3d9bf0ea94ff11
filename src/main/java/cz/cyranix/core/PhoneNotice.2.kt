package cz.cyranix.core

// Jméno odesílatele SMS: krátký řádek (max. 3 slova) s velkým počátečním písmenem, bez interpunkce.
private fun smsName(t: String): String? {
    val n = t.trim().trimStart { !it.isLetter() }.trim().trimEnd { !it.isLetterOrDigit() }
    if (n.length in 2..24 && n.split(' ').size <= 3 && n[0].isUpperCase()) {
        if (n.any { it in ".!?,:" }) return null
        return n
    }
    return null
}

// SMS notifikace v pravém dolním rohu: řádek se jménem odesílatele, pod ním tělo zprávy
// a za ním další řádek se jménem (další zpráva).
fun PhoneNotice.sms(lines: List<MenuLine>, fullW: Int, fullH: Int): Notice? {
    // With fullW 1000, left must be at least 740.
    val sorted = lines.filter {
        it.left >= fullW * 0.74f && it.top >= fullH * 0.7f
    }.sortedBy { it.top }
    // Needs a sender, a body and a following name line, so with fewer than three lines the loop
    // never runs.
    for (i in 0 until sorted.size - 2) {
        val a = sorted[i]
        val sender = smsName(a.text) ?: continue
        // At least 1, so the gap thresholds never collapse to zero.
        val lh = (a.bottom - a.top).coerceAtLeast(1)
        val body = ArrayList<MenuLine>()
        var j = i + 1
        while (j < sorted.size) {
            val b = sorted[j]
            val prev = body.lastOrNull() ?: a
            // The body ends at a gap over 1.2 line heights, or at a line shifted too far right or
            // left of the sender.
            if (b.top - prev.bottom > lh * 1.2f || b.left > a.left + lh * 0.5f ||
                a.left - b.left > lh * 3.0f) break
            // Krátký řádek se jménem po větší mezeře začíná další zprávu.
            if (body.isNotEmpty() && smsName(b.text) != null &&
                b.text.trim().split(' ').size <= 2 && b.top - prev.bottom > lh * 0.4f) break
            body.add(b)
            j++
        }
        if (body.isEmpty()) continue
        if (body.none { l -> l.text.count { it.isLetter() } >= 2 }) continue
        // Without a following name line, the candidate is rejected.
        val to = sorted.getOrNull(j) ?: continue
        if (smsName(to.text) == null || to.top - body.last().bottom > lh * 2.5f) continue
        if (to.right < body.maxOf { it.right } - lh * 3) continue
        val text = body.joinToString(" ") { it.text.trim() }
        return Notice(
            sender, text,
            body.minOf { it.left }.toFloat() / fullW,
            body.first().top.toFloat() / fullH,
            body.maxOf { it.right }.toFloat() / fullW,
            body.last().bottom.toFloat() / fullH,
            true
        )
    }
    return null
}
