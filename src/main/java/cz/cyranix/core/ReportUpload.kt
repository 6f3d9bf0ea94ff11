package cz.cyranix.core

import kotlin.math.ceil

/**
 * Rozhodnutí o odeslání hlášení: konfigurace, odpověď serveru, kód a výběr snímků do balíčku.
 */
object ReportUpload {

    /** Odkud se čte konfigurace odesílání. */
    const val CONFIG_URL = "https://upload-config.example/hlaseni.json"

    /** Verze konfigurace, které rozumíme. */
    const val FORMAT = 1

    /** Strop v MB, není-li v konfiguraci... */
    const val DEFAULT_MB = 45

    /** ...a nejvyšší strop v MB, který z konfigurace přijmeme. */
    const val MAX_MB = 200

    /** Cesta, verze a druh na adrese a v hlavičce. */
    const val PATH = "/v1/nahrat"
    const val HEADER_VERSION = "X-CyraNix-Verze"
    const val HEADER_KIND = "X-CyraNix-Druh"

    const val KIND_REPORT = "hlaseni"
    const val KIND_SNAPS = "snimky"
    const val KIND_LINES = "repliky"

    /** Platnost kódu ve dnech, nepošle-li ji server. */
    const val DEFAULT_DAYS = 30

    /** Nejdelší odpověď serveru, kterou čteme. */
    const val MAX_ANSWER = 4096

    /** Jména v balíčku. */
    const val ZIP_REPORT = "hlaseni.txt"
    const val ZIP_INFO = "info.json"
    const val ZIP_SNAPS = "snimky/"
    const val ZIP_LINES = "repliky.tsv"

    /** Šířka a kvalita zmenšených snímků. */
    const val SHRINK_W = 960
    const val SHRINK_QUALITY = 70

    /** Rezerva pro celý balíček a režie na jeden záznam v něm. */
    const val MARGIN = 256 * 1024L
    const val ENTRY_OVERHEAD = 160L

    /** Jak musí vypadat adresa serveru, než ji přijmeme. */
    private val HOST = Regex("""https://[A-Za-z0-9.-]+(:[0-9]{1,5})?(/[A-Za-z0-9._~/-]*)?""")

    /* Chybové klíče. */
    const val E_NET = "snd_e_net"
    const val E_BAD = "snd_e_bad"
    const val E_BIG = "snd_e_big"
    const val E_BUSY = "snd_e_busy"
    const val E_LIMIT = "snd_e_limit"
    const val E_FAIL = "snd_e_fail"
    const val E_PACK = "snd_e_pack"
    const val E_OFF = "snd_off"

    /** Tvar kódu, který vrací server. */
    private val CODE = Regex("[A-Z0-9]{6,16}")

    /**
     * Přečte konfiguraci; cokoli, co nevypadá správně, vrátí null.
     */
    fun config(text: String?): Config? {
        // Oversized text is rejected before any parsing.
        if (text == null || text.isBlank() || text.length > 4096) return null
        val o = MiniJson.obj(text) ?: return null
        if ((o["format"] as? Number)?.toLong() != FORMAT.toLong()) return null
        // Trailing slashes are removed so that appending PATH never yields a double slash.
        val url = (o["url"] as? String)?.trim()?.trimEnd('/') ?: return null
        if (url.isEmpty() || url.length > 200 || !HOST.matches(url)) return null
        // A missing or out-of-range maxMB falls back to DEFAULT_MB instead of rejecting the
        // config.
        val mb = (o["maxMB"] as? Number)?.toDouble()
            ?.takeIf { it >= 1.0 && it <= MAX_MB } ?: DEFAULT_MB.toDouble()
        // Megabytes are decimal: 45 gives 45,000,000 bytes, and fractions such as 1.5 are kept.
        return Config(url, (mb * 1_000_000).toLong())
    }

    /** Převede stav a tělo odpovědi serveru na výsledek. */
    fun answer(status: Int, body: String?): Answer {
        return when (status) {
            200, 201 -> {
                // A body longer than MAX_ANSWER is not parsed, so even a 200 ends as E_FAIL.
                val o = body?.takeIf { it.length <= MAX_ANSWER }?.let(MiniJson::obj)
                val code = (o?.get("kod") as? String)?.let(::normalize)
                // A missing value, or one outside 1..3650, falls back to DEFAULT_DAYS.
                val days = (o?.get("platnost_dni") as? Number)?.toInt()?.takeIf { it in 1..3650 } ?: DEFAULT_DAYS
                if (code != null) Answer(code, days, null) else Answer(null, 0, E_FAIL)
            }
            400 -> Answer(null, 0, E_BAD)
            413 -> Answer(null, 0, E_BIG)
            429 -> Answer(null, 0, E_BUSY)
            503 -> Answer(null, 0, E_LIMIT)
            else -> Answer(null, 0, E_FAIL)
        }
    }

    fun error(key: String) = Answer(null, 0, key)

    /**
     * Velká písmena bez pomlček a mezer; neplatný kód vrátí null.
     */
    fun normalize(code: String): String? {
        // E.g. "ab-cd 12" becomes "ABCD12", which matches the 6..16 pattern.
        val u = code.uppercase().filter { it != '-' && it != ' ' }
        return if (CODE.matches(u)) u else null
    }

    /** Kód rozdělený pomlčkou napůl, neplatný beze změny. */
    fun display(code: String): String {
        val u = normalize(code) ?: return code
        // Odd lengths put the extra character first: "ABCDEFG" shows as "ABCD-EFG".
        val head = (u.length + 1) / 2
        return u.substring(0, head) + "-" + u.substring(head)
    }

    /**
     * Vybere každý step-tý snímek s nejmenším krokem, při kterém se balíček vejde do limitu.
     * Nevejde-li se ani jeden, je krok větší než počet snímků a výběr prázdný.
     */
    fun plan(sizes: List<Long>, fixed: Long, limit: Long, ratio: Double?): SnapPlan {
        val shrink = ratio != null
        // A null ratio means no shrinking and a factor of 1; other ratios are clamped to 0.01..1.
        val r = (ratio ?: 1.0).coerceIn(0.01, 1.0)
        val room = limit - MARGIN - fixed
        // An empty list counts as taking all snapshots (step 1), with bytes equal to fixed.
        if (sizes.isEmpty()) return SnapPlan(shrink, 1, emptyList(), fixed)
        // There is no room even without snapshots, so step is size + 1, the same signal as when no
        // step fits.
        if (room <= 0) return SnapPlan(shrink, sizes.size + 1, emptyList(), fixed)
        // Steps are tried from 1 upward, so the first fit keeps the most snapshots. A step equal
        // to the list size keeps only index 0.
        for (step in 1..sizes.size) {
            // The indices are 0, step, 2·step and so on; e.g. five snapshots at step 2 pick 0, 2
            // and 4.
            val picked = sizes.indices.step(step).toList()
            val withImages = fixed + picked.sumOf { cost(sizes, r, it) }
            if (withImages <= limit - MARGIN) return SnapPlan(shrink, step, picked, withImages)
        }
        return SnapPlan(shrink, sizes.size + 1, emptyList(), fixed)
    }

    /**
     * Odhad poměru zmenšení z velikostí před a po, s rezervou 15 %.
     */
    fun ratio(original: List<Long>, shrunk: List<Long>): Double? {
        val was = original.sum()
        val now = shrunk.sum()
        if (original.isEmpty() || was <= 0 || now <= 0) return null
        // Example: 1000 bytes shrunk to 400 gives 0.4 × 1.15 = 0.46.
        return (now.toDouble() / was * 1.15).coerceIn(0.01, 1.0)
    }

    /** Vejde se další záznam do limitu s rezervou 64 KiB? */
    fun fits(written: Long, next: Long, limit: Long) =
        written + next + ENTRY_OVERHEAD <= limit - 64 * 1024

    /**
     * Sestaví jednoduchý JSON objekt z dvojic; nekonečna a NaN zapíše jako null.
     */
    fun infoJson(fields: List<Pair<String, Any?>>): String =
        fields.joinToString(",\n  ", "{\n  ", "\n}\n") { (k, v) ->
            val value = when (v) {
                null -> "null"
                is Boolean -> v.toString()
                is Int, is Long -> v.toString()
                is Number -> v.toDouble().let { d ->
                    if (d.isInfinite() || d.isNaN()) "null" else d.toString()
                }
                else -> TvSender.json(v.toString())
            }
            "${TvSender.json(k)}: $value"
        }

    /**
     * Dávky se snímky kromě právě nahrávané, s nejvyšším číslem první.
     */
    fun offered(list: List<SnapBatches.Info>, recording: String?): List<SnapBatches.Info> =
        list.filter { it.snaps > 0 && it.name != recording }.sortedByDescending { it.n }

    /**
     * Example: a 1000-byte snapshot at ratio 0.5 costs 500 + 160 = 660 bytes.
     */
    private fun cost(sizes: List<Long>, r: Double, i: Int) =
        ceil(sizes[i] * r).toLong() + ENTRY_OVERHEAD

    /** Adresa serveru a největší povolená velikost balíčku. */
    data class Config(val url: String, val maxBytes: Long) {
        val uploadUrl get() = url + PATH
    }

    /** Výsledek odeslání: kód s platností, nebo chybový klíč. */
    data class Answer(val code: String?, val days: Int, val error: String?) {
        /**
         * Success depends only on the code; days is 0 whenever code is null.
         */
        val ok get() = code != null
    }

    /**
     * Výběr snímků do balíčku.
     */
    data class SnapPlan(

        /** Zda se snímky zmenšují. */
        val shrink: Boolean,

        /** Bere se každý step-tý snímek; 1 znamená všechny. */
        val step: Int,

        /** Indexy vybraných snímků. */
        val picked: List<Int>,

        /** Odhadovaná velikost balíčku i se snímky. */
        val bytes: Long
    ) {
        val all get() = step == 1
    }
}
