package cz.cyranix.core

/** How what the TV announced compares with the version this app bundles
 *  for the given platform. */
enum class TvCheck {
    /** No announcement yet. */
    WAITING,

    /** An announcement arrived from a different platform than this build ships. */
    OTHER,

    /** The announcement carries no version, or one that could not be
     *  compared. It never counts as ok. */
    NO_VERSION,

    /** The TV runs an older build than this app ships. */
    OLDER,

    /** The TV runs exactly what this app ships. */
    SAME,

    /** The TV runs a *newer* build than this app ships. */
    NEWER,
    ;

    /** Whether a run may start on this evidence. */
    val ok: Boolean get() = this == SAME || this == NEWER

    companion object {
        /**
         * The checks run in order: no announcement, then platform mismatch, then version. A null
         * platform is not a mismatch and falls through to the version check.
         */
        fun of(
            seen: TvAnnounce?,
            platform: String,
            bundled: String,
        ): TvCheck {
            if (seen == null) return WAITING
            if (seen.platform != null && seen.platform != platform) return OTHER
            val v = seen.version

            // An absent version, or one `compare` cannot read, is unverifiable, not OK.
            val d =
                try {
                    // `return NO_VERSION` inside the argument leaves `of` before `compare` runs.
                    // Only SAME and NEWER make `ok` true.
                    LgInstall.compare(
                        v ?: return NO_VERSION,
                        bundled,
                    )
                } catch (_: LgException) {
                    return NO_VERSION
                }

            // Only the sign of `d` matters. For example, -1 gives OLDER.
            return if (d < 0) OLDER else if (d == 0) SAME else NEWER
        }
    }
}
