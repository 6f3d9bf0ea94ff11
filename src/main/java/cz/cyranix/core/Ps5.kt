package cz.cyranix.core

import java.util.Base64

/**
 * Pure helpers (no IO) for PlayStation discovery, pairing and session diagnostics.
 */
object Ps5 {
    const val ACCOUNT_ID_SIZE = 8
    const val DISCOVERY_PORT_PS5 = 9302
    const val DISCOVERY_PORT_PS4 = 987
    const val AFTER_DROP_MS = 15000L
    const val QUIT_RP_IN_USE = 4
    const val QUIT_REMOTE_DISCONNECTED = 11
    const val NET_STALL_LOG_MS = 8000L
    const val DECODER_STALL_MS = 12000L
    const val NETWORK_STALL_MS = 45000L
    const val STABLE_SESSION_MS = 60000L

    /**
     * Masking to 0..255 stops negative bytes from formatting with a sign.
     */
    fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    fun unhex(s: String): ByteArray? {
        if (s.length % 2 != 0) return null
        return try {
            ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
        } catch (_: NumberFormatException) { null }
    }

    /** Accept either the raw 8-byte little-endian account-id (base64) or a
     *  decimal numeric PSN account id, and return the 8 LE bytes. */
    fun parseAccountId(input: String): ByteArray? {
        val s = input.trim()
        if (s.isEmpty()) return null
        // Only 10 to 20 digit strings count as decimal. Shorter digit runs go to the base64
        // branch, and values above u64 range return null.
        if (s.all { it.isDigit() } && s.length in 10..20) {
            // Decimal account id → u64 → 8 bytes little-endian.
            val n = s.toULongOrNull() ?: return null
            // Byte i takes bits 8*i..8*i+7, so the lowest byte comes first: 0x0102030405060708
            // becomes 08 07 06 05 04 03 02 01.
            return ByteArray(ACCOUNT_ID_SIZE) { i -> ((n shr (8 * i)) and 0xFFu).toByte() }
        }
        return try {
            // URL-safe base64 is mapped to the standard alphabet so either form decodes.
            val bytes = Base64.getDecoder().decode(s.replace('-', '+').replace('_', '/'))
            if (bytes.size == ACCOUNT_ID_SIZE) bytes else null
        } catch (_: IllegalArgumentException) { null }
    }

    fun accountIdToBase64(b: ByteArray): String =
        Base64.getEncoder().encodeToString(b)

    fun parsePin(input: String): Int? {
        val s = input.filter { !it.isWhitespace() && it != '-' }
        return if (s.length == 8 && s.all { it.isDigit() }) s.toInt() else null
    }

    /** Accepts a dotted IPv4 address, or a host name made of letters, digits, dots and dashes
     *  that contains at least one letter. */
    fun validHost(s: String): Boolean {
        val t = s.trim()
        if (t.isEmpty() || t.length > 253) return false
        val parts = t.split('.')
        if (parts.size == 4 && parts.all { it.isNotEmpty() && it.all(Character::isDigit) }) {
            // The length check runs first, so long digit runs never reach toInt. Four numeric
            // parts out of range are rejected outright, not retried as a host name.
            return parts.all { it.length <= 3 && it.toInt() in 0..255 }
        }
        // isLetterOrDigit also accepts non-ASCII letters.
        return t.all { it.isLetterOrDigit() || it == '.' || it == '-' } && t.any { it.isLetter() }
    }

    /** The wake credential is the hex number stored in the registration key, up to its first NUL byte. */
    fun wakeCredential(registKey: ByteArray): ULong? {
        // With no NUL byte the whole key is read.
        val end = registKey.indexOfFirst { it == 0.toByte() }.let { if (it >= 0) it else registKey.size }
        val text = String(registKey, 0, end, Charsets.UTF_8)
        return text.toULongOrNull(16)
    }

    fun searchPacket(ps5: Boolean): ByteArray =
        ("SRCH * HTTP/1.1\ndevice-discovery-protocol-version:" + (if (ps5) "00030010" else "00020020") + "\n")
            .toByteArray(Charsets.UTF_8)

    // ---- Diagnostics --------------------------------------------------

    /** Kind of network link the stream runs over. */
    enum class Net { CABLE, WIFI_5, WIFI_24, UNKNOWN }

    /** The host's answer to an SRCH probe. `ready` = status 200; `standby` = status 620 (console in
     *  rest mode). */
    data class Reply(val ready: Boolean, val standby: Boolean, val name: String, val id: String, val type: String)

    /** Parse a discovery reply. Only statuses 200 (ready) and 620 (standby) are accepted; other
     *  statuses and replies with no host identity parse to null. */
    fun parseDiscoveryReply(text: String): Reply? {
        val lines = text.split('\n').map { it.trim() }
        val status = lines.firstOrNull()?.let {
            // This return exits parseDiscoveryReply, not just the let block.
            if (!it.startsWith("HTTP/1.1 ")) return null
            it.removePrefix("HTTP/1.1 ").substringBefore(' ').toIntOrNull()
        } ?: return null
        if (status != 200 && status != 620) return null
        val h = HashMap<String, String>()
        for (line in lines.drop(1)) {
            val i = line.indexOf(':')
            // Keys are lowercased so lookups ignore case. Lines without a key before ':' are
            // skipped, and later duplicates overwrite earlier ones.
            if (i > 0) h[line.substring(0, i).trim().lowercase()] = line.substring(i + 1).trim()
        }
        if (!h.containsKey("host-type") && !h.containsKey("host-id")) return null
        return Reply(
            ready = status == 200,
            standby = status == 620,
            name = h["host-name"] ?: "PlayStation",
            id = h["host-id"] ?: "",
            type = h["host-type"] ?: "",
        )
    }

    /** UDP probe targets for `localIp`/`prefixLength`: the global broadcast, the directed broadcast
     *  of the prefix, and every host address of the subnet except our own. Prefixes shorter than
     *  /24 only sweep the device's own /24. `prefixLength` is clamped to 8..30. */
    fun sweepTargets(localIp: String, prefixLength: Int): List<String> {
        val parts = localIp.split('.').mapNotNull { it.toIntOrNull() }
        if (parts.size != 4 || parts.any { it !in 0..255 }) return listOf("255.255.255.255")

        val out = LinkedHashSet<String>()
        out.add("255.255.255.255")

        val ip = (parts[0].toLong() shl 24) or (parts[1].toLong() shl 16) or (parts[2].toLong() shl 8) or parts[3].toLong()
        val p = prefixLength.coerceIn(8, 30)
        // The Long shift sets bits above 32, so the mask is cut back to 32 bits.
        val mask = (0xFFFFFFFFL shl (32 - p)) and 0xFFFFFFFFL
        val networkAddr = ip and mask
        val directed = networkAddr or (mask.inv() and 0xFFFFFFFFL)
        out.add(dotted(directed))

        val start = if (p >= 24) networkAddr else ip and 0xFFFFFF00L
        val end = if (p >= 24) networkAddr or (mask.inv() and 0xFFFFFFFFL) else start or 0xFFL
        var addr = start + 1
        // The bounds are exclusive, which skips the network and broadcast addresses. The set drops
        // repeats and keeps insertion order.
        while (addr < end) {
            if (addr != ip) out.add(dotted(addr))
            addr += 1
        }
        return out.toList()
    }

    private fun dotted(a: Long) = "${(a shr 24) and 0xFF}.${(a shr 16) and 0xFF}.${(a shr 8) and 0xFF}.${a and 0xFF}"

    /** An authorization code is 4..80 ASCII letters, digits or `-_.~`. */
    private fun validCode(v: String): Boolean =
        v.length in 4..80 && v.all { it.isLetterOrDigit() || it in "-_.~" } && v.all { it < '\u0080' }

    /** The `code` query parameter of an OAuth redirect URL, if valid. */
    fun authCodeFromUrl(url: String): String? {
        val q = url.substringAfter('?', "").substringBefore('#')
        for (part in q.split('&')) {
            val k = part.substringBefore('=')
            val v = part.substringAfter('=', "")
            if (k == "code" && validCode(v)) return v
        }
        return null
    }

    /** Accepts a pasted redirect URL, a query string, or a bare code. */
    fun authCodeFromTyped(input: String): String? {
        val s = input.trim().replace(" ", "")
        if (s.isEmpty()) return null
        // A bare query string gets a dummy "x?" prefix so it parses like a URL.
        authCodeFromUrl(if ('?' in s) s else "x?$s")?.let { return it }
        // With no "code=" the whole input is taken as the code.
        val bare = s.substringAfter("code=", s).substringBefore('&')
        return if (validCode(bare)) bare else null
    }

    fun accountIdFromUserInfo(json: String): String? {
        val m = Regex("\"user_id\"\\s*:\\s*\"?(\\d{6,20})\"?").find(json) ?: return null
        // Padding to 10 digits keeps 6 to 9 digit ids on the decimal branch instead of base64.
        val b = parseAccountId(m.groupValues[1].padStart(10, '0')) ?: return null
        return accountIdToBase64(b)
    }

    fun accessTokenFrom(json: String): String? =
        Regex("\"access_token\"\\s*:\\s*\"([A-Za-z0-9._~+/=-]{8,400})\"").find(json)?.groupValues?.get(1)

    /** Back-off between reconnect attempts. */
    fun retryDelayMs(failures: Int): Long = when {
        // Negative counts get the shortest delay.
        failures <= 0 -> 1500L
        failures == 1 -> 3000L
        failures == 2 -> 6000L
        failures <= 5 -> 12000L
        else -> 30000L
    }

    fun allowHighRes(net: Net): Boolean = net != Net.WIFI_24

    /** Whether a session quit because another device took the console. */
    fun otherDevice(reason: Int, reasonString: String?): Boolean {
        if (reason == QUIT_RP_IN_USE) return true
        val r = reasonString?.lowercase() ?: return false
        // Reason 11 alone is not enough; its text must also name another device.
        return reason == QUIT_REMOTE_DISCONNECTED && ("in use" in r || "another" in r || "other device" in r)
    }

    /** Connection state of the streaming link. */
    enum class Link { OFF, CONNECTING, CONNECTED, WAITING, FAILED }

    /** Likely cause of a refused session. */
    enum class Refusal { ACCOUNT, IN_USE, CRASH, VERSION, UNREACHABLE, UNKNOWN }

    /** Map the session log to a likely-known refusal, most specific first, looking only at the lines
     *  from the last session start onwards. */
    fun refusal(logTail: String): Refusal? {
        val recent = logTail.lines().takeLast(60)
        // The matched start line itself is kept by drop(idx).
        val idx = recent.indexOfLast { "Session request" in it || "Connecting to" in it || "Starting session" in it }
        val tail = (if (idx >= 0) recent.drop(idx) else recent).joinToString("\n").lowercase()
        // The first match wins, so the order sets precedence when several phrases appear.
        return when {
            "invalid psn id" in tail || "regist failed" in tail -> Refusal.ACCOUNT
            "already in use" in tail -> Refusal.IN_USE
            "crash" in tail -> Refusal.CRASH
            "rp-version" in tail || "rp version" in tail -> Refusal.VERSION
            "connect failed" in tail || "connection refused" in tail -> Refusal.UNREACHABLE
            "reported application reason" in tail || "failed to receive session request response" in tail
                || "failed to parse session request response" in tail || "nonce invalid" in tail
                -> Refusal.UNKNOWN
            else -> null
        }
    }

    enum class Watchdog { OK, DECODER, NETWORK }

    /** Classifies a stalled session: no input at all means the network, no frames while input still
     *  arrives means the decoder. The first 12 s after connecting are never flagged. */
    fun watchdog(connectedMs: Long, noFramesMs: Long, noInputMs: Long): Watchdog = when {
        connectedMs <= 12000L -> Watchdog.OK
        noInputMs >= NETWORK_STALL_MS -> Watchdog.NETWORK
        // The decoder is blamed only while input is recent (under 8 s). Input gaps from 8 s up to
        // 45 s report OK.
        noFramesMs >= DECODER_STALL_MS && noInputMs < NET_STALL_LOG_MS -> Watchdog.DECODER
        else -> Watchdog.OK
    }

    enum class Unstable { RETRY, LOWER_QUALITY, GIVE_UP }

    fun afterShortSessions(shortSessions: Int, highRes: Boolean): Unstable = when {
        // Four or more short sessions give up before any other check. Quality is lowered only at
        // exactly two.
        shortSessions >= 4 -> Unstable.GIVE_UP
        shortSessions == 2 && highRes -> Unstable.LOWER_QUALITY
        else -> Unstable.RETRY
    }

}
