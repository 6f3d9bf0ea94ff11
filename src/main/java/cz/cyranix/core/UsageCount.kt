package cz.cyranix.core

/**
 * Volitelná anonymní evidence používání — **síťový kontrakt jádra**: výroba identifikátoru instalace,
 * sestavení těla pingu a rozhodnutí, kdy ho poslat. Odesílá se jen tohle:
 *   • `id` — náhodný identifikátor instalace ([newId]);
 *   • `v` — verze aplikace (`versionCode`), `typ` — tvar zařízení (tv / telefon / pc / mac),
 *     `predplatne` — přepínač předplatného;
 *   • volitelně `tv` (cíl TV), `dl` (DeepL aktivní), `jaz` (jazyk), `hra`, `krok` (krok průvodce),
 *     `fr`, `adv`, `akt` = „o" při otevření aplikace;
 *   • `nast` — jen JMÉNA nastavení, ne hodnoty (viz [settingKeys]).
 */
object UsageCount {

    const val PATH = "/v1/ping"
    const val INTERVAL_MS = 600_000L  // 10 minut
    const val TIMEOUT_MS = 4_000
    const val ID_LENGTH = 24
    const val TYPE_TV = "tv"
    const val TYPE_PHONE = "telefon"
    const val TYPE_PC = "pc"
    const val TYPE_MAC = "mac"
    val TYPES = setOf(TYPE_TV, TYPE_PHONE, TYPE_PC, TYPE_MAC)
    const val TARGET_ATV = "atv"
    const val TARGET_LG = "lg"
    const val TARGET_SAMSUNG = "samsung"
    val TV_TARGETS = setOf(TARGET_ATV, TARGET_LG, TARGET_SAMSUNG)
    const val WIZARD_STEP_MAX = 9   // kroky průvodce 0..9
    /**
     * 6 × 60 × 60 × 1000 = 21 600 000 ms.
     */
    const val OPEN_INTERVAL_MS = 6L * 60 * 60 * 1000  // 6 hodin mezi hlášeními „otevření"
    const val SETTINGS_MAX = 40
    /**
     * Up to 24 lowercase letters, digits or underscores. settingKeys silently drops names that
     * don't match, while body throws on them.
     */
    private val SETTING_KEY = Regex("[a-z0-9_]{1,24}")
    /** Uložené klíče, které nejsou uživatelským nastavením, a proto se v `nast` neposílají. */
    private val NOT_SETTINGS = setOf(
        "first_run", "seen_version", "stats", "gloss_sig", "hry_kontrola",
        "wizard_max_step", "klic", "unlocked",
        "ps5_host", "ps5_hosts", "ps5_ip", "ps5_login_pin",
        "psn_id", "psn_name", "phone_accounts",
        "game_guess", "game_guess_no",
        "repliky_dotaz", "repliky_odeslano", "repliky_server",
        "layout", "test_channel", "glossary", "tv_seen", "upd_ohlaseno",
    )
    /** Předpony klíčů, které se jako nastavení neposílají. */
    private val NOT_SETTINGS_PREFIX = listOf("ps5", "psn", "lg_", "deepl_k", "xbox_", "ui_jednou", "obj_volba", "game_menu_volba")
    // 62 znaků (base62)
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    /**
     * Accepts 16 to 32 characters, so stored ids of a length other than ID_LENGTH still pass.
     */
    private val ID = Regex("[A-Za-z0-9]{16,32}")
    private val LANG_CODE = Regex("[a-z]{2}")

    /** Nový identifikátor instalace. [random] vrátí **nezáporné celé číslo pod zadanou mezí**. */
    fun newId(random: (Int) -> Int): String =
        buildString { repeat(ID_LENGTH) { append(ALPHABET[random(ALPHABET.length)]) } }

    /** Je řetězec platný identifikátor (`[A-Za-z0-9]{16,32}`)? */
    fun validId(id: String?): Boolean = id != null && ID.matches(id)

    /** Plná URL pingu na [server] (odstřihnuté koncové lomítko). */
    fun url(server: String): String = server.trimEnd('/') + PATH

    /**
     * Tělo pingu jako JSON. Neplatné vstupy vyhodí [IllegalArgumentException]; volitelné položky
     * se přidají jen tehdy, když nejsou `null`.
     */
    fun body(
        id: String,
        versionCode: Int,
        type: String,
        subscription: Boolean = false,
        tvTarget: String? = null,
        deeplActive: Boolean? = null,
        lang: String? = null,
        hasGame: Boolean? = null,
        wizardStep: Int? = null,
        fastRead: Boolean? = null,
        advanced: Boolean? = null,
        open: Boolean = false,
        settings: List<String>? = null,
    ): String {
        // The body is built by plain concatenation with no escaping, so these checks are what keep
        // it valid JSON: every string field can only hold letters, digits or underscores.
        require(validId(id)) { "id" }            // nikdy neposílat rozbitý identifikátor
        require(type in TYPES) { "typ" }
        require(versionCode >= 0) { "v" }       // záporná verze aplikace neexistuje
        tvTarget?.let { require(it in TV_TARGETS) { "tv" } }
        lang?.let { require(LANG_CODE.matches(it)) { "jaz" } }   // jazyk = kód (2 malá písmena)
        // The range is inclusive, so steps 0 through 9 pass and 10 throws.
        wizardStep?.let { require(it in 0..WIZARD_STEP_MAX) { "krok" } }
        settings?.let {
            // Pass the output of settingKeys, which already caps the list at SETTINGS_MAX. A
            // longer list, or any key outside SETTING_KEY, throws here instead of being cut.
            require(it.size <= SETTINGS_MAX && it.all(SETTING_KEY::matches)) { "nast" }
        }
        return buildString {
            // Field order is fixed: id, v, typ and predplatne, then the optional fields in
            // parameter order.
            append("{\"id\":\"").append(id).append("\",\"v\":").append(versionCode)
            append(",\"typ\":\"").append(type).append("\",\"predplatne\":").append(subscription)
            tvTarget?.let { append(",\"tv\":\"").append(it).append('"') }
            deeplActive?.let { append(",\"dl\":").append(it) }
            lang?.let { append(",\"jaz\":\"").append(it).append('"') }
            hasGame?.let { append(",\"hra\":").append(it) }
            wizardStep?.let { append(",\"krok\":").append(it) }
            fastRead?.let { append(",\"fr\":").append(it) }
            advanced?.let { append(",\"adv\":").append(it) }
            // When open is false the key is left out entirely rather than sent as false.
            if (open) append(",\"akt\":\"o\"")
            settings?.let {
                // Keys are quoted as they are, and the SETTING_KEY check above means they hold no
                // quote or backslash.
                append(",\"nast\":[").append(it.joinToString(",") { k -> "\"$k\"" }).append(']')
            }
            append('}')
        }
    }

    /**
     * Jména uložených nastavení k odeslání: bez části za `@`, jen platné klíče mimo [NOT_SETTINGS]
     * a [NOT_SETTINGS_PREFIX], bez duplicit, seřazená a nejvýš [SETTINGS_MAX].
     */
    fun settingKeys(saved: Collection<String>): List<String> =
        saved.asSequence().map { it.substringBefore('@') }   // klíč@zdroj → jen název klíče
            .filter { SETTING_KEY.matches(it) && it !in NOT_SETTINGS && NOT_SETTINGS_PREFIX.none { p -> it.startsWith(p) } }
            .distinct().sorted().take(SETTINGS_MAX).toList()

    /** Je čas znovu nahlásit otevření? (Také při chybějícím záznamu nebo posunu hodin zpět.) */
    fun openDue(last: Long, now: Long): Boolean = last <= 0L || now < last || now - last >= OPEN_INTERVAL_MS

    /** Je čas na další pokus o ping? (Také při chybějícím záznamu nebo posunu hodin zpět.) */
    fun due(lastTry: Long, now: Long): Boolean = lastTry <= 0L || now < lastTry || now - lastTry >= INTERVAL_MS
}
