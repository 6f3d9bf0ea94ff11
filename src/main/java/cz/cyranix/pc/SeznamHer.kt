package cz.cyranix.pc

import cz.cyranix.core.GameListFetch
import cz.cyranix.core.GameListJson
import cz.cyranix.core.GameProfiles
import java.io.File
import java.net.HttpURLConnection
import java.net.URI

/**
 * Katalog her při startu: nejdřív seznam uložený ve složce nástrojů, pak novější ze serveru.
 * Server se hledá jen přes nastavení `cyranix.hry.url` (adresa konfigurace serveru); bez něj se nic
 * nestahuje a platí uložený, případně vestavěný seznam.
 */
object SeznamHer {
    private val soubor = File(Nastroje.slozka, "hry.json")

    /** Pevná adresa konfigurace v [GameListFetch]; nahrazuje ji nastavení `cyranix.hry.url`. */
    private const val KONFIGURACE = "https://config.example/"

    fun priprav(log: (String) -> Unit = {}) {
        val ulozeny = runCatching { soubor.readText(Charsets.UTF_8) }.getOrNull()
            ?.let { GameListJson.parse(it, GameProfiles.MIN_APP).catalog }
        if (ulozeny != null) {
            GameProfiles.use(ulozeny)
            log("Seznam her: uložený ${ulozeny.version} (${ulozeny.games.size} her)")
        }
        val r = GameListFetch.run(ulozeny?.version ?: 0, GameProfiles.MIN_APP, ::stahni)
        if (r.outcome == GameListFetch.Outcome.UPDATED && r.catalog != null && r.text != null) {
            GameProfiles.use(r.catalog)
            // A failed write only loses the cache; the new list is used for this run anyway.
            runCatching { soubor.parentFile?.mkdirs(); soubor.writeText(r.text, Charsets.UTF_8) }
        }
        log("Seznam her: ${r.detail}")
    }

    /** Tělo odpovědi 200, nejvýš [max] bajtů; jinak null. */
    private fun stahni(url: String, max: Int): String? {
        val adresa = if (url.startsWith(KONFIGURACE)) System.getProperty("cyranix.hry.url") ?: return null else url
        return runCatching {
            val c = URI(adresa).toURL().openConnection() as HttpURLConnection
            try {
                c.connectTimeout = 3000; c.readTimeout = 5000
                c.setRequestProperty("User-Agent", "CyraNix")
                if (c.responseCode != 200) null
                else c.inputStream.use { String(it.readNBytes(max), Charsets.UTF_8) }
            } finally {
                c.disconnect()
            }
        }.getOrNull()
    }
}
