package cz.cyranix.core

/**
 * Update checks for the phone app: a version file read from one of two
 * channels, and the choice of which update to offer.
 */
object UpdateCheck {
    /** The channels, as folders under [BASE]. */
    enum class Channel(val tag: String) { STABLE("latest"), TEST("zkusebni") }

    /** The address the two channels live under. */
    private const val BASE = "https://updates.example/d/"

    /** The address of [file] in [channel]. */
    fun url(channel: Channel, file: String): String = BASE + channel.tag + "/" + file

    /**
     * What the file holds: the version code to compare and the version name
     * for display.
     */
    data class Remote(val code: Int, val name: String)

    /**
     * The version file's first word is the code, the second (cut to 20
     * characters) the name, which defaults to the code. Null when the file
     * is not such a file.
     */
    fun parse(text: String?): Remote? {
        /**
         * Null or blank text gives one empty field, which fails toIntOrNull and returns null.
         */
        val fields = text.orEmpty().trim().split(Regex("\\s+"))
        /**
         * A first word that is not an integer or does not fit an Int also gives null.
         */
        val code = fields.getOrNull(0)?.toIntOrNull() ?: return null
        if (code <= 0 || code > 1_000_000) return null  // rejects zero, negatives and anything over a million
        /**
         * "1234 2.5.0-beta" gives Remote(1234, "2.5.0-beta"), and "1234" alone gives the name
         * "1234". Words after the second are ignored.
         */
        val name = fields.getOrNull(1)?.take(20) ?: code.toString()
        return Remote(code, name)
    }

    /** Remote says something newer than [currentCode]. A null [remote]
     *  never counts. */
    fun isNewer(remote: Remote?, currentCode: Int): Boolean =
        remote != null && remote.code > currentCode

    /** An update to offer and the channel it comes from. */
    data class Offer(val remote: Remote, val channel: Channel)

    /** What to install/show now: the TEST build when it is both newer than
     *  [currentCode] AND newer than [stable]; the STABLE version otherwise.
     *  Never a test build behind the stable. Returns null when neither is newer. */
    fun pick(stable: Remote?, test: Remote?, currentCode: Int): Offer? {
        /**
         * Both are filtered against currentCode first, so a test build only has to beat a stable
         * one that is itself an update.
         */
        val s = stable?.takeIf { isNewer(it, currentCode) }
        val t = test?.takeIf { isNewer(it, currentCode) }
        return when {
            // On equal codes the stable channel wins, since the test code must be strictly
            // greater.
            t != null && (s == null || t.code > s.code) -> Offer(t, Channel.TEST)
            s != null -> Offer(s, Channel.STABLE)
            else -> null
        }
    }

    /** The key of the message shown for a failed install with [status]. */
    fun problemKey(status: Int): String = when (status) {
        // Any other status gets the generic upd_fail key.
        3 -> "upd_cancel"   // cancelled
        5 -> "upd_sig"      // package does not match
        6 -> "upd_space"    // insufficient space
        else -> "upd_fail"
    }
}
