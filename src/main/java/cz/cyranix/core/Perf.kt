package cz.cyranix.core

/**
 * Per-device performance tuning, bucketed by total RAM. The capture quality can
 * be overridden with [withQuality].
 */
data class Perf(
    /** Screenshot width; height is derived 16:9. */
    val captureWidth: Int,
    /** Base polling interval in ms. */
    val intervalMs: Long,
    val eco: Boolean,
) {
    /**
     * Integer division: 1280 gives 720 and 1920 gives 1080. Widths not divisible by 16 round down.
     */
    val captureHeight: Int get() = captureWidth * 9 / 16

    /** User quality override: "std" (1280) or "high" (1920); anything else keeps this. */
    fun withQuality(choice: String?): Perf = when (choice) {
        "std" -> copy(captureWidth = 1280)
        "high" -> copy(captureWidth = 1920)
        else -> this
    }

    companion object {
        /**
         * lowRamFlag selects the lowest tier whatever RAM size is reported.
         */
        fun forDevice(totalRamMb: Long, lowRamFlag: Boolean): Perf = when {
            // Low-RAM devices.
            lowRamFlag || totalRamMb in 1..1600 ->
                Perf(captureWidth = 1280, intervalMs = 200, eco = true)
            // Same width as the low tier, at half its polling interval.
            totalRamMb in 1601..2600 -> Perf(captureWidth = 1280, intervalMs = 100, eco = true)
            // Everything else, including an unknown (non-positive) RAM size: full quality.
            else -> Perf(captureWidth = 1920, intervalMs = 50, eco = false)
        }
    }
}
