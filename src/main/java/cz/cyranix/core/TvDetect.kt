package cz.cyranix.core

/** Suggests the TV brand from the LG and Samsung devices found. */
object TvDetect {
    fun suggest(
        lg: List<String>,
        samsung: List<String>,
    ): TvType? =
        when {
            // The lists are only tested for emptiness, never read.
            lg.isNotEmpty() && samsung.isEmpty() -> TvType.LG
            samsung.isNotEmpty() && lg.isEmpty() -> TvType.SAMSUNG
            else -> null
        } // both or none: no suggestion
}
