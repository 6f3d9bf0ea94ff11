package cz.cyranix.core

/**
 * Stažení aktuálního seznamu her ze serveru, s rozhodnutím co dál.
 *
 * U serveru je levný dotaz na číslo verze; seznam sám se stahuje, jen když je verze na
 * serveru novější než ta současná.
 *
 * Žádné sítě tady: stahovač se dodá zvenku.
 */
object GameListFetch {
    const val PATH_VERSION = "/v1/hry/verze"
    const val PATH_LIST = "/v1/hry/profily"

    enum class Outcome { UPDATED, CURRENT, FAILED }

    /** text a catalog jsou vyplněné jen u UPDATED */
    class Result(val outcome: Outcome, val text: String?, val catalog: GameCatalog?, val detail: String)

    /**
     * get(url, maxBytes) přečte tělo odpovědi, ale nejvýš tolik bajtů, nebo vrátí null,
     * když to nejde.
     */
    fun run(current: Int, appVersion: Int, get: (String, Int) -> String?): Result {
        return try {
            // konfigurace s adresou serveru
            val cfg = ReportUpload.config(get("https://config.example/hlaseni.json", 4_096))
            // A missing config or an unreadable version leaves remote null, which fails below
            // before the large list is fetched.
            val remote = cfg?.let { get("${it.url}$PATH_VERSION", 100)?.let(GameListJson::versionOf) }
            when {
                cfg == null -> fail("server nenastaveny")
                remote == null -> fail("verze nezjistena")
                remote <= current -> Result(Outcome.CURRENT, null, null, "aktualni $current")
                else -> {
                    // Only reached when the server version is newer; the list body is capped at
                    // 2,000,000 bytes.
                    val text = get("${cfg.url}$PATH_LIST", GameListJson.MAX_SIZE)
                    val r = text?.let { GameListJson.parse(it, appVersion) }
                    if (text == null || r?.catalog == null) fail("seznam neplatny: ${r?.problem ?: "stazeni"}")
                    else if (r.catalog.version <= current) Result(Outcome.CURRENT, null, null, "aktualni $current")
                    else Result(Outcome.UPDATED, text, r.catalog,
                        "novy ${r.catalog.version} (${r.catalog.games.size} her)")
                }
            }
        } catch (t: Throwable) {   // chyba stahování i parseru se vrátí jako FAILED
            fail("chyba ${t.javaClass.simpleName}")
        }
    }

    private fun fail(detail: String) = Result(Outcome.FAILED, null, null, detail)
}
