package cz.cyranix.core

/**
 * Short cues translated straight from the local dictionary (GameProfiles.dict.quick) rather than
 * from the model. When the table has no entry, lookup returns null.
 */
object QuickWords {

    /** English cues recognized by [isKnown]. */
    private val KNOWN: Set<String> = setOf(
        "wait", "run", "go", "yes", "no", "okay", "ok",
        "thanks", "thank you", "sorry", "what", "hello", "hi", "hey", "help", "stop",
        "look", "come on", "hurry", "hurry up", "please", "never", "maybe", "why", "where",
        "now", "here", "listen", "careful", "quiet", "move", "jump", "enough", "really",
        "sure", "right", "fine", "great", "good", "let's go", "watch out", "look out",
        "of course", "i know", "got it", "goodbye", "bye",
    )

    /** True if [text], ignoring case, surrounding whitespace and terminal punctuation, is a known cue. */
    fun isKnown(text: String): Boolean =
        text.trim().trimEnd('.', '!', '?', '…', ',').lowercase() in KNOWN

    /**
     * If [text] is a cue the local dictionary can answer for [langCode], the word in that
     * language with the cue's trailing punctuation adapted; otherwise null.
     */
    fun lookup(langCode: String, text: String): String? {
        // A language without a quick table never gets a local answer.
        val table = GameProfiles.dict.quick[langCode] ?: return null

        val t = text.trim()
        val core = t.trimEnd('.', '!', '?', '…', ',')
        // Input that is all punctuation, such as "?!", is refused here, as is any core longer than
        // 12 characters. The longest known cue, "thank you", has 9.
        if (core.isEmpty() || core.length > 12) return null

        // Table keys are matched in lower case. For example, "Wait!" gives core "Wait", key "wait"
        // and tail "!".
        val hit = table[core.lowercase()] ?: return null

        // Keep the cue's trailing punctuation, converted to the target script's marks.
        val tail = t.substring(core.length)
        val punct = when {
            // Greek writes ';' for a question mark.
            langCode == "el" -> tail.replace('?', ';')
            // Thai drops a single full stop; Hindi uses the danda instead.
            langCode == "th" && ".." !in tail -> tail.replace(".", "")
            // A tail containing "..", such as an ellipsis "...", is left unchanged for Thai and
            // Hindi. A lone dot in Hindi becomes "।".
            langCode == "hi" && ".." !in tail -> tail.replace('.', '।')
            else -> tail
        }

        // Spanish opens questions and exclamations with an inverted mark.
        val open = if (langCode == "es") when {
            '?' in punct -> "¿"
            '!' in punct -> "¡"
            else -> ""
        } else ""
        // For example, Spanish "Why?" gives "¿" + word + "?". For "?!", the '?' is checked first,
        // so "¿" opens.
        return open + hit + punct
    }
}
