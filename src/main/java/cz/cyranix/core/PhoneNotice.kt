/*
 * Detects a notification popup in the lower right of a screen from text lines with pixel bounds.
 * read() tries the SMS layout first: a sender name, body lines under it, then another name line.
 * Otherwise it looks for a mostly uppercase app name with a message line right below it. Both
 * paths return the texts and the body bounds as fractions of the full width and height.
 */
package cz.cyranix.core

import kotlin.math.abs

object PhoneNotice {

    private fun letters(t: String) = t.count { it.isLetter() }

    private fun upperShare(t: String): Float {
        val n = letters(t)
        return if (n == 0) 0f else t.count { it.isUpperCase() } / n.toFloat()
    }

    fun appName(t: String): Boolean {
        val w = t.trim().split(Regex("\\s+"))
        // For example, "MESSAGES" passes with one word, eight letters and all capitals, while "New
        // Mail" fails because only 2 of its 7 letters are uppercase.
        return w.size in 1..2 && letters(t) >= 3 && upperShare(t) >= 0.7f
    }

    fun message(t: String): Boolean {
        val s = t.trim()
        val words = s.split(Regex("\\s+"))
        // A message needs at least two words, five letters and some lowercase, under 60 percent
        // uppercase and at most 80 characters.
        if (words.size < 2 || letters(s) < 5) return false
        if (!s.any { it.isLowerCase() }) return false
        if (upperShare(s) >= 0.6f) return false
        return s.length <= 80
    }

    fun read(lines: List<MenuLine>, fullW: Int, fullH: Int): Notice? {
        if (fullW <= 0 || fullH <= 0) return null
        sms(lines, fullW, fullH)?.let { return it }
        val v = lines.sortedBy { it.top }
        for (i in 0 until v.size - 1) {
            val a = v[i]
            val b = v[i + 1]
            val lh = (a.bottom - a.top).coerceAtLeast(1)
            // The pair is accepted only if the name starts in the rightmost 24 percent of the
            // width. The message must lie within 1.2 line heights below it and start within one
            // line height of the same left edge.
            if (a.left < fullW * 0.76f) continue
            if (!appName(a.text) || !message(b.text)) continue
            if (b.top - a.bottom > lh * 1.2f) continue
            if (abs(b.left - a.left) > lh * 1.0f) continue
            return Notice(a.text.trim(), b.text.trim(),
                b.left / fullW.toFloat(), b.top / fullH.toFloat(),
                b.right / fullW.toFloat(), b.bottom / fullH.toFloat())
        }
        return null
    }

    const val ZONE_L = 0.74f
    const val ZONE_T = 0.78f
    const val ZONE_R = 0.995f
    const val ZONE_B = 0.995f

    /**
     * Nine rectangles, 0.05 by 0.03, in three rows and three columns; left edges start at 0.77 and
     * step by 0.075, and tops start at 0.81 and step by 0.055.
     */
    val GRID: List<FloatArray> = (0 until 3).flatMap { r ->
        (0 until 3).map { c ->
            val x = 0.77f + c * 0.075f
            val y = 0.81f + r * 0.055f
            floatArrayOf(x, y, x + 0.05f, y + 0.03f)
        }
    }

    // Jméno odesílatele SMS: krátký řádek (max. 3 slova) s velkým počátečním písmenem, bez interpunkce.
    private fun smsName(t: String): String? {
        // For example, "- Dad:" is cut to "Dad" and accepted, while "Hi, Dad" is rejected for its
        // inner comma.
        val n = t.trim().trimStart { !it.isLetter() }.trim().trimEnd { !it.isLetterOrDigit() }
        if (n.length in 2..24 && n.split(' ').size <= 3 && n[0].isUpperCase()) {
            if (n.any { it in ".!?,:" }) return null
            return n
        }
        return null
    }

    // SMS notifikace v pravém dolním rohu: řádek se jménem odesílatele, pod ním tělo zprávy
    // a za ním další řádek se jménem (další zpráva).
    fun sms(lines: List<MenuLine>, fullW: Int, fullH: Int): Notice? {
        // Only lines in the right 26 percent and lower 30 percent are considered, read top to
        // bottom.
        val sorted = lines.filter {
            it.left >= fullW * 0.74f && it.top >= fullH * 0.7f
        }.sortedBy { it.top }
        for (i in 0 until sorted.size - 2) {
            val a = sorted[i]
            val sender = smsName(a.text) ?: continue
            val lh = (a.bottom - a.top).coerceAtLeast(1)
            val body = ArrayList<MenuLine>()
            var j = i + 1
            while (j < sorted.size) {
                val b = sorted[j]
                val prev = body.lastOrNull() ?: a
                // The body ends at a line more than 1.2 line heights below the previous one, one
                // starting over half a line height right of the sender, or one starting over three
                // line heights left of it.
                if (b.top - prev.bottom > lh * 1.2f || b.left > a.left + lh * 0.5f ||
                    a.left - b.left > lh * 3.0f) break
                // Krátký řádek se jménem po větší mezeře začíná další zprávu.
                if (body.isNotEmpty() && smsName(b.text) != null &&
                    b.text.trim().split(' ').size <= 2 && b.top - prev.bottom > lh * 0.4f) break
                body.add(b)
                j++
            }
            // A match needs a body with a line of at least two letters. The following line must be
            // a name within 2.5 line heights below, with a right edge reaching within three line
            // heights of the body's widest right edge.
            if (body.isEmpty()) continue
            if (body.none { l -> l.text.count { it.isLetter() } >= 2 }) continue
            val to = sorted.getOrNull(j) ?: continue
            if (smsName(to.text) == null || to.top - body.last().bottom > lh * 2.5f) continue
            if (to.right < body.maxOf { it.right } - lh * 3) continue
            val text = body.joinToString(" ") { it.text.trim() }
            // Only this path passes true as the final argument.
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
}
