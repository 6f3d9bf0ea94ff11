/*
 * Keeps application settings in a Properties map that is loaded once at construction from a UTF-8
 * file and rewritten in full after every change. Each property reads its key through text or cislo
 * with a default, and several getters validate, clamp or round the stored value, so a damaged file
 * still gives usable settings. Older keys (ukazka, textyHry) supply defaults for zdroj and for the
 * three game-text switches, which GameScope.resolve combines. vzhled bundles the appearance
 * properties into one Vzhled.
 */
package cz.cyranix.pc

import cz.cyranix.core.GameScope
import cz.cyranix.core.TvSettings
import java.awt.Color
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.Properties
import kotlin.math.abs

/**
 * Nastavení aplikace uložené jako properties v nástrojové složce.
 * Každá změna se hned zapíše do souboru.
 */
class Nastaveni(
    private val soubor: File = File(Nastroje.slozka, "aplikace.properties")
) {
    /**
     * Shared by every getter and setter; it is only read from or written to disk in init and uloz.
     */
    private val properties = Properties()

    init {
        // If the file is missing or unreadable, the error is swallowed and properties stays empty,
        // so every getter returns its default.
        runCatching {
            soubor.inputStream().use {
                properties.load(InputStreamReader(it, Charsets.UTF_8))
            }
        }
    }

    /**
     * Writes the whole map each time; mkdirs creates the tool folder on the first save. Failures
     * are ignored, so the value changes in memory but is lost on restart.
     */
    private fun uloz() {
        runCatching {
            soubor.parentFile?.mkdirs()
            soubor.outputStream().use {
                properties.store(
                    OutputStreamWriter(it, Charsets.UTF_8), "CyraNix pro počítač"
                )
            }
        }
    }

    private fun text(k: String, d: String) = properties.getProperty(k) ?: d
    /**
     * Text that is not a number falls back to the default, e.g. a stored "abc" gives d.
     */
    private fun cislo(k: String, d: Int) = properties.getProperty(k)?.toIntOrNull() ?: d
    /**
     * Every setter ends here, so each assignment triggers a full file write. Values are stored
     * with toString, so Booleans become "true"/"false", which is exactly what the Boolean getters
     * compare against.
     */
    private fun nastav(k: String, v: Any) {
        properties.setProperty(k, v.toString())
        uloz()
    }

    var okno: String
        get() = text("okno", "chiaki")
        set(v) = nastav("okno", v)

    /** Zdroj: chiaki, okno nebo ukazka; bez uložené hodnoty rozhoduje starší klíč ukazka. */
    var zdroj: String
        get() = properties.getProperty("zdroj")
            ?: if (text("ukazka", "false") == "true") "ukazka" else "chiaki"
        set(v) = nastav("zdroj", v)

    /** Zpětně kompatibilní pohled na zdroj. */
    val ukazka: Boolean get() = zdroj == "ukazka"

    var konzole: String
        get() = text("konzole", "")
        set(v) = nastav("konzole", v)

    /** Neznámá uložená hodnota se nahradí výchozím použitím. */
    var pouziti: String
        get() = text("pouziti", VYCHOZI_POUZITI).takeIf { hodnota ->
            POUZITI.any { it.first == hodnota }
        } ?: VYCHOZI_POUZITI
        set(v) = nastav("pouziti", v)
    /**
     * True only when pouziti resolves to "ctecka", which includes an unknown or missing value on
     * macOS, where that is the default.
     */
    val ctecka: Boolean get() = pouziti == "ctecka"
    var konzoleCtecka: String
        get() = text("konzoleCtecka", "")
        set(v) = nastav("konzoleCtecka", v)
    var ucetCteckaId: String
        get() = text("ucetCteckaId", "")
        set(v) = nastav("ucetCteckaId", v)
    var ucetCteckaJmeno: String
        get() = text("ucetCteckaJmeno", "")
        set(v) = nastav("ucetCteckaJmeno", v)

    /**
     * The key combines both arguments, e.g. rezim "pc" and konzole "ps5" give
     * "parovaniUcet.pc.ps5". It returns an empty string when no account is stored.
     */
    fun ucetParovani(rezim: String, konzole: String) = text("parovaniUcet.$rezim.$konzole", "")

    fun ucetParovani(rezim: String, konzole: String, ucet: String) =
        nastav("parovaniUcet.$rezim.$konzole", ucet)

    var tvNazev: String
        get() = text("tvNazev", "")
        set(v) = nastav("tvNazev", v)

    /** Jazyk překladu. */
    var jazyk: String
        get() = text("jazyk", "cs")
        set(v) = nastav("jazyk", v)

    /** Výstup překladu: pc, tv nebo oboje. */
    var vystup: String
        get() = text("vystup", "pc")
        set(v) = nastav("vystup", v)

    /** Překlad přes DeepL. */
    var deepl: Boolean
        get() = text("deepl", "false") == "true"
        set(v) = nastav("deepl", v)

    var zaznamHry: Boolean
        get() = text("zaznamHry", "false") == "true"
        set(v) = nastav("zaznamHry", v)

    var nezhasinat: Boolean
        get() = text("nezhasinat", "false") == "true"
        set(v) = nastav("nezhasinat", v)

    var ucetId: String
        get() = text("ucetId", "")
        set(v) = nastav("ucetId", v)
    var ucetJmeno: String
        get() = text("ucetJmeno", "")
        set(v) = nastav("ucetJmeno", v)

    /** Vzhled pruhu. */
    var pismo: Int
        get() = cislo("pismo", 0).takeIf { it == 0 || it in PISMA } ?: 0
        set(v) = nastav("pismo", v)

    /** Uložená hodnota se zaokrouhlí na nejbližší povolenou průhlednost. */
    var pozadi: Int
        get() = cislo("pozadi", 90).let { volba -> POZADI.minByOrNull { abs(it - volba) } } ?: 90
        set(v) = nastav("pozadi", v)
    /**
     * Clamps the index so that BARVY[barva] in vzhled stays in bounds, e.g. a stored 7 with four
     * colours becomes 3 and -1 becomes 0.
     */
    var barva: Int
        get() = cislo("barva", 0).coerceIn(0, BARVY.size - 1)
        set(v) = nastav("barva", v)
    var tucne: Boolean
        get() = text("tucne", "true") == "true"
        set(v) = nastav("tucne", v)
    /**
     * An unknown stored name makes valueOf throw IllegalArgumentException, which is caught and
     * replaced by PRES.
     */
    var poloha: Poloha
        get() = runCatching { Poloha.valueOf(text("poloha", "PRES")) }.getOrDefault(Poloha.PRES)
        set(v) = nastav("poloha", v.name)
    /**
     * Keeps the value within 0..3, e.g. 9 becomes 3.
     */
    var okraj: Int
        get() = cislo("okraj", 1).coerceIn(0, 3)
        set(v) = nastav("okraj", v)
    var original: Boolean
        get() = text("original", "false") == "true"
        set(v) = nastav("original", v)
    var hra: String
        get() = text("hra", "all")
        set(v) = nastav("hra", v)

    /** Hodnota staršího klíče textyHry, null pokud není uložen. */
    private val stareTexty: Boolean?
        get() = properties.getProperty("textyHry")?.let { it == "true" }

    /**
     * Here the "explicitly chosen" flag is simply whether the pokyny key exists, whereas ukol and
     * menuHry keep separate Volba keys.
     */
    var pokyny: Boolean
        get() = GameScope.resolve(
            stareTexty, properties.containsKey("pokyny"), text("pokyny", "true") == "true"
        )
        set(v) = nastav("pokyny", v)

    /** Nastavení zároveň označí volbu jako výslovně zvolenou. */
    var ukol: Boolean
        get() = GameScope.resolve(
            stareTexty, text("ukolVolba", "false") == "true", text("ukol", "true") == "true"
        )
        set(v) {
            // This is set in memory before nastav, so the single uloz inside nastav persists both
            // keys. If the order were swapped, the flag would stay unsaved until the next write.
            properties.setProperty("ukolVolba", "true")
            nastav("ukol", v)
        }

    var menuHry: Boolean
        get() = GameScope.resolve(
            stareTexty, text("menuVolba", "false") == "true", text("menuHry", "false") == "true"
        )
        set(v) {
            // Same ordering as in ukol, so that menuVolba reaches the file in the same write.
            properties.setProperty("menuVolba", "true")
            nastav("menuHry", v)
        }

    /**
     * Reads every value through its validating getter, and the clamped barva index selects the RGB
     * integer from BARVY.
     */
    fun vzhled() = Vzhled(
        pismo, pozadi, Color(BARVY[barva].second),
        tucne, poloha, okraj, original, pokyny
    )

    /**
     * Each list pairs a stored value with its label; pouziti accepts only the first elements of
     * POUZITI. PISMA and POZADI are taken directly from TvSettings.
     */
    companion object {
        val PISMA: List<Int> = TvSettings.TEXT_SIZES
        val POZADI: List<Int> = TvSettings.OPACITIES
        val VYCHOZI_POUZITI = if (Os.mac) "ctecka" else "pc"
        val BARVY = listOf(
            "Bílá" to 0xFFFFFF,
            "Žlutá" to 0xFFE066,
            "Zelená" to 0xA8F0A8,
            "Modrá" to 0x9FD8FF
        )
        val ZDROJE = listOf(
            "chiaki" to "chiaki-ng v ReCaptionu",
            "okno" to "Jiný program",
            "ukazka" to "Ukázková hra"
        )
        val VYSTUPY = listOf(
            "pc" to Os.text("Pruh na PC"),
            "tv" to "TV LG / Samsung",
            "oboje" to Os.text("PC i TV")
        )
        val POUZITI = listOf(
            "pc" to Os.text("Hraji na PC"),
            "ctecka" to "Čtečka pro TV (hra na PS5 v TV)"
        )
    }
}
