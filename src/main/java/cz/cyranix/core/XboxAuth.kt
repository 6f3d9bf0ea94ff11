/*
 * Turns JSON bodies from Microsoft device-code sign-in, token refresh, Xbox user and XSTS
 * authorization, and xhome login and console listings into small data classes or outcome enums,
 * and holds the endpoint constants. The object keeps no state: each function takes one response
 * body and, where expiry matters, a caller-supplied now in milliseconds. Every parser goes through
 * MiniJson.obj and the str/long helpers and returns null when a required field is absent. Expiry
 * times are stored as absolute milliseconds and are checked with valid().
 */
package cz.cyranix.core

object XboxAuth {
    const val CLIENT_ID = "00000000-0000-0000-0000-000000000000"
    const val SCOPE = "xboxlive.signin openid profile offline_access"
    const val DEVICE_CODE_URL = "https://login.microsoftonline.com/consumers/oauth2/v2.0/devicecode"
    const val TOKEN_URL = "https://login.microsoftonline.com/consumers/oauth2/v2.0/token"
    const val USER_AUTH_URL = "https://user.auth.xboxlive.com/user/authenticate"
    const val XSTS_URL = "https://xsts.auth.xboxlive.com/xsts/authorize"
    const val XHOME_LOGIN_URL = "https://xhome.gssv-play-prod.xboxlive.com/v2/login/user"
    const val TRANSFER_URL = "https://login.live.com/oauth20_token.srf"
    const val TRANSFER_SCOPE =
        "service::http://Passport.NET/purpose::PURPOSE_XBOX_CLOUD_CONSOLE_TRANSFER_TOKEN"

    const val DEFAULT_LINK = "https://www.microsoft.com/link"

    /**
     * Subtracted in valid(), so a token counts as expired two minutes early; e.g. expiresAt
     * 1_000_000 is valid only while now < 880_000.
     */
    const val EXPIRY_MARGIN_MS = 120_000L
    const val XERR_NO_PROFILE = 2148916233L
    const val XERR_CHILD = 2148916238L

    // ── microsoft device-code ────────────────────────────────────────────────

    data class DeviceCode(
        val userCode: String,
        val verificationUri: String,
        val deviceCode: String,
        val intervalS: Int,
        val expiresAt: Long,
    )

    /**
     * Missing, non-string and empty values all yield null, so callers treat "" like an absent
     * field.
     */
    private fun str(obj: Map<String, Any?>, key: String): String? =
        (obj[key] as? String)?.takeIf { it.isNotEmpty() }

    /**
     * Accepts JSON numbers or numeric strings; fractions are truncated by toLong, e.g. 5.9 gives
     * 5, while "abc" gives null.
     */
    private fun long(obj: Map<String, Any?>, key: String): Long? = when (val v = obj[key]) {
        is Number -> v.toLong()
        is String -> v.toLongOrNull()
        else -> null
    }

    // verification_uri is only taken when it is an https:// URL; anything
    // else falls back to DEFAULT_LINK.
    fun parseDeviceCode(json: String, now: Long): DeviceCode? {
        // An unparseable body, or one lacking user_code or device_code, yields null rather than a
        // partial DeviceCode.
        val o = MiniJson.obj(json) ?: return null
        val userCode = str(o, "user_code") ?: return null
        val deviceCode = str(o, "device_code") ?: return null
        val verificationUri = str(o, "verification_uri")
            ?.takeIf { it.startsWith("https://") } ?: DEFAULT_LINK
        // Defaults to 5 s and is clamped to 1..15; a server value of 30 becomes 15, and 0 becomes
        // 1.
        val intervalS = (long(o, "interval") ?: 5L).toInt().coerceIn(1, 15)
        // Defaults to 900 s and is clamped to 60..3600 below, so with now 0 and expires_in 10 the
        // code expires at 60_000 ms.
        val expiresIn = long(o, "expires_in") ?: 900L
        return DeviceCode(
            userCode, verificationUri, deviceCode, intervalS,
            now + expiresIn.coerceIn(60, 3600) * 1000L,
        )
    }

    // Short label for a verification URI: drops the scheme, "www." and
    // trailing slashes.
    fun shortLink(uri: String): String =
        uri.removePrefix("https://").removePrefix("www.").trimEnd('/')

    enum class Poll { PENDING, SLOW_DOWN, EXPIRED, DENIED, FAILED }

    /**
     * An unparseable body or one without an error field reports PENDING, so a success body also
     * maps to PENDING and must be read with parseTokens.
     */
    fun pollState(json: String): Poll {
        val o = MiniJson.obj(json)
        val err = o?.let { str(it, "error") }
            ?: return Poll.PENDING
        return when (err) {
            "authorization_pending" -> Poll.PENDING
            "slow_down" -> Poll.SLOW_DOWN
            "code_expired", "expired_token" -> Poll.EXPIRED
            "access_denied", "authorization_declined" -> Poll.DENIED
            else -> Poll.FAILED
        }
    }

    data class MsTokens(val access: String, val refresh: String?, val expiresAt: Long)

    fun parseTokens(json: String, now: Long): MsTokens? {
        val o = MiniJson.obj(json) ?: return null
        val access = str(o, "access_token") ?: return null
        val refresh = str(o, "refresh_token")
        /**
         * A missing value means 3600 s, and anything under 60 is raised to 60, so expiresAt is at
         * least now + 60_000.
         */
        val expiresIn = (long(o, "expires_in") ?: 3600L).coerceAtLeast(60)
        return MsTokens(access, refresh, now + expiresIn * 1000)
    }

    /**
     * A zero or negative expiresAt is never valid, so an unset expiry always counts as expired.
     */
    fun valid(expiresAt: Long, now: Long): Boolean =
        expiresAt > 0 && now < expiresAt - EXPIRY_MARGIN_MS

    // A 400/401 from the token endpoint is only terminal when the error says
    // the authorization itself is dead. Anything else — other errors, odd
    // bodies, 5xx — is retryable.
    enum class Refresh { OK, SIGNED_OUT, RETRY }

    fun refreshOutcome(status: Int, bodyJson: String): Refresh {
        // OK needs both status 200 and a non-empty access_token; a 200 with an unusable body falls
        // through to RETRY.
        if (status == 200 && MiniJson.obj(bodyJson)?.let { str(it, "access_token") } != null)
            return Refresh.OK
        if (status == 400 || status == 401) {
            val err = MiniJson.obj(bodyJson)?.let { str(it, "error") }
            // Only these three codes sign out; a 400 carrying "invalid_request" still returns
            // RETRY.
            if (err in setOf("invalid_grant", "interaction_required", "unauthorized_client"))
                return Refresh.SIGNED_OUT
        }
        return Refresh.RETRY
    }

    // ── xbox user / xsts ─────────────────────────────────────────────────────

    fun parseUserToken(json: String): String? =
        MiniJson.obj(json)?.let { str(it, "Token") }

    data class Xsts(val token: String, val gamertag: String?)

    /**
     * Only Token is required; the gamertag comes from the first xui entry under DisplayClaims, and
     * any missing level gives a null gamertag rather than a failed parse.
     */
    fun parseXsts(json: String): Xsts? {
        val o = MiniJson.obj(json) ?: return null
        val token = str(o, "Token") ?: return null
        @Suppress("UNCHECKED_CAST")
        val claims = o["DisplayClaims"] as? Map<String, Any?>
        @Suppress("UNCHECKED_CAST")
        val xui = (claims?.get("xui") as? List<*>)?.firstOrNull() as? Map<String, Any?>
        return Xsts(token, xui?.let { str(it, "gtg") })
    }

    fun xstsError(status: Int, bodyJson: String): XboxFail {
        // XErr is checked before the status, so a 401 carrying either profile code reports
        // PROFILE, not AUTH.
        val xerr = MiniJson.obj(bodyJson)?.let { long(it, "XErr") }
        return when {
            xerr == XERR_NO_PROFILE || xerr == XERR_CHILD -> XboxFail.PROFILE
            // Every other status, including 5xx, reports NETWORK.
            status == 401 || status == 403 -> XboxFail.AUTH
            else -> XboxFail.NETWORK
        }
    }

    // ── xhome ────────────────────────────────────────────────────────────────

    data class Stream(val gsToken: String, val baseUri: String, val expiresAt: Long)

    // baseUri must be an https:// URL; anything else fails to parse.
    fun parseStream(json: String, now: Long): Stream? {
        val o = MiniJson.obj(json) ?: return null
        val gsToken = str(o, "gsToken") ?: return null
        @Suppress("UNCHECKED_CAST")
        val regions = (o["offeringSettings"] as? Map<String, Any?>)?.get("regions")
            as? List<Any?> ?: return null
        /**
         * Takes the first region whose isDefault is exactly true, otherwise the first map in the
         * list; an empty list returns null.
         */
        val region = regions
            .filterIsInstance<Map<String, Any?>>()
            .let { list -> list.firstOrNull { it["isDefault"] == true } ?: list.firstOrNull() }
            ?: return null
        /**
         * All trailing slashes are removed before the https check, so a stored baseUri never ends
         * in '/'.
         */
        val baseUri = str(region, "baseUri")
            ?.trimEnd('/')?.takeIf { it.startsWith("https://") } ?: return null
        /**
         * Defaults to 3600 s and is floored at 60 s, as in parseTokens.
         */
        val ttl = long(o, "durationInSeconds") ?: 3600L
        return Stream(gsToken, baseUri, now + ttl.coerceAtLeast(60) * 1000)
    }

    data class XboxConsole(val id: String, val name: String, val powerState: String) {
        /**
         * The comparison ignores case, so "ON" counts as on; any other value, including the ""
         * default, counts as off.
         */
        val isOn get() = powerState.equals("On", ignoreCase = true)
    }

    /**
     * Returns null only for an unparseable body; a missing results list gives an empty list.
     * Entries without serverId are dropped, and a missing deviceName becomes "Xbox".
     */
    fun parseConsoles(json: String): List<XboxConsole>? {
        val o = MiniJson.obj(json) ?: return null
        @Suppress("UNCHECKED_CAST")
        val results = o["results"] as? List<Any?> ?: return emptyList()
        return results.filterIsInstance<Map<String, Any?>>().mapNotNull { r ->
            val id = str(r, "serverId") ?: return@mapNotNull null
            XboxConsole(id, str(r, "deviceName") ?: "Xbox", str(r, "powerState") ?: "")
        }
    }
}
