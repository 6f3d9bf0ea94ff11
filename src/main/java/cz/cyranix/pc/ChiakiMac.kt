package cz.cyranix.pc

import java.io.File
import kotlin.text.Charsets

/**
 * Práce s chiaki-ng na Macu: hledání aplikace, výběr balíčku a konzole
 * a profily uložené v jeho předvolbách.
 */
object ChiakiMac {

    /** Spustitelný soubor chiaki-ng z první nalezené instalace. */
    fun exe(): File? =
        listOf(
            File(Chiaki.slozka, "chiaki-ng.app"),
            File("/Applications/chiaki-ng.app"),
            File(System.getProperty("user.home"), "Applications/chiaki-ng.app"),
        ).map { File(it, "Contents/MacOS/chiaki") }.firstOrNull { it.isFile }

    /** Byl tohle balíček chiaki-ng pro tu právě běžící apple-strojovinu? */
    fun jeBalicek(adresa: String): Boolean {
        val jmeno = adresa.substringAfterLast('/').lowercase()
        if (!jmeno.endsWith(".dmg") || "mac" !in jmeno) return false
        val arm = "arm64" in jmeno || "aarch64" in jmeno
        // Any .dmg that names neither arm64 nor aarch64 counts as the non-ARM build, so it matches
        // only when os.arch lacks aarch64.
        return arm == System.getProperty("os.arch").contains("aarch64")
    }

    /** Poslední vydání pro tuhle strojovinu — jen pro aarch64. */
    fun adresa(repo: String): String? =
        if (System.getProperty("os.arch").contains("aarch64"))
            "https://github.com/$repo/releases/latest/download/chiaki-ng-macos_arm64-Release.dmg"
        else null

    /** Konzole uložené v předvolbách. Bez registračního klíče nejdou probudit. */
    fun konzole(profil: String?): List<Chiaki.Konzole> {
        val hodnoty = MacPredvolby.nacti(MacPredvolby.domena(profil))
        return indexy(hodnoty).mapNotNull { i ->
            val jmeno = (hodnoty["$REGISTROVANE.$i.server_nickname"] as? String)
                ?.trim()?.takeIf(String::isNotEmpty) ?: return@mapNotNull null
            // ISO-8859-1 maps each byte to exactly one char, so the key bytes pass through
            // unchanged.
            val klic = bajty(hodnoty["$REGISTROVANE.$i.rp_regist_key"])?.toString(Charsets.ISO_8859_1)
            Chiaki.Konzole(jmeno, klic?.let { Chiaki.probuzeni(it) })
        }
    }

    fun uloz(k: Registrace.Konzole, profil: String?) {
        val dom = MacPredvolby.domena(profil)
        val hodnoty = MacPredvolby.nacti(dom)
        val indexy = indexy(hodnoty)
        // Jedna konzole dvakrát v seznamu je nesmysl: záznam se stejnou MAC
        // přepiš, neber další místo.
        val i = indexy.find { j ->
            bajty(hodnoty["$REGISTROVANE.$j.server_mac"])?.contentEquals(k.mac) == true
        } ?: ((indexy.maxOrNull() ?: 0) + 1)
        // A new console takes the highest index plus one, so indices 1 and 3 give 4, and no
        // entries give 1.
        val p = "$REGISTROVANE.$i."
        MacPredvolby.zapis(dom, p + "target", 1_000_100)
        for ((jmeno, hodnota) in k.ap) MacPredvolby.zapis(dom, p + jmeno, Chiaki.qtText(hodnota))
        MacPredvolby.zapis(dom, p + "server_nickname", Chiaki.qtText(k.jmeno))
        MacPredvolby.zapis(dom, p + "server_mac", k.mac)
        MacPredvolby.zapis(dom, p + "rp_regist_key", k.klicRegistrace)
        MacPredvolby.zapis(dom, p + "rp_key_type", k.typKlice)
        MacPredvolby.zapis(dom, p + "rp_key", k.klicRelace)
        MacPredvolby.zapis(dom, p + "console_pin", "")
        // size holds the highest index, not the count, so overwriting index 2 among 1 and 3 keeps
        // it at 3.
        MacPredvolby.zapis(dom, "$REGISTROVANE.size", maxOf(i, indexy.maxOrNull() ?: 0))
    }

    /**
     * Profil bez vlastních nastavení dostane nastavení z výchozího profilu
     * (kromě [nekopirovat] a klíčů psn*). Hlasitost se vždy nastaví na nulu.
     */
    fun pripravProfil(profil: String, nekopirovat: Set<String>) {
        val cil = MacPredvolby.domena(profil)
        // Copying runs only while the target has no settings keys, so a profile's own settings are
        // never overwritten.
        if (MacPredvolby.nacti(cil).keys.none { it.startsWith("settings.") }) {
            for ((jmeno, hodnota) in MacPredvolby.nacti(MacPredvolby.domena(null))) {
                if (!jmeno.startsWith("settings.")) continue
                val holy = jmeno.removePrefix("settings.")
                if (holy in nekopirovat || holy.startsWith("psn") || hodnota == null) continue
                // A value that fails to write is skipped, and the copying goes on.
                runCatching { MacPredvolby.zapis(cil, jmeno, hodnota) }
            }
            MacPredvolby.zapis(cil, "settings.window_type", "Selected Resolution")
        }
        MacPredvolby.zapis(cil, "settings.audio_volume", 0)
    }

    /** Profil, který má chiaki-ng nastavený jako aktuální. */
    fun aktualniProfil(): String? =
        MacPredvolby.nacti(MacPredvolby.domena(null))["settings.current_profile"] as? String

    /** Vrátí aktuální profil na [puvodni]; pro null záznam smaže. */
    fun obnovProfil(puvodni: String?) {
        val dom = MacPredvolby.domena(null)
        val hodnoty = MacPredvolby.nacti(dom)
        // With no default preferences at all, nothing is written.
        if (hodnoty.isEmpty()) return
        val ted = hodnoty["settings.current_profile"] as? String
        if (ted == puvodni) return
        if (puvodni == null) MacPredvolby.smaz(dom, "settings.current_profile")
        else MacPredvolby.zapis(dom, "settings.current_profile", puvodni)
    }

    private const val REGISTROVANE = "registered_hosts"

    private fun bajty(v: Any?): ByteArray? = v as? ByteArray

    /**
     * Indices come from keys like registered_hosts.2.server_mac, without duplicates and in
     * ascending order.
     */
    private fun indexy(hodnoty: Map<String, Any?>): List<Int> =
        hodnoty.keys.mapNotNull { klic ->
            Regex("""^$REGISTROVANE\.(\d+)\.""").find(klic)?.groupValues?.get(1)?.toIntOrNull()
        }.distinct().sorted()
}
