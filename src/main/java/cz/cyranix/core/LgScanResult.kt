package cz.cyranix.core

/**
 * What one OCR pass read from the LG TV's developer screen: the IP address and the passphrase,
 * each `null` when it could not be told for sure. [passFixed] says an `O`/`I` was read as `0`/`1`,
 * [passUnsure] that the passphrase has an `O`/`I` that could not be settled.
 */
data class LgScanResult(
    val ip: String?,
    val pass: String?,
    val passFixed: Boolean,
    val passUnsure: Boolean,
)
