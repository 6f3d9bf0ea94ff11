package cz.cyranix.core

import kotlin.math.abs

/**
 * The reader's text core: picks the subtitle and the objective out of a frame's OCR lines,
 * splits a subtitle into speaker, choices and text, prepares it for the translator and back,
 * and matches OCR reads fuzzily for the trackers.
 */
object TextLogic {

    // "Name:" before the speech: one to three capitalised words, at most 24 characters.
    private val SPEAKER = Regex("""^(\p{Lu}[\p{L}'’.\-]*(?:\s+\p{Lu}[\p{L}'’.\-]*){0,2})\s*:\s*(.*)$""")
    // "[Name] speech", where the bracket is not a sound caption.
    private val BRACKET_SPEAKER = Regex("""^\[\s*([^\[\]]{1,24}?)\s*]\s*(.*)$""")
    // A numbered answer: "1. ", "2) ".
    private val CHOICE = Regex("""^\s*(\d)[.)]\s+(.*)$""")
    private val CHOICE_ANY = Regex("""(?m)^\s*\d[.)]\s""")
    // An answer's number read on its own.
    private val NUMBER = Regex("""^\s*\d[.)]\s*$""")
    // A button prompt: "Press X to mount", "Hold [R2] to aim", "Hold to run" (the icon not read).
    private val PROMPT = Regex("""^(?i:press|hold|tap|release|mash)\s+(?:[\[(]?(?:[A-Z]{1,2}\d?|[^\p{L}\s\d]{1,2})[\])]?\s+)?(?i:to|and)\s""")
    private val SPACES = Regex("""\s+""")
    private val ENDS = charArrayOf('.', '!', '?', '…', '"', '”', '’', ')', ']')

    /** Lowercase words of letters and digits with single spaces between them; apostrophes vanish. */
    fun simplify(s: String): String {
        val sb = StringBuilder(s.length)
        for (c in s.lowercase()) {
            when {
                c == '\'' || c == '’' -> {}
                c.isLetterOrDigit() -> sb.append(c)
                else -> sb.append(' ')
            }
        }
        return sb.toString().trim().replace(SPACES, " ")
    }

    /** Edit distance (insertions, deletions and substitutions each cost 1). */
    fun levenshtein(a: String, b: String): Int = ObjectiveImperative.lev(a, b)

    /**
     * Two OCR reads of the same text: equal once simplified, or at most one edit in five
     * characters apart. Two empty reads are similar; an empty and a non-empty one are not.
     */
    fun similar(a: String, b: String): Boolean {
        val x = simplify(a); val y = simplify(b)
        if (x == y) return true
        if (x.isEmpty() || y.isEmpty()) return false
        val limit = maxOf(1, maxOf(x.length, y.length) / 5)
        return abs(x.length - y.length) <= limit && levenshtein(x, y) <= limit
    }

    /**
     * [part] is a partial re-read of [full]: its words stand in [full] in a row, each the same
     * word up to one OCR slip; the first word may be cut at its start and the last at its end.
     */
    fun isSubsetRead(part: String, full: String): Boolean {
        val p = simplify(part).split(' ').filter { it.isNotEmpty() }
        val f = simplify(full).split(' ').filter { it.isNotEmpty() }
        if (p.isEmpty() || p.size > f.size) return false
        for (start in 0..f.size - p.size) {
            val ok = p.indices.all { i ->
                val w = p[i]; val g = f[start + i]
                StableLines.sameWord(w, g) ||
                    (i == 0 && p.size > 1 && w.length >= 2 && g.endsWith(w)) ||
                    (i == p.size - 1 && w.length >= 2 && g.startsWith(w))
            }
            if (ok) return true
        }
        return false
    }

    /** The text ends like a finished sentence. */
    fun looksComplete(s: String): Boolean {
        val t = s.trim()
        return t.any { it.isLetter() } && t.last() in ENDS
    }

    /** Objective text without bullets, icons or stray marks around it; "" when fewer than 2 letters. */
    fun clean(s: String): String {
        val t = s.replace(SPACES, " ").trim()
            .trimStart { !it.isLetterOrDigit() && it != '"' && it != '“' }
            .trimEnd { !it.isLetterOrDigit() && it !in ENDS }
        return if (t.count { it.isLetter() } < 2) "" else t
    }

    /** The speaker of one line ("Name: …" or "[Name] …") and the rest as its body. */
    fun splitSpeaker(line: String): Segment {
        val t = line.trim()
        SPEAKER.matchEntire(t)?.let { m ->
            val name = m.groupValues[1].trim()
            if (name.length <= 24 && name.any { it.isLetter() }) return Segment(name, m.groupValues[2].trim())
        }
        BRACKET_SPEAKER.matchEntire(t)?.let { m ->
            val name = m.groupValues[1]
            if (!Captions.isInner(name) && name.first().isUpperCase() && name.split(' ').size <= 3)
                return Segment(name, m.groupValues[2].trim())
        }
        return Segment(null, t)
    }

    /**
     * Splits a subtitle into segments: a line with a speaker starts one, a numbered answer is a
     * choice of its own (without its number), a sound caption in brackets is a caption, a button
     * prompt stands alone, and any other line continues the segment before it.
     */
    fun segments(s: String): List<Segment> {
        val out = ArrayList<Segment>()
        for (raw in s.split('\n')) {
            val line = raw.replace(SPACES, " ").trim()
            if (line.isEmpty()) continue
            val choice = CHOICE.matchEntire(line)
            if (choice != null) { out += Segment(null, choice.groupValues[2].trim(), choice = true); continue }
            val lead = Captions.leading(line)
            if (lead != null) {
                out += Segment(null, lead.first, caption = true)
                if (lead.second.isNotEmpty()) out += splitSpeaker(lead.second)
                continue
            }
            val sp = splitSpeaker(line)
            val last = out.lastOrNull()
            if (sp.speaker == null && last != null && !last.caption && !PROMPT.containsMatchIn(line))
                out[out.size - 1] = last.copy(body = (last.body + " " + line).trim())
            else out += sp
        }
        return out.filter { it.body.isNotEmpty() || it.speaker != null }
    }

    /** Marks the speakerless segments that are button prompts ("Press X to mount"). */
    fun markPrompt(s: List<Segment>): List<Segment> =
        s.map { if (it.speaker == null && !it.choice && !it.caption && PROMPT.containsMatchIn(it.body)) it.copy(prompt = true) else it }

    /** Shouted text in capitals becomes sentence case (with "I" kept); the first letter is capital. */
    fun normalizeCase(s: String): String {
        val t = s.trim()
        val letters = t.filter { it.isLetter() }
        if (letters.isEmpty()) return t
        val base = if (letters.length >= 2 && letters.none { it.isLowerCase() }) {
            val sb = StringBuilder(t.lowercase())
            var start = true
            for (i in sb.indices) {
                val c = sb[i]
                if (c.isLetter()) { if (start) sb.setCharAt(i, c.uppercaseChar()); start = false }
                else if (c == '.' || c == '!' || c == '?') start = true
            }
            sb.toString().replace(Regex("""\bi\b(?='|’|\s|$|[,.!?])"""), "I")
        } else t
        return base.replaceFirstChar { it.uppercaseChar() }
    }

    /** A speaker's name as shown: capitals become "Old Kessler", mixed case stays. */
    fun normalizeName(s: String): String {
        val t = s.replace(SPACES, " ").trim()
        if (t.none { it.isLowerCase() })
            return t.lowercase().split(' ').joinToString(" ") { w -> w.replaceFirstChar { it.uppercaseChar() } }
        return t
    }

    /** One line of plain text for the translator: straight apostrophes, no dialogue dash, single spaces. */
    fun forTranslator(s: String): String =
        s.replace('’', '\'').replace('‘', '\'').replace('“', '"').replace('”', '"')
            .replace(SPACES, " ").trim().removePrefix("- ").removePrefix("– ").trim()

    /**
     * The translation cleaned after the translator: single spaces, no space before punctuation,
     * the first letter's case and the closing mark following [src] (no full stop the source
     * did not have, a question or exclamation mark it did have).
     */
    fun finishTranslation(src: String, tr: String): String {
        var t = tr.replace(SPACES, " ").trim().replace(Regex("""\s+([,.!?…:;])"""), "$1")
        if (t.isEmpty()) return t
        val s = src.trim()
        val first = s.firstOrNull { it.isLetter() }
        if (first != null && first.isUpperCase()) t = t.replaceFirstChar { it.uppercaseChar() }
        val end = s.lastOrNull() ?: return t
        if (end.isLetterOrDigit() && t.endsWith('.') && !t.endsWith("...")) t = t.dropLast(1)
        else if ((end == '?' || end == '!') && t.last().isLetterOrDigit()) t += end
        return t
    }

    /** Segments back to text, one per line, with "Speaker: " before the speech. */
    fun joinSegments(s: List<Segment>): String =
        s.joinToString("\n") { (it.speaker?.let { n -> "$n: " } ?: "") + it.body }

    /** Font size of a line in pixels: its height shared by its text rows. */
    fun fontSizeOf(l: OcrLine): Int = l.height / maxOf(1, l.rows)

    /** Most letters are not Latin (Cyrillic, CJK, Arabic…): a script the reader does not translate. */
    fun looksForeign(s: String): Boolean {
        var latin = 0; var other = 0
        for (c in s) {
            if (!c.isLetter()) continue
            if (Character.UnicodeScript.of(c.code) == Character.UnicodeScript.LATIN) latin++ else other++
        }
        return other >= 3 && other > latin
    }

    /** The text holds numbered answers ("1. …" at the start of a line). */
    fun hasChoices(s: String): Boolean = CHOICE_ANY.containsMatchIn(s)

    /**
     * Picks the subtitle and the objective out of a frame's OCR blocks. All coordinates are in the
     * crop the blocks come from. A line counts when it is not HUD text of [screen], holds two
     * letters (or is an answer's number), its font is at most [maxFont] px and, when [centred], its
     * middle lies within [maxOffset] px of [centreX] (numbered answers may stand aside). With [prompts], lines whose
     * top is at or below [bottomCut], or reaches [objectiveTop], belong to the objective zone: the
     * objective is the zone line nearest [objectiveTop] (else the topmost), and no subtitle comes
     * from there; -1 turns either limit off. The subtitle is the lowest run of lines with at most
     * [lineGap] px between them (more for large fonts), without labels above its first speaker.
     */
    fun assemble(
        blocks: List<OcrBlock>, lineGap: Int, centred: Boolean, centreX: Int, maxOffset: Int, maxFont: Int,
        screen: GameScreen, prompts: Boolean, objectiveTop: Int, bottomCut: Int,
    ): Picked {
        val all = blocks.sortedWith(BlocksByTop()).withIndex()
            .flatMap { (i, b) -> b.lines.sortedWith(LinesByTop()).map { i to it } }
        if (screen.isMenu(all.map { it.second.text })) return Picked("", 0)
        val usable = all.filter { (_, l) ->
            (l.text.count { it.isLetter() } >= 2 || NUMBER.matches(l.text)) && !screen.isHud(l.text) && fontSizeOf(l) <= maxFont
        }
        fun onCentre(l: OcrLine) = !centred || abs((l.left + l.right) / 2 - centreX) <= maxOffset
        val zoneTop = when {
            !prompts -> Int.MAX_VALUE
            objectiveTop >= 0 && bottomCut >= 0 -> minOf(objectiveTop - lineGap, bottomCut)
            objectiveTop >= 0 -> objectiveTop - lineGap
            bottomCut >= 0 -> bottomCut
            else -> Int.MAX_VALUE
        }
        val zone = usable.filter { it.second.top >= zoneTop && onCentre(it.second) }.sortedWith(PairsByLineTop())
        val objective = (if (objectiveTop >= 0) zone.minByOrNull { abs(it.second.top - objectiveTop) } else zone.firstOrNull())?.second
        val lines = usable.filter { (_, l) -> l.top < zoneTop && (onCentre(l) || CHOICE.matches(l.text) || NUMBER.matches(l.text)) }
            .sortedWith(PairsByLineTop())
        // Runs of lines close above each other; the lowest run is the subtitle.
        val runs = ArrayList<MutableList<Pair<Int, OcrLine>>>()
        for (p in lines) {
            val last = runs.lastOrNull()?.last()?.second
            if (last != null && p.second.top - last.bottom <= maxOf(lineGap, fontSizeOf(last) / 2)) runs.last() += p
            else runs += mutableListOf(p)
        }
        val run = runs.lastOrNull()?.let { withoutLabelsAboveSpeaker(it) }?.map { it.second }
            ?: return Picked("", 0, objective = objective)
        val fonts = run.map { fontSizeOf(it) }.sorted()
        return Picked(choiceText(run), run.size, run.minOf { it.top }, run.maxOf { it.bottom },
            run.minOf { it.left }, run.maxOf { it.right }, fonts[fonts.size / 2], objective)
    }

    /** Lines top to bottom, one per text row: pieces side by side on one row (a coloured name read
     *  apart from its speech, an answer apart from its number) are joined left to right. */
    private fun choiceText(lines: List<OcrLine>): String {
        val rows = ArrayList<MutableList<OcrLine>>()
        for (l in lines.sortedWith(LinesByTop())) {
            val row = rows.lastOrNull()
            if (row != null && l.top < row.maxOf { it.bottom } - l.height / 2) row += l else rows += mutableListOf(l)
        }
        return rows.joinToString("\n") { r -> r.sortedBy { it.left }.joinToString(" ") { it.text.trim() } }
    }

    /** Drops the lines above the first line that names a speaker (name tags, place labels). */
    private fun withoutLabelsAboveSpeaker(run: List<Pair<Int, OcrLine>>): List<Pair<Int, OcrLine>> {
        val sorted = run.sortedWith(PairsByLineTop())
        val first = sorted.indexOfFirst { splitSpeaker(it.second.text).speaker != null }
        return if (first > 0) sorted.drop(first) else sorted
    }
}
