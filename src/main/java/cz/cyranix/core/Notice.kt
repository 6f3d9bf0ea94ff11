package cz.cyranix.core

/**
 * One notice as read: the app it came from, its text and its bounds.
 */
data class Notice(
    val app: String,
    val text: String,
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    // True for an SMS alert. [NoticeTracker] shows such a notice on its first
    // read instead of waiting for a stable read.
    val sms: Boolean = false,
)
