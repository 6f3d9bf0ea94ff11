package cz.cyranix.core

import java.util.Locale

/** What the TV told us when it connected.
 *
 *  Everything is untrusted input, so it is normalised rather than rejected.
 *  A version we cannot parse becomes null, which TvCheck treats as
 *  unverifiable and never as a green light. */
data class TvAnnounce(
    val platform: String?,
    val version: String?,
    val model: String?,
    val system: String?,
    val hdmi: Int?,
) {
    companion object {
        // Platform and version must match a fixed pattern; anything else becomes
        // `null`. The other fields are display data and are only cleaned and
        // shortened.

        const val WEBOS = "webos"

        const val TIZEN = "tizen"

        // Exactly three numeric components, each at most eight digits.
        private val VERSION = Regex("""[0-9]{1,8}\.[0-9]{1,8}\.[0-9]{1,8}""")

        /** Parses an announcement, or null when text is not one or is longer
         *  than 4096 characters. An announcement with neither platform nor
         *  version is read as webOS. */
        fun parse(text: String): TvAnnounce? {
            // The length cap is checked before parsing, so oversized input costs no JSON work.
            if (text.length > 4096) return null
            val m = MiniJson.obj(text) ?: return null
            // Only the connect message type is an announcement. Any other valid JSON object yields
            // null.
            if (m["typ"] != "pripojeno") return null

            // `Locale.ROOT` keeps lowercasing the same on every device locale. The ASCII pattern
            // then drops anything left outside a-z and 0-9.
            val platform = m.clean("platforma", 20)?.lowercase(Locale.ROOT)?.takeIf { it.matches(Regex("[a-z0-9]+")) }
            val version = m.clean("verze", 30)?.takeIf { VERSION.matches(it) }
            // A non-integer `hdmi` value, or one outside 1..9, becomes null rather than failing
            // the whole parse.
            val hdmi = (m["hdmi"] as? Long)?.toInt()?.takeIf { it in 1..9 }
            // The webOS default applies only when both platform and version are missing. A bare
            // version keeps the platform null, so no platform is assumed.
            return TvAnnounce(
                platform ?: if (version != null) null else WEBOS,
                version,
                m.clean("televize", 60),
                m.clean("system", 80),
                hdmi,
            )
        }

        // Replaces runs of control and other invisible characters with a space,
        // trims and cuts to max; an empty value or "?" becomes null.
        private fun Map<String, Any?>.clean(key: String, max: Int): String? {
            val raw = this[key] as? String ?: return null
            val v = raw
                .replace(Regex("[\\p{C}]+"), " ")
                .trim()
                .take(max)
            // Cleaning can leave an empty string, which counts as absent.
            return v.takeIf { it.isNotEmpty() && it != "?" }
        }
    }
}
