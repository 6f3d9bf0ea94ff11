package cz.cyranix.core

/**
 * Kroky instalačního průvodce a identifikátory jejich videoklipů.
 *
 * Pro každý krok se identifikátory zkoušejí v kaskádě od nejkonkrétnějšího
 * (`krok-<krok>-<tv>-<konzole>`) po nejobecnější (`krok-<krok>`).
 * Manifest `kroky.json` s `format: 1` udává dostupné klipy a jejich délky;
 * cokoli jiného se čte jako „nic“.
 */
object VideoSteps {
    val STEPS = listOf("jazyky", "zarizeni", "konzole", "preklad", "zobrazeni", "pripojeni", "hotovo")

    /** Manifest s dostupnými klipy. */
    const val LIST_URL = "https://cdn.example/videa/kroky.json"

    /** Platný identifikátor klipu: `krok-` a nejvýš čtyři segmenty malými písmeny. */
    val ID = """^krok-[a-z]+(-[a-z]+){0,3}$""".toRegex()
    private val CONSOLE_STEPS = setOf("konzole", "pripojeni", "hotovo")

    /** Kaskáda identifikátorů pro krok podle jeho pořadí; mimo rozsah prázdná. */
    fun candidates(step: Int, tv: String, console: String, sub: String? = null): List<String> {
        val key = STEPS.getOrNull(step) ?: return emptyList()
        return candidates(key, tv, console, sub)
    }

    fun candidates(step: String, tv: String, console: String, sub: String? = null): List<String> {
        // A sub that is not purely lowercase letters is ignored rather than rejected. Its chain
        // comes first. With sub "cz" the order is krok-preklad-cz-lg-ps … krok-preklad-cz, then
        // krok-preklad-lg-ps … krok-preklad.
        val specific = if (sub != null && Regex("""^[a-z]+$""").matches(sub)) chain(tv, console, "krok-$step-$sub") else emptyList()
        // U kroků týkajících se konzole se pro Xbox berou jen klipy končící na -xbox.
        var list = (specific + chain(tv, console, "krok-$step")).distinct()
        // Example: step "konzole", tv "lg", console "xbox" leaves krok-konzole-lg-xbox and
        // krok-konzole-xbox, while the bare krok-konzole is dropped.
        if (console == "xbox" && step in CONSOLE_STEPS) list = list.filter { it.endsWith("-xbox") }
        return list
    }

    /**
     * První identifikátor z kaskády, který je v manifestu — jinak null.
     *
     * @param available dostupný id → délka
     */
    fun pick(step: Int, tv: String, console: String, available: Map<String, String>, sub: String? = null): String? =
        candidates(step, tv, console, sub).firstOrNull { it in available }

    /** Identifikátory ze seznamu `jen_cs` v manifestu. */
    fun parseCsOnly(json: String?): Set<String> {
        if (json == null || json.length > 64 * 1024) return emptySet()
        val list = Regex(""""jen_cs"\s*:\s*\[([^\]]*)\]""").find(json)?.groupValues?.get(1) ?: return emptySet()
        return Regex(""""([^"]{1,60})"""").findAll(list).map { it.groupValues[1] }.filter { ID.matches(it) }.toSet()
    }

    /** id → délka klipu z objektu `klipy`; jen pro manifest s `format: 1`. */
    fun parse(json: String?): Map<String, String> {
        if (json == null || json.length > 64 * 1024) return emptyMap()
        // The \b rejects values such as "format": 10.
        if (!Regex(""""format"\s*:\s*1\b""").containsMatchIn(json)) return emptyMap()
        val start = json.indexOf("\"klipy\"").takeIf { it >= 0 } ?: return emptyMap()
        val open = json.indexOf('{', start).takeIf { it >= 0 } ?: return emptyMap()
        // Only the first '}' closes klipy, so a nested object ends it early.
        val close = json.indexOf('}', open).takeIf { it > open } ?: return emptyMap()
        val out = LinkedHashMap<String, String>()
        val timecode = Regex("""^\d{1,2}:\d{2}$""")
        // Chybějící délka se zobrazí jako zástupný text.
        Regex(""""([^"]{1,60})"\s*:\s*"([^"]{0,10})"""").findAll(json.substring(open + 1, close))
            .forEach { m ->
                val id = m.groupValues[1]
                val dur = m.groupValues[2]
                // A malformed duration drops the whole entry. A repeated id keeps its first
                // position but takes the last duration.
                if (ID.matches(id) && (dur.isEmpty() || timecode.matches(dur))) out[id] = dur.ifEmpty { "–:––" }
            }
        return out
    }

    private fun chain(tv: String, console: String, base: String) =
        listOf("$base-$tv-$console", "$base-$tv", "$base-$console", base)
}
