package cz.cyranix.core

/**
 * Protokol DeepL API v2 bez IO: klíč, adresy, hlavička, tělo požadavku a čtení odpovědí.
 * Spojení samo dělá platforma (na PC `DeeplPc`).
 *
 * Jména a pojmy ze slovníku se posílají v `<x>…</x>` s `ignore_tags`, takže je DeepL nepřekládá
 * a z odpovědi stačí značky odstranit.
 */
object Deepl {

    /** Základ adres pro zástupný server; bez něj podle druhu klíče. */
    const val URL_PROPERTY = "cyranix.deepl.url"

    /** Klíč zdarma (končí `:fx`) jde na api-free, placený na api. */
    enum class KeyKind { FREE, PRO }

    /** Proč volání neprošlo. */
    enum class Problem { BAD_KEY, QUOTA, RATE, SERVER, NETWORK, BAD_REPLY }

    /** Jak dopadla odpověď DeepL vůči offline překladu: nahradila ho, přišla pozdě, byla stejná, nebo text mezitím zmizel. */
    enum class Swap { YES, LATE, SAME, STALE }

    /** Využití znaků z `/v2/usage`. */
    data class Usage(val count: Long, val limit: Long) {
        val left: Long get() = (limit - count).coerceAtLeast(0)
    }

    // Tvar klíče jako v Redact: UUID, volitelně s :fx, nebo delší klíč s :fx.
    private val KEY = Regex("""[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}(:fx)?|[A-Za-z0-9-]{16,}:fx""")

    /** Vložený text bez mezer, neviditelných znaků a uvozovek. */
    fun cleanKey(pasted: String): String = pasted.replace(Regex("""[\s\p{C}\p{Z}"'“”„]"""), "")

    /** Druh klíče, null když text klíčem není. */
    fun keyKind(key: String): KeyKind? = when {
        !KEY.matches(key) -> null
        key.endsWith(":fx") -> KeyKind.FREE
        else -> KeyKind.PRO
    }

    fun authHeader(key: String) = "DeepL-Auth-Key $key"

    /** Klíč pro zobrazení: první a poslední čtyři znaky. */
    fun masked(key: String): String = if (key.length <= 8) "…" else key.take(4) + "…" + key.takeLast(4)

    private fun base(key: String): String =
        System.getProperty(URL_PROPERTY)?.takeIf { it.isNotBlank() }?.trimEnd('/')
            ?: if (keyKind(key) == KeyKind.FREE) "https://api-free.deepl.com" else "https://api.deepl.com"

    fun usageUrl(key: String) = base(key) + "/v2/usage"

    fun translateUrl(key: String) = base(key) + "/v2/translate"

    /** Cílové jazyky, které DeepL umí; angličtina cílem není. */
    private val TARGETS = setOf(
        Lang.CS, Lang.SK, Lang.PL, Lang.DE, Lang.HU, Lang.UK, Lang.ES, Lang.FR, Lang.IT, Lang.RO,
        Lang.SL, Lang.BG, Lang.LT, Lang.LV, Lang.ET, Lang.EL, Lang.TR, Lang.NL, Lang.SV, Lang.DA,
        Lang.NB, Lang.FI, Lang.ID,
    )

    /** Kód cílového jazyka pro DeepL, null když ho DeepL nenabízí. */
    fun target(lang: Lang): String? = if (lang in TARGETS) lang.code.uppercase() else null

    private val TOKEN = Regex("""\[(\d{1,2})]""")

    /**
     * Text k odeslání. S připraveným řádkem ze slovníku se jeho tokeny `[n]` nahradí
     * hodnotou v `<x>`, aby ji DeepL nechal být; jinak jde text, jak je.
     */
    fun source(text: String, prepared: OfflinePrep.Prepared?): String {
        if (prepared == null || prepared.names.isEmpty()) return xml(text)
        val t = prepared.protectedText
        val sb = StringBuilder()
        var at = 0
        for (m in TOKEN.findAll(t)) {
            val name = prepared.names.getOrNull(m.groupValues[1].toInt() - 1) ?: continue
            sb.append(xml(t.substring(at, m.range.first))).append("<x>").append(xml(name)).append("</x>")
            at = m.range.last + 1
        }
        return sb.append(xml(t.substring(at))).toString()
    }

    private fun xml(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private fun unxml(s: String) = s.replace(Regex("</?x>"), "")
        .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&")

    /** Tělo POST na `/v2/translate`. */
    fun requestJson(sources: List<String>, target: String): String =
        "{\"text\":[" + sources.joinToString(",") { TvSender.json(it) } + "],\"target_lang\":" + TvSender.json(target) +
            ",\"tag_handling\":\"xml\",\"ignore_tags\":[\"x\"]}"

    /** Null pro úspěch (2xx), jinak druh potíže. */
    fun problemFor(status: Int): Problem? = when (status) {
        in 200..299 -> null
        401, 403 -> Problem.BAD_KEY
        456 -> Problem.QUOTA
        429 -> Problem.RATE
        in 500..599 -> Problem.SERVER
        else -> Problem.BAD_REPLY
    }

    /** Využití z odpovědi `/v2/usage`, null když v ní chybí. */
    fun parseUsage(body: String): Usage? {
        val m = MiniJson.obj(body) ?: return null
        val count = m["character_count"] as? Long ?: return null
        val limit = m["character_limit"] as? Long ?: return null
        return Usage(count, limit)
    }

    /** Překlady z odpovědi `/v2/translate`; null, když jich není právě [n]. */
    fun parseTranslations(body: String, n: Int): List<String>? {
        val list = MiniJson.obj(body)?.get("translations") as? List<*> ?: return null
        val texts = list.map { ((it as? Map<*, *>)?.get("text") as? String)?.let(::unxml) ?: return null }
        return texts.takeIf { it.size == n }
    }
}
