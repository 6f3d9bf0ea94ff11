package cz.cyranix.core

object Pruvodce {

    /** Položka výsledkové tabulky. */
    class Polozka(val t: T, val nepovinne: Boolean = false)

    /** Sekce výsledkové tabulky — ikona + název sekce. */
    class Radek(val ikona: String, val nazev: T, val bunky: List<List<Polozka>>)

    /** Varianta textu; `kdy == null` platí ve všech stavech. */
    class V(val kdy: Kdy?, val t: T)

    /**
     * Splits on commas without trimming, so "a,b" gives {"a", "b"}. A null argument stays null.
     */
    private fun set(s: String?): Set<String>? = s?.split(",")?.toSet()

    /**
     * The sets are passed in Kdy's constructor order, with beh before klip, which differs from
     * this parameter list.
     */
    private fun k(
        tv: String? = null,
        na: String? = null,
        ko: String? = null,
        dl: String? = null,
        cesta: String? = null,
        klip: Boolean = false,
        beh: String? = null,
    ): Kdy =
        Kdy(set(tv), set(na), set(ko), set(dl), set(cesta), set(beh), klip)

    /** Text s jedinou variantou pro všechny stavy. */
    private fun tx(cs: String, en: String): Text =
        Text(listOf(V(null, T(cs, en))))

    private fun vs(vararg v: V): Text = Text(v.toList())

    private fun v(kdy: Kdy?, cs: String, en: String): V =
        V(kdy, T(cs, en))

    /**
     * Same as v, but the condition comes last and may be omitted.
     */
    private fun i(cs: String, en: String, kdy: Kdy? = null): V =
        V(kdy, T(cs, en))

    private fun p(text: Text, kdy: Kdy? = null) =
        Blok("p", text, kdy = kdy)

    private fun p(cs: String, en: String, kdy: Kdy? = null) =
        p(tx(cs, en), kdy)

    private fun pozn(cs: String, en: String, kdy: Kdy? = null) =
        Blok("pozn", tx(cs, en), kdy = kdy)

    private fun pozn(text: Text, kdy: Kdy? = null) =
        Blok("pozn", text, kdy = kdy)

    private fun dal(cs: String, en: String) =
        Blok("dal", tx(cs, en))

    private fun ol(p: Array<out V>, kdy: Kdy? = null) =
        Blok("ol", polozky = p.toList(), kdy = kdy)

    private fun ul(p: Array<out V>, kdy: Kdy? = null) =
        Blok("ul", polozky = p.toList(), kdy = kdy)

    // Jméno kódu slouží jako text v obou jazycích.
    private fun qr(jmeno: String) =
        Blok("qr", tx(jmeno, jmeno))

    private fun otazka(cs: String, en: String) =
        Blok("otazka", tx(cs, en))

    private fun m(v: String, nazev: Text, popis: Text, vypnuto: Kdy? = null) =
        Moznost(v, nazev, popis, vypnuto)

    private fun volby(id: String, klic: String, vararg m: Moznost) =
        Blok("volby", id = id, klic = klic, moznosti = m.toList())

    private fun kde(t: T): Text = Text(listOf(V(null, t)))

    val UI: Map<String, T>

    val PREHLED_SLOUPCE: List<T>

    private fun po(cs: String, en: String, nepovinne: Boolean = false) =
        Polozka(T(cs, en), nepovinne)

    val PREHLED: List<Radek>

    val KROKY: List<Krok>

    val VOLBY: Map<String, List<String>>

    /** Všechny kombinace (tv, na, ko, dl, in), normalizované a bez duplicit. */
    fun stavy(beh: String = "web"): List<Stav> =
        VOLBY.getValue("tv").flatMap { tv ->
            VOLBY.getValue("na").flatMap { na ->
                VOLBY.getValue("ko").flatMap { ko ->
                    VOLBY.getValue("dl").flatMap { dl ->
                        VOLBY.getValue("in").map { c ->
                            Stav(tv, na, ko, dl, c, beh).normal()
                        }
                    }
                }
            }
        }.distinct()

    /** Podkroky daného stavu; vybírají se podle `kdy`. */
    fun podkroky(krok: Krok, s: Stav): List<Podkrok> =
        krok.podkroky.filter { pk -> pk.kdy == null || pk.kdy.plati(s) }

    /** Kroky daného stavu; vybírají se podle `kdy`, stejně jako podkroky. */
    fun kroky(s: Stav): List<Krok> =
        KROKY.filter { k -> k.kdy == null || k.kdy.plati(s) }

    /** Všechny texty katalogu. */
    fun texty(): List<T> {
        // Collects every variant, whatever its condition, and steps regardless of kdy. Duplicates
        // are kept.
        val out = mutableListOf<T>()
        out += UI.values
        out += PREHLED_SLOUPCE
        for (r in PREHLED) {
            out += r.nazev
            r.bunky.forEach { buna -> buna.forEach { out += it.t } }
        }
        for (k in KROKY) {
            out += k.nazev
            for (pk in k.podkroky) {
                pk.nazev.varianty.forEach { out += it.t }
                pk.kde?.varianty?.forEach { out += it.t }
                for (b in pk.bloky) {
                    // Text QR bloku je jen jméno kódu, proto se nesbírá.
                    if (b.typ != "qr") b.text?.varianty?.forEach { out += it.t }
                    b.polozky.forEach { out += it.t }
                    b.moznosti.forEach { o ->
                        o.nazev.varianty.forEach { out += it.t }
                        o.popis.varianty.forEach { out += it.t }
                    }
                }
            }
        }
        return out
    }

    /**
     * Throws NoSuchElementException when no step has this id.
     */
    fun krok(id: String): Krok = KROKY.first { it.id == id }

    /**
     * The installation value is always "telefon", and the DeepL flag becomes "ano" or "ne" to
     * match the dl values in VOLBY.
     */
    fun appStav(tv: String, na: String, ko: String, deepl: Boolean, beh: String) =
        Stav(tv, na, ko, if (deepl) "ano" else "ne", "telefon", beh).normal()

    /** Text dané možnosti volby (volba = klíč bloku + hodnota v). */
    fun volba(klic: String, v: String, s: Stav, lang: String): Pair<String, String>? {
        // Only the first block whose klic matches is used. If its options lack v, the result is
        // null and later blocks with the same key are not searched.
        for (k in KROKY) for (pk in k.podkroky) for (b in pk.bloky) {
            if (b.klic != klic) continue
            val o = b.moznosti.firstOrNull { it.v == v } ?: return null
            // Returns null when the option's name has no variant that applies in state s.
            val n = o.nazev.pro(s) ?: return null
            val nazev = plain(n.get(lang), s, lang)
            // A missing description for s yields an empty string, so only a missing name gives
            // null.
            val popis = o.popis.pro(s)?.get(lang) ?: ""
            return nazev to plain(popis, s, lang)
        }
        return null
    }

    /** Všechny podkroky dané obrazovky (app) v daném stavu. */
    private fun obrazovka(app: String, s: Stav): List<Podkrok> =
        KROKY.flatMap { podkroky(it, s) }.filter { it.app == app }
}
