package cz.cyranix.core

/** A looping demo of game subtitles, driven purely by time. */
object DemoGame {

    /** Demo subtitles in order; an empty entry is a gap between lines. */
    val lines: List<String> = listOf(
        "Marek: We need money, Jonas.",
        "",
        "Jonas: I reckon we won't find anything in Greyford.",
        "",
        "Get on your horse, we ride at dawn.",
        "",
        "Silas: If we keep going like this,\nthe marshals will find us.",
        "",
        "MIRA: Are you sure this is the right way?",
        "",
        "Tobin: no idea, but we can't stay here",
        "",
        "WE HAVE TO GET OUT OF HERE!",
        "",
        "Wait",
        "",
        "[Old Kessler] You two were never supposed to meet.",
        "",
        "Mira: I'll take the left door.\nTobin: Then I'm going right.",
        "",
        "Lena: Keep your voice down, they can hear us.",
        "",
        "I don't think anyone has been here for years.",
        "",
        "Davor: Hand me the lantern and stay close.",
        "",
        "Lena: The bridge is out, we have to swim.",
        "",
        "Davor: Run for the gate!",
        "",
        // A menu of numbered answers.
        "Kessler: So, what will it be?\n1. I'll take the job.\n2. Tell me more about the pay.\n3. Not interested.",
        "",
    )

    /**
     * Without MULTILINE, ^ matches only at the start of the whole string. A multi-line entry
     * matches only if its first line is numbered.
     */
    private val CHOICE_LINE = Regex("^\\d\\. ")

    /** True for a line that starts with a numbered answer ("1. "). */
    fun isChoiceLine(line: String): Boolean =
        CHOICE_LINE.containsMatchIn(line)

    /** Size and busy flag per demo line. */
    fun style(subtitle: String): Style = when {
        // Styles are chosen by line prefix. Changing the opening words of a demo line drops it to
        // the default style.
        subtitle.startsWith("Lena: Keep") -> Style(size = 0.024f, busy = false)
        subtitle.startsWith("I don't think") -> Style(size = 0.02f, busy = false)
        subtitle.startsWith("Davor: Hand") -> Style(size = 0.016f, busy = false)
        subtitle.startsWith("Lena: The bridge") -> Style(size = 0.026f, busy = true)
        subtitle.startsWith("Davor: Run") -> Style(size = 0.06f, busy = false)
        subtitle.startsWith("Kessler:") -> Style(size = 0.028f, busy = false)
        else -> Style(size = 0.032f, busy = false)
    }

    data class Style(val size: Float, val busy: Boolean)

    /** How long a line is shown, and how long an empty gap lasts. */
    const val SHOWN_MS = 6000L
    const val GAP_MS = 1500L

    /**
     * 16 lines at 6000 ms plus 16 gaps at 1500 ms give a 120000 ms loop.
     */
    val cycleMs = lines.sumOf { if (it.isEmpty()) GAP_MS else SHOWN_MS }

    /** Index of the subtitle on screen [ms] into the loop — a pure function of t. */
    fun indexAt(ms: Long): Int {
        // The double modulo keeps negative times inside the loop: -1000 maps to 119000.
        var t = ((ms % cycleMs) + cycleMs) % cycleMs
        lines.forEachIndexed { i, l ->
            val d = if (l.isEmpty()) GAP_MS else SHOWN_MS
            if (t < d) return i
            t -= d
        }
        // Reached only if t were not below cycleMs, which the modulo rules out.
        return 0
    }

    fun subtitleAt(ms: Long): String = lines[indexAt(ms)]

    /** How long the current line has been up at [ms] into the loop. */
    fun shownFor(ms: Long): Long {
        // Same walk as indexAt, but returns the time into the current entry. At 7000 ms that is
        // 1000 ms into the first gap.
        var t = ((ms % cycleMs) + cycleMs) % cycleMs
        lines.forEach { l ->
            val d = if (l.isEmpty()) GAP_MS else SHOWN_MS
            if (t < d) return t
            t -= d
        }
        return 0
    }
}
