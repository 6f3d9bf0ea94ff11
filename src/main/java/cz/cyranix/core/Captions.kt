package cz.cyranix.core

/**
 * Recognising, splitting and rewriting bracketed captions.
 */
object Captions {

    /**
     * Whether the text inside a bracket reads as a caption (a sound
     * description or music) rather than a name or speech.
     */
    fun isInner(inner: String): Boolean {
        // Blank or whitespace-only text is never a caption.
        val t = inner.trim()
        if (t.isEmpty()) return false
        // Music notes: accept when there are a couple of letters or the whole thing is short.
        if (NOTE.containsMatchIn(t) || OCR_NOTE.containsMatchIn(t)) {
            // With a note present, a lone note such as "♪" passes on length alone; otherwise at
            // least two letters are needed.
            return t.count { it.isLetter() } >= 2 || t.length <= 3
        }
        // Text with no letters at all, like "...", is not a caption.
        val first = t.firstOrNull { it.isLetter() } ?: return false
        // Lowercase descriptions with at least three letters and no capitalised word.
        if (first.isLowerCase() && t.count { it.isLetter() } >= 3
            && t.split(' ').none { it.firstOrNull()?.isUpperCase() == true }) return true
        return false
    }

    /** Whether the whole text is a single caption bracket. */
    fun isLine(text: String): Boolean {
        val m = BRACKET.matchEntire(text.trim()) ?: return false
        return isInner(m.groupValues[1])
    }

    /**
     * Splits off a caption bracket at the start of the text; returns the
     * bracket and the trimmed remainder.
     */
    fun leading(text: String): Pair<String, String>? {
        val t = text.trim()
        val m = BRACKET.find(t) ?: return null
        // Only a caption bracket at index 0 counts. A later caption after a non-caption bracket is
        // not looked for.
        if (m.range.first != 0 || !isInner(m.groupValues[1])) return null
        // The remainder may be empty when the bracket is the whole text.
        return t.substring(0, m.range.last + 1) to t.substring(m.range.last + 1).trim()
    }

    /**
     * The text as runs in order, each flagged true when it is a caption
     * bracket and false otherwise.
     */
    fun pieces(text: String): List<Pair<String, Boolean>> {
        val out = ArrayList<Pair<String, Boolean>>()
        var from = 0
        for (m in BRACKET.findAll(text)) {
            // Non-caption brackets are not split off, so they stay inside the surrounding plain
            // run.
            if (!isInner(m.groupValues[1])) continue
            (text.substring(from, m.range.first).trim()).let { if (it.isNotEmpty()) out.add(it to false) }
            out.add(m.value to true)
            // range.last is inclusive, so the next run starts one past it.
            from = m.range.last + 1
        }
        (text.substring(from).trim()).let { if (it.isNotEmpty()) out.add(it to false) }
        return out
    }

    /** Strips the brackets and any music notes; reports whether notes were present. */
    fun inner(caption: String): Pair<String, Boolean> {
        var s = caption.trim().removePrefix("[").removeSuffix("]").trim()
        var music = false
        while (true) {
            // Removes one end note per pass until none is left, so "♪ rain ♪" gives "rain" and
            // true. Every hit removes at least one character, so the loop ends.
            when (val hit = NOTE.find(s) ?: OCR_NOTE.find(s)) {
                null -> return s to music
                else -> { music = true; s = s.removeRange(hit.range).trim() }
            }
        }
    }

    /**
     * Brackets the translated text, with music notes when the original had them.
     */
    fun wrap(translated: String, music: Boolean): String {
        // Trailing full stops and exclamation marks are dropped, so "Thunder!" becomes "thunder".
        var s = translated.trim().trimEnd('.', '!')
        // Lowercase a capitalised first word unless the dictionary publishes it in this shape.
        if (!keepCase(s) && s.length > 1 && s[1].isLowerCase())
            s = s[0].lowercaseChar() + s.substring(1)
        return if (music) "[♪ $s ♪]" else "[$s]"
    }

    /** A name the dictionary has published in this shape is a name. */
    private fun keepCase(s: String): Boolean =
        s.firstOrNull()?.isUpperCase() == true && GameProfiles.dict.captions.values.any { s in it.values }

    /**
     * The key is the trimmed, lowercased inside. Null when either the language or the word is
     * missing.
     */
    fun word(inner: String, lang: Lang): String? =
        GameProfiles.dict.captions[lang.code]?.get(inner.trim().lowercase())

    // A music note at either end of the text.
    private val NOTE = Regex("^[\\u2669\\u266A\\u266B\\u266C]|[\\u2669\\u266A\\u266B\\u266C]$")
    // OCR reads a music note as a lone J at either end.
    private val OCR_NOTE = Regex("^J\\s+|\\s+J$")

    // One bracket of up to 48 characters with no nested brackets; group 1 is the trimmed inside.
    private val BRACKET = Regex("\\[\\s*([^\\[\\]]{1,48}?)\\s*]")
}
