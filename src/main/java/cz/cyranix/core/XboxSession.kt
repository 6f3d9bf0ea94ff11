package cz.cyranix.core

/**
 * Logika Xbox relace – čtení JSON odpovědí, ICE kandidáti konzole a úprava SDP nabídky.
 */
object XboxSession {

    /** Krok průvodce párováním. */
    enum class Step { WAIT, CONNECT, READY, FAILED }

    data class State(val step: Step, val error: String?)

    /** Stav relace z JSON odpovědi. */
    fun state(json: String): State {
        val o = MiniJson.obj(json) ?: return State(Step.WAIT, null)
        /**
         * Unreadable JSON or an unknown state means keep waiting. Failed without a message gives
         * an empty string, not null.
         */
        return when (o["state"] as? String) {
            "ReadyToConnect" -> State(Step.CONNECT, null)
            "Provisioned" -> State(Step.READY, null)
            "Failed" -> State(Step.FAILED, ((o["errorDetails"] as? Map<*, *>)?.get("message") as? String).orEmpty())
            else -> State(Step.WAIT, null)
        }
    }

    /** Důvod selhání převedený na to, co uživatel umí udělat. */
    fun failOf(message: String?): XboxFail {
        val m = message.orEmpty().lowercase()
        return when {
            // Order matters. A message containing both "offline" and "token" maps to OFFLINE.
            m.contains("register") -> XboxFail.NOT_READY
            m.contains("offline") || m.contains("poweredoff") || m.contains("standby") -> XboxFail.OFFLINE
            m.contains("auth") || m.contains("token") -> XboxFail.AUTH
            else -> XboxFail.REFUSED
        }
    }

    /** Vyjme `exchangeResponse`, nebo `null` když ještě není. */
    fun exchangeResponse(json: String): String? =
        MiniJson.obj(json)?.get("exchangeResponse")?.let { it as? String }?.takeIf { it.isNotEmpty() }

    /** Chybová zpráva z `errorDetails.message`, je-li v odpovědi. */
    fun exchangeError(json: String): String? =
        (MiniJson.obj(json)?.get("errorDetails") as? Map<*, *>)?.get("message") as? String

    /** Odpověď konzole na SDP výměnu. */
    data class SdpAnswer(val ok: Boolean, val sdp: String?)

    fun sdpAnswer(exchange: String): SdpAnswer {
        val o = MiniJson.obj(exchange) ?: return SdpAnswer(false, null)
        /**
         * A missing status counts as success. ok also needs a non-empty sdp.
         */
        val status = o["status"] as? String ?: "success"
        val sdp = (o["sdp"] as? String).orEmpty()
        return SdpAnswer(status == "success" && sdp.isNotEmpty(), sdp.takeIf { it.isNotEmpty() })
    }

    /** Interval udržovacích pulzů, ohraničený na rozsah 10–120 s. */
    fun keepAliveSeconds(json: String): Int {
        // The default is 20 s. A value of 5 becomes 10 and 300 becomes 120.
        val n = (MiniJson.obj(json)?.get("keepAlivePulseInSeconds") as? Number)?.toInt() ?: 20
        return n.coerceIn(10, 120)
    }

    data class Candidate(val mid: String, val index: Int, val text: String)

    /**
     * ICE kandidáti konzole z odpovědi výměny.
     *
     * Ke každému kandidátovi s Teredo adresou se před původní přidají odvození host kandidáti.
     */
    fun remoteCandidates(exchange: String): List<Candidate> {
        /**
         * A parse failure or a non-array gives an empty list.
         */
        val arr = runCatching { MiniJson.parse(exchange) as? List<*> }.getOrNull() ?: return emptyList()
        val items = arr.filterIsInstance<Map<*, *>>()
        val out = ArrayList<Candidate>()
        for (item in items) {
            val cand = (item["candidate"] as? String)?.trim().orEmpty()
            if (cand.isEmpty() || cand == "a=end-of-candidates") continue
            val mid = item["sdpMid"]?.toString() ?: "0"
            val index = when (val v = item["sdpMLineIndex"]) {
                is Number -> v.toInt()
                is String -> v.toDoubleOrNull()?.toInt() ?: 0
                else -> 0
            }
            // Teredo kandidáti první, původní kandidát za nimi.
            teredo(cand).forEach { out.add(Candidate(mid, index, it)) }
            out.add(Candidate(mid, index, cand))
        }
        return out
    }

    /**
     * Z kandidáta s Teredo adresou (`2001:0::/32`) sestav host kandidáty: server z oktetů 4–7,
     * klienta a jeho port z oktetů 10–15 invertovaných XORem.
     */
    fun teredo(candidate: String): List<String> {
        val p = candidate.trim().split(Regex("\\s+"))
        // Tokens 4 and 5 are the address and port, so fewer than six fields cannot be used.
        if (p.size < 6) return emptyList()
        val b = ipv6(p[4]) ?: return emptyList()
        // Only addresses starting 2001:0000 qualify. Anything else yields no derived candidates.
        if (!(b[0] == 0x20 && b[1] == 0x01 && b[2] == 0 && b[3] == 0)) return emptyList()
        val server = "${b[4]}.${b[5]}.${b[6]}.${b[7]}"
        // Each client octet is inverted, so 0x3F becomes 0xC0 (192).
        val client = "${b[12] xor 0xFF}.${b[13] xor 0xFF}.${b[14] xor 0xFF}.${b[15] xor 0xFF}"
        // The client port is the 16-bit value in octets 10–11 with every bit inverted, so 0x1F90
        // (8080) becomes 0xE06F (57455).
        val cport = (((b[10] shl 8) or b[11]) xor 0xFFFF)
        // If the port is not a number, 9002 is used.
        val sport = p[5].toIntOrNull() ?: 9002
        return listOf(
            "a=candidate:10 1 UDP 100 $client $cport typ host ",      // klient, port z Teredo adresy
            "a=candidate:11 1 UDP 100 $client $sport typ host ",      // klient, port kandidáta
            "a=candidate:12 1 UDP 100 $server $sport typ host ",      // Teredo server, port kandidáta
        )
    }

    /** 16 oktetů IPv6 bez zóny, nebo `null`. */
    fun ipv6(s: String): IntArray? {
        // Addresses with more than seven colons or a zone suffix are rejected before splitting.
        if (':' !in s || s.count { it == ':' } > 7 || '%' in s) return null
        val parts = s.split("::")
        if (parts.size > 2) return null
        val head = parts[0].let { if (it.isEmpty()) emptyList() else it.split(":") }
        val tail = if (parts.size == 2) parts[1].let { if (it.isEmpty()) emptyList() else it.split(":") } else emptyList()
        // The missing groups that "::" stands for, e.g. "2001:db8::1" has 2 + 1 groups, so 5 zero
        // groups are inserted.
        val zeros = 8 - head.size - tail.size
        // Without "::", exactly eight groups are required.
        if (parts.size == 1 && zeros != 0) return null
        if (zeros < 0) return null
        val groups = head + List(if (parts.size == 2) zeros else 0) { "0" } + tail
        if (groups.size != 8) return null
        val b = IntArray(16)
        groups.forEachIndexed { i, g ->
            if (g.isEmpty() || g.length > 4) return null
            val v = g.toIntOrNull(16) ?: return null
            b[i * 2] = v shr 8
            b[i * 2 + 1] = v and 0xFF
        }
        return b
    }

    /**
     * Seřaď payload typy řádku `m=video` podle preference H.264 profilů (main, pak baseline)
     * a nastav šířku pásma `b=AS`.
     */
    fun preferH264(sdp: String, bitrateKbps: Int = BITRATE_KBPS): String {
        // The detected line ending is reused when joining, so the SDP keeps its original format.
        val crlf = sdp.contains("\r\n")
        val nl = if (crlf) "\r\n" else "\n"
        val lines = sdp.split(nl).toMutableList()

        val vi = lines.indexOfFirst { it.startsWith("m=video") }
        if (vi < 0) return sdp

        val parts = lines[vi].split(" ")
        if (parts.size <= 3) return sdp
        val head = parts.take(3)
        // The sort is stable, so payload types with equal rank keep their original order.
        val codes = parts.drop(3).sortedBy { rank(lines, it) }
        lines[vi] = (head + codes).joinToString(" ")

        // `b=` patří za řádky `i=` a `c=` sekce videa.
        var at = vi + 1
        // Only the first "b=" line after the video section's i=/c= lines is replaced. Otherwise
        // one is inserted there.
        while (at < lines.size && (lines[at].startsWith("i=") || lines[at].startsWith("c="))) at++
        if (at < lines.size && lines[at].startsWith("b=")) lines[at] = "b=AS:$bitrateKbps"
        else lines.add(at, "b=AS:$bitrateKbps")

        return lines.joinToString(nl)
    }

    private fun rank(lines: List<String>, pt: String): Int {
        // The trailing space keeps "96" from matching "a=rtpmap:960".
        val map = lines.firstOrNull { it.startsWith("a=rtpmap:$pt ") } ?: return 9
        if (!map.contains("H264", ignoreCase = true)) return 5
        val fmtp = lines.firstOrNull { it.startsWith("a=fmtp:$pt ") }.orEmpty().lowercase()
        return when {
            fmtp.contains("profile-level-id=4d") -> 0 // main
            fmtp.contains("profile-level-id=42e") -> 1 // constrained baseline
            fmtp.contains("profile-level-id=420") -> 2 // baseline
            else -> 3
        }
    }

    const val BITRATE_KBPS = 3000
}
