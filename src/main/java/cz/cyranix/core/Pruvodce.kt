/*
 * Holds the setup guide as one in-memory catalog of steps, sub-steps and blocks, each of which can
 * be limited by a Kdy condition over the user's choices held in a Stav. Kotlin callers build a
 * Stav with appStav or list every combination with stavy, then filter with kroky and podkroky, or
 * read one app screen with appNadpis, appRadky and volba; these pick the first matching variant of
 * each Text and flatten its HTML to plain text. webJs serializes the whole catalog instead,
 * unfiltered and with every variant and condition, into a window.PRUVODCE script, so the web page
 * can evaluate the same conditions itself. texty gathers every translatable text. Order is part of
 * the rules throughout: Text.pro takes the first matching variant, and steps, sub-steps and blocks
 * keep list order.
 */
package cz.cyranix.core

object Pruvodce {

    /**
     * Text v několika jazycích: cs a en přímo, ostatní v [jine]. Chybí-li
     * překlad, zkusí se [PruvodcePreklady], pak pro sk cs, jinak en.
     */
    class T(
        val cs: String,
        val en: String,
        val jine: Map<String, String> = emptyMap()
    ) {
        /**
         * For any lang other than "cs" and "en" the lookup order is the jine map, then
         * PruvodcePreklady.get(lang, en), then a fixed fallback. Only when both lookups give null
         * does "sk" fall back to the Czech text, and every other code to the English one. For
         * example, T("Ahoj", "Hi").get("sk") returns "Ahoj" when PruvodcePreklady.get("sk", "Hi")
         * yields null. "cs" and "en" never consult jine, so entries under those two keys are
         * ignored.
         */
        fun get(lang: String): String = when (lang) {
            "cs" -> cs
            "en" -> en
            else -> jine[lang] ?: PruvodcePreklady.get(lang, en) ?: if (lang == "sk") cs else en
        }
    }

    /** Stav, vůči kterému se vyhodnocují klauzule [Kdy]. */
    data class Stav(
        val tv: String,
        val na: String,
        val ko: String,
        val dl: String,
        val cesta: String,
        val beh: String = "web"
    ) {
        /**
         * Only "atv" keeps its na choice. For any other tv, na is forced to "telefon", so an "lg"
         * state chosen with "ovladac" or "jine" is equal to one chosen with "telefon". stavy
         * relies on this, together with data-class equality and distinct(): the 3·3·2·2·3 = 108
         * raw combinations shrink to 60, which is 36 for "atv" and 12 each for "lg" and "samsung".
         * cesta is left alone, so "lg" states still differ by install route.
         */
        fun normal(): Stav = if (tv != "atv") copy(na = "telefon") else this
    }

    /** Klauzule kdy: null = bez omezení, jinak musí hodnota stavu ležet v množině;
     *  sKlipem navíc vyžaduje klip. */
    data class Kdy(
        val tv: Set<String>? = null,
        val na: Set<String>? = null,
        val ko: Set<String>? = null,
        val dl: Set<String>? = null,
        val cesta: Set<String>? = null,
        val beh: Set<String>? = null,
        val sKlipem: Boolean = false
    ) {
        /**
         * A state passes when every non-null set contains the matching field; a null field accepts
         * anything, so a Kdy built with all defaults passes every state. maKlip defaults to false,
         * so a clause with sKlipem = true fails in every call that omits it, which covers
         * podkroky, kroky, appRadky and the pro calls in volba and appNadpis. Worked case:
         * k("atv", null, null, null, "downloader") passes Stav("atv", "ovladac", "ps5", "ne",
         * "downloader") but fails the same state with cesta "usb".
         */
        fun plati(s: Stav, maKlip: Boolean = false): Boolean =
            (tv == null || s.tv in tv) && (na == null || s.na in na) &&
            (ko == null || s.ko in ko) && (dl == null || s.dl in dl) &&
            (cesta == null || s.cesta in cesta) && (beh == null || s.beh in beh) &&
            (!sKlipem || maKlip)
    }

    /**
     * Pairs a pod value with an optional condition for a sub-step. Nothing in this object
     * evaluates Klip.kdy. webJs only writes both fields out as "klip": {"pod": ..., "kdy": ...},
     * with a null pod written as JSON null.
     */
    class Klip(
        val pod: String?,
        val kdy: Kdy? = null
    )

    /**
     * One entry in a PREHLED cell. nepovinne only affects the web output: webJs adds "nep": true
     * for it and leaves the key out otherwise.
     */
    class Polozka(
        val t: T,
        val nepovinne: Boolean = false
    )

    /**
     * Variant order is the selection rule. A narrow condition must come before a broader one, and
     * an unconditioned variant placed first hides all later ones. When nothing matches, pro
     * returns null; appNadpis, volba and appRadky then drop that text instead of failing.
     */
    class Text(val varianty: List<V>) {
        /** První varianta, jejíž klauzule platí (kdy=null platí vždy). */
        fun pro(s: Stav, maKlip: Boolean = false): T? =
            varianty.firstOrNull { it.kdy?.plati(s, maKlip) ?: true }?.t
    }

    /**
     * A condition and text pair, used both as a Text variant and as an item of an "ol" or "ul"
     * block. appRadky keeps an item when its kdy is null or passes, which is the same test
     * Text.pro applies.
     */
    class V(
        val kdy: Kdy?,
        val t: T
    )

    /**
     * One choice of a volby block. v is the value stored under the block's klic, e.g. "atv" under
     * "tv", and volba finds an option by that pair. nazev and popis are state-dependent Texts.
     * vypnuto is never evaluated here; webJs exports it next to the option, as happens for
     * "ovladac" and "jine" in the na block, which both carry LGS.
     */
    class Moznost(
        val v: String,
        val nazev: Text,
        val popis: Text,
        val vypnuto: Kdy? = null
    )

    /**
     * A row of the PREHLED table. bunky holds one cell per PREHLED_SLOUPCE column, in the same
     * order, and each cell is a list of Polozka; every row in PREHLED has exactly two cells. ikona
     * is a key string such as "tv", which webJs writes unchanged.
     */
    class Radek(
        val ikona: String,
        val nazev: T,
        val bunky: List<List<Polozka>>
    )

    /**
     * typ decides which fields matter. "p", "pozn", "dal", "otazka" and "qr" use text; "ol" and
     * "ul" use polozky; "volby" uses id, klic and moznosti. appRadky reads only "p", "pozn", "ol"
     * and "ul" and skips the rest. kdy hides the whole block for any state that fails it; appRadky
     * checks it, and jsonBlock exports it.
     */
    class Blok(
        val typ: String,
        val text: Text? = null,
        val polozky: List<V> = emptyList(),
        val kdy: Kdy? = null,
        val id: String? = null,
        val klic: String? = null,
        val moznosti: List<Moznost> = emptyList()
    )

    /**
     * id need not be unique. ZACINAME holds two "aplikace", two "povolit" and two "spustit"
     * sub-steps that differ only by kdy. kde is the optional where-line. app links the sub-step to
     * a screen name that obrazovka matches; obrazovka collects every match, so appRadky joins them
     * all and appNadpis takes the first.
     */
    class Podkrok(
        val id: String,
        val nazev: Text,
        val kde: Text?,
        val bloky: List<Blok>,
        val kdy: Kdy? = null,
        val klip: Klip? = null,
        val app: String? = null
    )

    /**
     * id is the key for krok(id). kdy removes the whole step in kroky, as ATV does on ZOBRAZENI
     * and PS does on PRIPOJENI.
     */
    class Krok(
        val id: String,
        val nazev: T,
        val podkroky: List<Podkrok>,
        val kdy: Kdy? = null
    )

    /**
     * Turns a comma-separated spec into a set, e.g. "lg,samsung" → {"lg", "samsung"}. A null spec
     * stays null, which Kdy treats as no restriction. Values are not trimmed, so a space after a
     * comma would become part of the next value.
     */
    private fun set(s: String?): Set<String>? = s?.split(",")?.toSet()

    /**
     * Compact constructor for Kdy. The positional order is tv, na, ko, dl, cesta, klip, beh, which
     * differs from Kdy's own order, where beh comes before sKlipem; the body reorders them.
     * JEN_WEB passes all seven arguments by position, so klip has to stay sixth. Example: k(null,
     * "ovladac,jine") sets na = {"ovladac", "jine"} and leaves every other field null.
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

    /**
     * Keeps the argument order. Callers therefore list the most specific variant first and the
     * null-kdy fallback last, as in the na option texts and the "hrat" where-line.
     */
    private fun vs(vararg v: V): Text = Text(v.toList())

    /**
     * Gives the same result as i; only the position of kdy differs. v puts the condition first,
     * for Text variants. i puts it last with a default, for list items, which are mostly
     * unconditional.
     */
    private fun v(kdy: Kdy?, cs: String, en: String): V =
        V(kdy, T(cs, en))

    /**
     * List item for ol and ul. When kdy is given, appRadky checks it per item and jsonVariant
     * exports it with the item.
     */
    private fun i(cs: String, en: String, kdy: Kdy? = null): V =
        V(kdy, T(cs, en))

    /**
     * Paragraph from a ready Text, for paragraphs whose wording changes by state, as in the
     * "zarizeni" and "konzole" sub-steps.
     */
    private fun p(text: Text, kdy: Kdy? = null) =
        Blok("p", text, kdy = kdy)

    /**
     * Paragraph with one unconditioned variant. kdy, if given, guards the block as a whole, not
     * the text.
     */
    private fun p(cs: String, en: String, kdy: Kdy? = null) =
        p(tx(cs, en), kdy)

    /**
     * Note block with one fixed text. appRadky tags its output row "pozn" rather than "p".
     */
    private fun pozn(cs: String, en: String, kdy: Kdy? = null) =
        Blok("pozn", tx(cs, en), kdy = kdy)

    /**
     * Note block whose Text may vary by state, such as the LGS-guarded note in the ZACINAME choice
     * sub-step.
     */
    private fun pozn(text: Text, kdy: Kdy? = null) =
        Blok("pozn", text, kdy = kdy)

    /**
     * Block of type "dal". appRadky does not read this kind, so it shows up only in the web export
     * and in texty.
     */
    private fun dal(cs: String, en: String) =
        Blok("dal", tx(cs, en))

    /**
     * p is a vararg placed before kdy, so a condition can only be passed by name, as callers do
     * with kdy = …. A Kdy given by position would not type-check as a V.
     */
    private fun ol(vararg p: V, kdy: Kdy? = null) =
        Blok("ol", polozky = p.toList(), kdy = kdy)

    /**
     * Unordered counterpart of ol, with the same rule that kdy must be named. appRadky emits its
     * items under the same "li" tag.
     */
    private fun ul(vararg p: V, kdy: Kdy? = null) =
        Blok("ul", polozky = p.toList(), kdy = kdy)

    // Jméno kódu slouží jako text v obou jazycích.
    private fun qr(jmeno: String) =
        Blok("qr", tx(jmeno, jmeno))

    /**
     * Question heading of type "otazka". ZACINAME places one before each of its three volby
     * blocks.
     */
    private fun otazka(cs: String, en: String) =
        Blok("otazka", tx(cs, en))

    /**
     * Thin wrapper over Moznost. vypnuto stays null unless it is given.
     */
    private fun m(v: String, nazev: Text, popis: Text, vypnuto: Kdy? = null) =
        Moznost(v, nazev, popis, vypnuto)

    /**
     * id names the block for the web page, while klic names the Stav field the option values
     * belong to. volba finds a block only by klic, never by id.
     */
    private fun volby(id: String, klic: String, vararg m: Moznost) =
        Blok("volby", id = id, klic = klic, moznosti = m.toList())

    /**
     * Wraps one T as an unconditioned Text, for where-lines that are the same in every state.
     */
    private fun kde(t: T): Text = Text(listOf(V(null, t)))

    /**
     * Overview-table entry. nepovinne marks it optional in the web export and has no effect on
     * texty.
     */
    private fun po(cs: String, en: String, nepovinne: Boolean = false) =
        Polozka(T(cs, en), nepovinne)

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
        // Walks UI, the overview table and every step, sub-step, block and option. It takes all
        // variants whatever their conditions and does no filtering by state. Shared objects such
        // as KONZOLE_POTREBA, DO_TELEFONU_KROKY and N_DO_TELEFONU are reached more than once, and
        // the list is not deduplicated, so one T can appear several times.
        val out = mutableListOf<T>()
        // UI is a linkedMapOf, so its texts come out in declaration order.
        out += UI.values
        out += PREHLED_SLOUPCE
        // Row names first, then every item of every cell; nepovinne plays no part here.
        for (r in PREHLED) {
            out += r.nazev
            r.bunky.forEach { bunka -> bunka.forEach { out += it.t } }
        }
        // Steps are walked in KROKY order, and Krok.kdy is ignored.
        for (k in KROKY) {
            out += k.nazev
            for (pk in k.podkroky) {
                // Names and where-lines contribute every variant, including the PS5-prefixed texts
                // that "cislo" builds from APP_PAR.
                pk.nazev.varianty.forEach { out += it.t }
                pk.kde?.varianty?.forEach { out += it.t }
                for (b in pk.bloky) {
                    // Text QR bloku je jen jméno kódu, proto se nesbírá.
                    if (b.typ != "qr") b.text?.varianty?.forEach { out += it.t }
                    // Items of "ol" and "ul" blocks. Every other kind has an empty polozky list,
                    // so this line adds nothing for them.
                    b.polozky.forEach { out += it.t }
                    // Option names and descriptions from volby blocks. vypnuto holds a condition,
                    // not text, so it is not collected.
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
     * Finds a step by id using the first match; an unknown id makes first throw
     * NoSuchElementException. The eight ids in KROKY are all distinct, so the match is never
     * ambiguous.
     */
    fun krok(id: String): Krok = KROKY.first { it.id == id }

    /**
     * Builds the state from the app's settings. The deepl flag becomes "ano" or "ne", cesta is
     * fixed to "telefon", and normal() applies the rule for tvs other than "atv". Example:
     * appStav("samsung", "jine", "xbox", true, "app") gives Stav("samsung", "telefon", "xbox",
     * "ano", "telefon", "app").
     */
    fun appStav(tv: String, na: String, ko: String, deepl: Boolean, beh: String) =
        Stav(tv, na, ko, if (deepl) "ano" else "ne", "telefon", beh).normal()

    /** Text dané možnosti volby (volba = klíč bloku + hodnota v). */
    fun volba(klic: String, v: String, s: Stav, lang: String): Pair<String, String>? {
        // Searches every block of every step and sub-step without checking any kdy. An option is
        // therefore found even when its sub-step would be hidden for s, such as the "in" choice
        // inside the ATV-only "cesta" sub-step. Each klic in the catalog (tv, na, ko, in, dl) sits
        // on exactly one volby block.
        for (k in KROKY) for (pk in k.podkroky) for (b in pk.bloky) {
            if (b.klic != klic) continue
            // The first block with this klic decides. An unknown v returns null at once instead of
            // going on to later blocks.
            val o = b.moznosti.firstOrNull { it.v == v } ?: return null
            // The name is resolved for s. With klic "na" and v "telefon", an "atv" state gets the
            // helper wording and any other state the plain phone wording. If no variant matches,
            // the whole result is null.
            val n = o.nazev.pro(s) ?: return null
            val nazev = plain(n.get(lang), s, lang)
            // When no description variant matches, the description becomes an empty string; a name
            // with no match gives null instead. Both parts go through plain with s, so tags are
            // stripped and {tv} and {znacka} are filled in.
            val popis = o.popis.pro(s)?.get(lang) ?: ""
            return nazev to plain(popis, s, lang)
        }
        return null
    }

    /** Všechny podkroky dané obrazovky (app) v daném stavu. */
    private fun obrazovka(app: String, s: Stav): List<Podkrok> =
        KROKY.flatMap { podkroky(it, s) }.filter { it.app == app }

    // Podmínky zobrazení podle zvolených voleb.
    private val JEN_WEB = k(null, null, null, null, null, false, "web")
    /**
     * LG and Samsung take the same route through most of the guide, because CyraNix's own
     * screens run on the phone for both (see KDE_APP). That is why one condition names both TVs.
     */
    private val LGS = k("lg,samsung")
    /**
     * Guards content for "atv". On states of other tvs it fails whatever na holds.
     */
    private val ATV = k("atv")
    /**
     * Requires na "telefon" and nothing else. Because normal() forces "telefon" for "lg" and
     * "samsung", this guard also passes every state of those tvs, so KAMERA items appear there as
     * well.
     */
    private val KAMERA = k(null, "telefon")
    /**
     * Excludes only "ovladac". The "klic" where-line uses it, so remote-only users fall through to
     * the unconditioned TEL_TV variant.
     */
    private val WEBEM = k(null, "telefon,jine")
    /**
     * VOLBY.ko holds only "ps5" and "xbox", so PS and XBOX together cover every state exactly
     * once; that is why a single XBOX-first variant list with a null fallback suffices for
     * consoles.
     */
    private val PS = k(null, null, "ps5")
    private val XBOX = k(null, null, "xbox")

    // Kde se podkrok dělá.
    private val TEL = T("📱 telefon", "📱 phone")
    /**
     * Where-line texts that many sub-steps share through kde(). They carry no condition of their
     * own.
     */
    private val TV = T("📺 TV", "📺 TV")
    private val PS5 = T("🎮 PS5", "🎮 PS5")
    /**
     * For sub-steps where the instructions move between both devices, such as "telefon" in
     * ZACINAME and the LG "nahrat" sub-step.
     */
    private val TEL_TV = T("📱 telefon + 📺 TV", "📱 phone + 📺 TV")
    private val WEB = T("📱 telefon / 💻 počítač", "📱 phone / 💻 computer")

    /**
     * Shows where CyraNix's own screens are: on the phone for LG and Samsung, on the TV for
     * Android TV. The LGS entry has to stay ahead of the null entry.
     */
    private val KDE_APP = Text(listOf(V(LGS, TEL), V(null, TV)))

    /**
     * Where-line for PS5 sub-steps that run on the app's own screen, in priority order: na
     * "telefon" → phone, na "jine" → TV or its web page, and whatever is left, which is only
     * "ovladac", → TV. For "lg" and "samsung" the first entry always wins, because their na is
     * normalized to "telefon". "cislo" reuses this list with a prefix, so reordering it changes
     * both sub-steps.
     */
    private val APP_PAR: List<V> = listOf(
        V(KAMERA, TEL),
        V(k(null, "jine"), T("📺 TV / 💻 stránka TV", "📺 TV / 💻 TV page")),
        V(null, TV),
    )

    /**
     * Closing line shared by the Downloader and USB "spustit" sub-steps, since both install routes
     * end with CyraNix opened on the TV.
     */
    private val DAL_TV = Pruvodce.dal("Dál podle průvodce v TV.", "From here, follow the guide on the TV.")

    /**
     * Interface strings keyed by id; insertion order is kept, and webJs writes them in that order.
     * plain(t, s, lang) looks up "tv_" + s.tv here with getValue, so every tv value in VOLBY needs
     * a matching tv_ entry, or that call throws NoSuchElementException.
     */
    val UI: Map<String, T> = linkedMapOf(
        "title" to T("Průvodce nastavením · CyraNix",
                               "Setup guide · CyraNix"),
        "desc" to T(
            "Průvodce nastavením ReCaptionu krok za krokem – Android TV, LG, Samsung, PlayStation 5, Xbox.",
            "Step-by-step setup guide for CyraNix – Android TV, LG, Samsung, PlayStation 5, Xbox."),
        "nav_jak" to T("Jak to funguje", "How it works"),
        "nav_pruvodce" to T("Průvodce", "Setup guide"),
        "nav_kafe" to T(" Podpořit", " Support"),
        "nav_stahnout" to T("Stáhnout", "Download"),
        "bok" to T("Kroky jako v aplikaci", "Steps as in the app"),
        "pata" to T(
            "Aplikace není produktem společnosti Sony Interactive Entertainment ani Microsoftu.",
            "This app is not a product of Sony Interactive Entertainment or Microsoft."),
        "qr" to T("naskenovat telefonem", "scan with the phone"),
        "uvod" to T(
            "Stejné kroky jako průvodce v aplikaci. U každého kroku je vidět, kde se dělá: 📱 telefon, 📺 TV, 🎮 konzole.",
            "The same steps as the guide in the app. Each step shows where it's done: 📱 phone, 📺 TV, 🎮 console."),
        "krok" to T("Krok ", "Step "),
        "z" to T(" z ", " of "),
        "podkrok" to T("podkrok ", "sub-step "),
        "hotovo" to T("Hotovo", "Done"),
        "zpet" to T("← Zpět", "← Back"),
        "dokoncit" to T("Dokončit ✓", "Finish ✓"),
        "na_hotovo" to T("Hotovo →", "Done →"),
        "dal" to T("Pokračovat →", "Continue →"),
        "prehled" to T("Co je potřeba", "What you need"),
        "prehled_krok" to T("Před začátkem", "Before you start"),
        "prehled_uvod" to T("Co si připravit – podle TV.",
                                      "What to get ready – by TV type."),
        "nepovinne" to T("nepovinné", "optional"),
        "zacit" to T("Začít →", "Start →"),
        "prehled_bok" to T("i", "i"),
        "tv_atv" to T("Android TV", "Android TV"),
        "tv_lg" to T("TV LG", "LG TV"),
        "tv_samsung" to T("TV Samsung", "Samsung TV"),
    )

    /**
     * One ol instance shared by both "aplikace" sub-steps. It has no kdy of its own, so whether it
     * shows depends only on the sub-step around it.
     */
    private val DO_TELEFONU_KROKY = Pruvodce.ol(
        Pruvodce.i(
            "<a class=\"stahnout\" href=\"https://app.example/stahnout\">⬇ CyraNix.apk</a>"
                + " – otevřít v telefonu a stáhnout.",
            "<a class=\"stahnout\" href=\"https://app.example/stahnout\">⬇ CyraNix.apk</a>"
                + " – open on the phone and download."),
        Pruvodce.i(
            "Klepnout na stažený soubor (v oznámení, nebo Soubory → Stažené).",
            "Tap the downloaded file (in the notification, or Files → Downloads)."),
        Pruvodce.i(
            "Když se telefon zeptá: <b>Nastavení</b> → zapnout <b>Povolit z tohoto zdroje</b> → Zpět.",
            "If the phone asks: <b>Settings</b> → turn on <b>Allow from this source</b> → Back."),
        Pruvodce.i("<b>Instalovat</b> → <b>Otevřít</b>.", "<b>Install</b> → <b>Open</b>."),
    )

    /**
     * Title shared by the same two "aplikace" sub-steps.
     */
    private val N_DO_TELEFONU =
        Pruvodce.tx("CyraNix do telefonu", "CyraNix on the phone")

    /**
     * A single V reused as the middle item of both "spustit" lists.
     */
    private val PLAY_PROTECT =
        Pruvodce.i(
            "Když se ukáže <b>Play Protect</b>: <b>Další podrobnosti</b> → <b>Přesto nainstalovat</b>.",
            "If <b>Play Protect</b> appears: <b>More details</b> → <b>Install anyway</b>.")

    /**
     * Note used in both "povolit" sub-steps, one for each install route.
     */
    private val SESTAVENI = Pruvodce.pozn(
        "Položka chybí? Nastavení → Systém → Informace → 7× zmáčknout <b>Sestavení</b>, pak znovu.",
        "Option missing? Settings → System → About → press <b>Build</b> 7 times, then try again.")

    /**
     * Its kdy at the end limits the step to beh "web", so kroky drops it for any other beh.
     * Sub-steps are chosen by tv, na and cesta. An "atv" state with na "ovladac" and cesta
     * "downloader" gets volby, cesta, downloader, stahnout, povolit and spustit. With na "telefon"
     * and cesta "telefon" it gets volby, the first aplikace, cesta and telefon. A normalized "lg"
     * state gets volby, the first aplikace and ctecka. The two aplikace sub-steps never both
     * apply, because the second requires na "ovladac" or "jine".
     */
    private val ZACINAME = Krok("instalace",
        T("Začínáme", "Getting started"), listOf(

        Podkrok("volby", Pruvodce.tx("TV, nastavení a konzole", "TV, setup and console"),
            null, listOf(
            Pruvodce.otazka("Jaká TV?", "Which TV?"),
            Pruvodce.volby("v-tv", "tv",
                Pruvodce.m("atv",
                    Pruvodce.tx("📺 Android TV / Google TV", "📺 Android TV / Google TV"),
                    Pruvodce.tx("Sony, Philips, TCL, Chromecast, Shield…", "Sony, Philips, TCL, Chromecast, Shield…")),
                Pruvodce.m("lg",
                    Pruvodce.tx("🟥 LG (webOS)", "🟥 LG (webOS)"),
                    Pruvodce.tx("potřebuje i telefon s Androidem", "also needs an Android phone")),
                Pruvodce.m("samsung",
                    Pruvodce.tx("🟦 Samsung (Tizen)", "🟦 Samsung (Tizen)"),
                    Pruvodce.tx("potřebuje i telefon s Androidem", "also needs an Android phone")),
            ),
            Pruvodce.otazka("Čím nastavovat?", "What to set up with?"),
            Pruvodce.volby("v-na", "na",
                Pruvodce.m("telefon",
                    Pruvodce.vs(
                        Pruvodce.v(Pruvodce.ATV,
                            "📱 Pomocník v telefonu s Androidem",
                            "📱 Helper on an Android phone"),
                        Pruvodce.v(null,
                            "📱 Telefon s Androidem",
                            "📱 Android phone"),
                    ),
                    Pruvodce.vs(
                        Pruvodce.v(Pruvodce.ATV,
                            "doporučeno – nic se neopisuje, číslo z PS5 načte kamera",
                            "recommended – nothing to type, the camera reads the PS5 number"),
                        Pruvodce.v(null,
                            "telefon čte titulky pro TV a provede nastavením",
                            "the phone reads the subtitles for the TV and guides the setup"),
                    )),
                Pruvodce.m("ovladac",
                    Pruvodce.tx("📺 Jen ovladač TV", "📺 TV remote only"),
                    Pruvodce.tx(
                        "bez telefonu – jen přihlášení k PS5 jednou přes čtvereček",
                        "no phone – only the PS5 sign-in once via a QR code"),
                    Pruvodce.LGS),
                Pruvodce.m("jine",
                    Pruvodce.tx("🌐 Web v prohlížeči", "🌐 Web in a browser"),
                    Pruvodce.tx(
                        "telefon, iPhone nebo počítač – nic se neinstaluje",
                        "a phone, iPhone or computer – nothing to install"),
                    Pruvodce.LGS),
            ),
            Pruvodce.pozn(
                Pruvodce.vs(
                    Pruvodce.v(null,
                        "Bez telefonu s Androidem jde zkušebně počítač: <a href=\"https://app.example/stahnout/pc\">CyraNix pro Windows</a>.",
                        "Without an Android phone, a computer works too (experimental): <a href=\"https://app.example/stahnout/pc\">CyraNix for Windows</a>."),
                ),
                Pruvodce.LGS),
            Pruvodce.otazka("Jaká konzole?", "Which console?"),
            Pruvodce.volby("v-ko", "ko",
                Pruvodce.m("ps5",
                    Pruvodce.tx("🎮 PlayStation 5", "🎮 PlayStation 5"),
                    Pruvodce.tx("potřebuje druhý účet PlayStation (zdarma)", "needs a second PlayStation account (free)")),
                Pruvodce.m("xbox",
                    Pruvodce.tx("🟩 Xbox Series X|S", "🟩 Xbox Series X|S"),
                    Pruvodce.tx("stačí účet, kterým se hraje", "the account you play with is enough")),
            ),
            Pruvodce.pozn(
                "Víc konzolí nebo TV se přidá na konci.",
                "More consoles or TVs are added at the end."),
        )),

        Podkrok("aplikace",
            Pruvodce.N_DO_TELEFONU,
            Pruvodce.kde(Pruvodce.TEL),
            listOf(
                Pruvodce.qr("stahnout"),
                Pruvodce.DO_TELEFONU_KROKY,
                Pruvodce.pozn(
                    "V telefonu se ukáže <b>Přihlášení pro TV</b> – to je správně.",
                    "The phone shows <b>Sign-in for the TV</b> – that's right.")),
            Pruvodce.KAMERA, Klip("mobil")),

        Podkrok(
            "cesta",
            Pruvodce.tx("Jak nahrát do TV?", "How to install on the TV?"),
            null,
            listOf(
            Pruvodce.p(
                "Stačí jednou – další verze se nahrají samy.",
                "Only once – later versions install by themselves."),
            Pruvodce.volby("v-in", "in",
                Pruvodce.m("telefon",
                    Pruvodce.tx("📱 Z telefonu", "📱 From the phone"),
                    Pruvodce.vs(
                        Pruvodce.v(Pruvodce.KAMERA,
                            "telefon ho nahraje přes Wi\u2011Fi",
                            "the phone installs it over Wi\u2011Fi"),
                        Pruvodce.v(null,
                            "potřebuje telefon s Androidem – jen na nahrání",
                            "needs an Android phone – just for installing"),
                    )),
                Pruvodce.m("downloader",
                    Pruvodce.tx("📥 Downloader", "📥 Downloader"),
                    Pruvodce.tx("jen ovladačem TV", "just the TV remote")),
                Pruvodce.m("usb",
                    Pruvodce.tx("💾 USB flash disk", "💾 USB flash drive"),
                    Pruvodce.tx("soubor z počítače na flash disk", "a file from a computer on a flash drive")),
            ),
        ),
            Pruvodce.ATV),

        Podkrok("aplikace",
            Pruvodce.N_DO_TELEFONU,
            Pruvodce.kde(Pruvodce.TEL),
            listOf(
                Pruvodce.qr("stahnout"),
                Pruvodce.DO_TELEFONU_KROKY,
                Pruvodce.pozn(
                    "V telefonu se ukáže <b>Přihlášení pro TV</b> – to je správně.",
                    "The phone shows <b>Sign-in for the TV</b> – that's right.")),
            Pruvodce.k("atv", "ovladac,jine", null, null, "telefon"), Klip("mobil")),

        Podkrok("telefon",
            Pruvodce.tx("CyraNix do TV z telefonu", "CyraNix on the TV from the phone"),
            Pruvodce.kde(Pruvodce.TEL_TV),
            listOf(
            Pruvodce.ol(
                Pruvodce.i(
                    "V TV: Nastavení → Systém → Informace → 7× zmáčknout <b>Sestavení</b>"
                        + " (starší TV: Předvolby zařízení → Informace).",
                    "On the TV: Settings → System → About → press <b>Build</b> 7 times"
                        + " (older TVs: Device Preferences → About)."),
                Pruvodce.i(
                    "Zpět → <b>Pro vývojáře</b> → zapnout <b>Ladění USB</b>"
                        + " (Fire TV: Moje Fire TV → Možnosti pro vývojáře → <b>Ladění ADB</b>).",
                    "Back → <b>Developer options</b> → turn on <b>USB debugging</b>"
                        + " (Fire TV: My Fire TV → Developer Options → <b>ADB debugging</b>)."),
                Pruvodce.i(
                    "V telefonu dole zmáčknout <b>Nahrát CyraNix do Android TV</b> → <b>Nahrát do TV</b>.",
                    "On the phone, at the bottom, press <b>Install CyraNix on Android TV</b>"
                        + " → <b>Install on TV</b>."),
                Pruvodce.i(
                    "V TV u <b>Povolit ladění?</b> zaškrtnout <b>Vždy povolit</b> → <b>OK</b>.",
                    "On the TV, at <b>Allow debugging?</b>, tick <b>Always allow</b> → <b>OK</b>."),
                Pruvodce.i(
                    "CyraNix se v TV spustí a telefon sám pokračuje nastavením.",
                    "CyraNix starts on the TV and the phone continues with the setup by itself."),
            ),
            Pruvodce.pozn(
                "Telefon napíše „Tato TV chce párovací kód“? V 0.1 zvolit <b>Downloader</b>.",
                "The phone says “This TV asks for a pairing code”? Choose <b>Downloader</b> in 0.1."),
            Pruvodce.dal(
                "Dál podle průvodce v telefonu.",
                "From here, follow the guide on the phone."),
        ),
            Pruvodce.k("atv", null, null, null, "telefon"), Klip("telefon")),

        Podkrok(
            "downloader",
            Pruvodce.tx("Downloader do TV", "Downloader on the TV"),
            Pruvodce.kde(Pruvodce.TV),
            listOf(Pruvodce.ol(
                Pruvodce.i(
                    "Na ovladači <b>Domů</b> → <b>Google Play</b> (Google TV: Aplikace → Hledat).",
                    "Press <b>Home</b> → <b>Google Play</b> (Google TV: Apps → Search)."),
                Pruvodce.i(
                    "Najít <b>Downloader</b> od AFTVnews (oranžová ikona) → <b>Instalovat</b> → <b>Otevřít</b>.",
                    "Find <b>Downloader</b> by AFTVnews (orange icon) → <b>Install</b> → <b>Open</b>."),
                Pruvodce.i(
                    "Přístup k souborům → <b>Povolit</b>, novinky zavřít <b>OK</b>.",
                    "Access to files → <b>Allow</b>, close the news with <b>OK</b>."),
            )),
            Pruvodce.k("atv", null, null, null, "downloader"),
            Klip("downloader")),

        Podkrok(
            "stahnout",
            Pruvodce.tx("Stáhnout CyraNix", "Download CyraNix"),
            Pruvodce.kde(Pruvodce.TV),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i("V Downloaderu zvolit řádek s adresou.",
                        "In Downloader select the address field."),
                    Pruvodce.i("Napsat <span class=\"kod\">1234567</span> → <b>Go</b>.",
                        "Type <span class=\"kod\">1234567</span> → <b>Go</b>."),
                    Pruvodce.i(
                        "Počkat na stažení. Ukáže se stránka? Zvolit žluté <b>CyraNix.apk</b>.",
                        "Wait for the download. A page appears? Select the yellow <b>CyraNix.apk</b>."),
                ),
                Pruvodce.pozn(
                    "Kód nejde? Napsat <b>app.example/tv</b>.",
                    "Code not working? Type <b>app.example/tv</b>."),
            ),
            Pruvodce.k("atv", null, null, null, "downloader")),

        Podkrok(
            "povolit",
            Pruvodce.tx("Povolit instalaci", "Allow installing"),
            Pruvodce.kde(Pruvodce.TV),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i(
                        "TV se zeptá → <b>Nastavení</b> → <b>Downloader</b> na <b>Povoleno</b> → Zpět.",
                        "The TV asks → <b>Settings</b> → set <b>Downloader</b> to <b>Allowed</b> → Back."),
                    Pruvodce.i(
                        "Starší TV: Nastavení → Předvolby zařízení → Zabezpečení a omezení → <b>Neznámé zdroje</b> → zapnout Downloader.",
                        "Older TVs: Settings → Device Preferences → Security & restrictions → <b>Unknown sources</b> → turn on Downloader."),
                ),
                Pruvodce.SESTAVENI,
            ),
            Pruvodce.k("atv", null, null, null, "downloader"),
            Klip("povolit")),

        Podkrok(
            "spustit",
            Pruvodce.tx("Nainstalovat a spustit", "Install and start"),
            Pruvodce.kde(Pruvodce.TV),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i(
                        "<b>Instalovat</b> (neukáže se? Stáhnout v Downloaderu znovu).",
                        "<b>Install</b> (doesn't appear? Download again in Downloader)."),
                    Pruvodce.PLAY_PROTECT,
                    Pruvodce.i("<b>Otevřít</b>.", "<b>Open</b>."),
                ),
                Pruvodce.DAL_TV,
            ),
            Pruvodce.k("atv", null, null, null, "downloader")),

        Podkrok(
            "usb",
            Pruvodce.tx("Nahrát CyraNix na flash disk", "Copy CyraNix to a flash drive"),
            Pruvodce.kde(T("💻 počítač / 📱 telefon", "💻 computer / 📱 phone")),
            listOf(Pruvodce.ol(
                Pruvodce.i(
                    "<a class=\"stahnout\" href=\"https://app.example/stahnout\">"
                        + "⬇ CyraNix.apk</a> – stáhnout v počítači.",
                    "<a class=\"stahnout\" href=\"https://app.example/stahnout\">"
                        + "⬇ CyraNix.apk</a> – download it on a computer."),
                Pruvodce.i(
                    "Soubor <b>CyraNix.apk</b> zkopírovat na flash disk.",
                    "Copy the <b>CyraNix.apk</b> file to a flash drive."),
                Pruvodce.i("Flash disk zastrčit do TV.",
                    "Plug the flash drive into the TV."),
            )),
            Pruvodce.k("atv", null, null, null, "usb"),
            Klip("usb")),

        Podkrok(
            "soubor",
            Pruvodce.tx("Otevřít soubor v TV", "Open the file on the TV"),
            Pruvodce.kde(Pruvodce.TV),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i(
                        "V TV otevřít <b>Správce souborů</b> / <b>Files</b>"
                            + " (chybí? Z Google Play nainstalovat <b>File Commander</b>).",
                        "On the TV open <b>File manager</b> / <b>Files</b>"
                            + " (missing? Install <b>File Commander</b> from Google Play)."),
                    Pruvodce.i("Otevřít flash disk → <b>CyraNix.apk</b>.",
                        "Open the flash drive → <b>CyraNix.apk</b>."),
                ),
            ),
            Pruvodce.k("atv", null, null, null, "usb")),

        Podkrok(
            "povolit",
            Pruvodce.tx("Povolit instalaci", "Allow installing"),
            Pruvodce.kde(Pruvodce.TV),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i(
                        "TV se zeptá → <b>Nastavení</b> → správce souborů na <b>Povoleno</b> → Zpět.",
                        "The TV asks → <b>Settings</b> → set the file manager to <b>Allowed</b> → Back."),
                    Pruvodce.i(
                        "Starší TV: Nastavení → Předvolby zařízení → Zabezpečení a omezení → <b>Neznámé zdroje</b> → zapnout správce souborů.",
                        "Older TVs: Settings → Device Preferences → Security & restrictions → <b>Unknown sources</b> → turn on the file manager."),
                ),
                Pruvodce.SESTAVENI,
            ),
            Pruvodce.k("atv", null, null, null, "usb"),
            Klip("povolit")),

        Podkrok(
            "spustit",
            Pruvodce.tx("Nainstalovat a spustit", "Install and start"),
            Pruvodce.kde(Pruvodce.TV),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i("<b>Instalovat</b>.", "<b>Install</b>."),
                    Pruvodce.PLAY_PROTECT,
                    Pruvodce.i(
                        "<b>Otevřít</b>. Flash disk jde vyndat.",
                        "<b>Open</b>. The flash drive can be removed."),
                ),
                Pruvodce.DAL_TV,
            ),
            Pruvodce.k("atv", null, null, null, "usb")),

        Podkrok(
            "ctecka",
            Pruvodce.tx("Telefon pro {tv}", "Phone for the {tv}"),
            Pruvodce.kde(Pruvodce.TEL),
            listOf(Pruvodce.ol(
                Pruvodce.i(
                    "V telefonu v <b>Přihlášení pro TV</b> zmáčknout <b>Číst pro TV</b>.",
                    "On the phone, in <b>Sign-in for the TV</b>, press <b>Read for the TV</b>."),
                Pruvodce.i("Otevře se průvodce – dál podle něj.",
                    "The guide opens – follow it from here."),
            )),
            Pruvodce.LGS),
    ),
        Pruvodce.k().copy(beh = setOf("web"))
    )

    /**
     * Languages, then how the rest of the setup is driven on Android TV. "nastaveni" holds one
     * numbered list per case: remote only, phone helper, and web, each for CyraNix installed by
     * Downloader or USB. A further list covers the phone install route, where the phone is already
     * linked to the TV from the "telefon" sub-step in ZACINAME. The note after that list is for
     * users who installed from the phone but chose remote or web. The where-line lists "ovladac"
     * first, then KAMERA, then the browser text for the remaining "jine" case. The whole sub-step
     * carries ATV because on LG and Samsung these screens are on the phone.
     */
    private val JAZYKY = Krok("jazyky",
        T("Jazyky", "Languages"), listOf(
        Podkrok(
            "jazyky",
            Pruvodce.tx("Jazyky", "Languages"),
            Pruvodce.KDE_APP,
            listOf(Pruvodce.ul(
                Pruvodce.i(
                    "<b>Jazyk aplikace</b> – nabídky ReCaptionu.",
                    "<b>App language</b> – CyraNix's menus."),
                Pruvodce.i(
                    "<b>Překládat z</b> – jazyk titulků ve hře (obvykle angličtina).",
                    "<b>Translate from</b> – the game's subtitle language (usually English)."),
                Pruvodce.i(
                    "<b>Jazyk překladu</b> – do čeho překládat.",
                    "<b>Translation language</b> – what to translate into."),
            )),
            null,
            Klip(null), "langs"),

        Podkrok(
            "nastaveni",
            Pruvodce.tx("Jak nastavit", "How to set up"),
            Pruvodce.vs(
                V(Pruvodce.k(null, "ovladac"), Pruvodce.TV),
                V(Pruvodce.KAMERA, Pruvodce.TEL_TV),
                Pruvodce.v(null, "📺 TV + 🌐 prohlížeč", "📺 TV + 🌐 browser"),
            ),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i(
                        "Nechat <b>📺 Jen ovladač TV</b> → <b>Pokračovat</b>.",
                        "Keep <b>📺 TV remote only</b> → <b>Continue</b>."),
                    kdy = Pruvodce.k(null, "ovladac", null, null, "downloader,usb")),
                Pruvodce.ol(
                    Pruvodce.i(
                        "Zvolit <b>📱 Pomocník v telefonu s Androidem</b>.",
                        "Choose <b>📱 Helper on an Android phone</b>."),
                    Pruvodce.i(
                        "Čtvereček v TV naskenovat telefonem.",
                        "Scan the QR code on the TV with the phone."),
                    Pruvodce.i(
                        "Zvolit <b>V aplikaci CyraNix (Android)</b>.",
                        "Choose <b>In the CyraNix app (Android)</b>."),
                    Pruvodce.i(
                        "Účet, PS5 a DeepL nastavit v telefonu.",
                        "Set up the account, PS5 and DeepL on the phone."),
                    Pruvodce.i(
                        "V TV zmáčknout <b>Pokračovat na TV</b>.",
                        "On the TV press <b>Continue on the TV</b>."),
                    kdy = Pruvodce.k(null, "telefon", null, null, "downloader,usb")),
                Pruvodce.ol(
                    Pruvodce.i(
                        "Telefon je s TV už spojený – v TV je předvybraný <b>📱 Pomocník v telefonu</b>.",
                        "The phone is already connected to the TV – <b>📱 Helper on an Android phone</b> is preselected on the TV."),
                    Pruvodce.i(
                        "Kroky jdou v telefonu i v TV – pokračovat jde na kterémkoli z nich.",
                        "The steps follow on the phone and the TV – continue on either one."),
                    kdy = Pruvodce.k(null, null, null, null, "telefon")),
                Pruvodce.pozn(
                    "Raději ovladačem? V TV zvolit <b>📺 Jen ovladač TV</b> – telefon zůstane připojený a ukazuje stejný krok.",
                    "Prefer the remote? On the TV choose <b>📺 TV remote only</b> – the phone stays connected and shows the same step.",
                    Pruvodce.k(null, "ovladac,jine", null, null, "telefon")),
                Pruvodce.ol(
                    Pruvodce.i(
                        "Zvolit <b>🌐 Web v prohlížeči</b>.",
                        "Choose <b>🌐 Web in a browser</b>."),
                    Pruvodce.i(
                        "Čtvereček v TV naskenovat telefonem nebo iPhonem"
                            + " – v počítači napsat adresu pod ním.",
                        "Scan the QR code on the TV with a phone or iPhone"
                            + " – on a computer type the address below it."),
                    Pruvodce.i(
                        "Zvolit <b>Pokračovat v prohlížeči</b>.",
                        "Choose <b>Continue in the browser</b>."),
                    Pruvodce.i(
                        "Účet, PS5 a DeepL nastavit na stránce.",
                        "Set up the account, PS5 and DeepL on the page."),
                    Pruvodce.i(
                        "V TV zmáčknout <b>Pokračovat na TV</b>.",
                        "On the TV press <b>Continue on the TV</b>."),
                    kdy = Pruvodce.k(null, "jine", null, null, "downloader,usb")),
            ),
            Pruvodce.ATV),
    ))

    /**
     * Device choice, then the TV-specific install for LG and Samsung; Android TV was already
     * installed in ZACINAME. On LG and Samsung the first sub-step picks "Phone or tablet", since
     * CyraNix runs on the phone there. The ids "dev" and "nahrat" repeat, once under "lg" and
     * once under "samsung". LG order: account → Developer Mode (signs in with that account and
     * restarts the TV) → Key Server (reopened after that restart; it shows the IP and Passphrase)
     * → install from the phone, which reads those two values. Samsung order: Developer Mode (Host
     * PC IP is the phone's address, shown by CyraNix on the phone) → Apps2Samsung on the phone →
     * "nahrat", which hands CyraNix to Apps2Samsung → "instalace" inside Apps2Samsung. Each
     * sub-step relies on the one before it.
     */
    private val ZARIZENI = Krok("zarizeni",
        T("Zařízení a TV", "Device and TV"), listOf(

        Podkrok(
            "zarizeni",
            Pruvodce.tx("Zařízení", "Device"),
            Pruvodce.KDE_APP,
            listOf(Pruvodce.p(
                Pruvodce.vs(
                    Pruvodce.v(Pruvodce.LGS,
                        "Zvolit <b>Telefon nebo tablet</b> → <b>Pokračovat</b>.",
                        "Choose <b>Phone or tablet</b> → <b>Continue</b>."),
                    Pruvodce.v(null,
                        "Zvolit <b>Android TV nebo box</b> → <b>Pokračovat</b>.",
                        "Choose <b>Android TV or box</b> → <b>Continue</b>."),
                ))),
            null,
            null, "device"),

        Podkrok(
            "ucet",
            Pruvodce.tx("Účet LG pro vývojáře", "LG developer account"),
            Pruvodce.kde(Pruvodce.WEB),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i(
                        "Otevřít <a href=\"https://webostv.developer.lge.com/\" target=\"_blank\" rel=\"noopener\">webostv.developer.lge.com</a> → <b>Sign In</b> → <b>Create Account</b>.",
                        "Open <a href=\"https://webostv.developer.lge.com/\" target=\"_blank\" rel=\"noopener\">webostv.developer.lge.com</a> → <b>Sign In</b> → <b>Create Account</b>."),
                    Pruvodce.i(
                        "Vyplnit e-mail a heslo (zdarma) – poznamenat si je.",
                        "Enter an e-mail and password (free) – note them down."),
                ),
                Pruvodce.pozn(
                    "Jeden účet LG = vývojářský režim na jedné TV.",
                    "One LG account = Developer Mode on one TV."),
            ),
            Pruvodce.k("lg")),

        Podkrok(
            "dev",
            Pruvodce.tx("Vývojářský režim v TV", "Developer Mode on the TV"),
            Pruvodce.kde(Pruvodce.TV),
            listOf(Pruvodce.ol(
                Pruvodce.i(
                    "V TV: <b>Domů</b> → <b>LG Content Store</b> (novější TV: <b>Apps</b>).",
                    "On the TV: <b>Home</b> → <b>LG Content Store</b> (newer TVs: <b>Apps</b>)."),
                Pruvodce.i(
                    "Najít <b>Developer Mode</b> → <b>Instalovat</b> → <b>Otevřít</b>.",
                    "Find <b>Developer Mode</b> → <b>Install</b> → <b>Open</b>."),
                Pruvodce.i("Přihlásit se účtem LG.",
                    "Sign in with the LG account."),
                Pruvodce.i("Zapnout <b>Dev Mode Status</b> → potvrdit restart.",
                    "Turn on <b>Dev Mode Status</b> → confirm the restart."),
            )),
            Pruvodce.k("lg"),
            Klip("dev")),

        Podkrok(
            "key",
            Pruvodce.tx("Key Server", "Key Server"),
            Pruvodce.kde(Pruvodce.TV),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i("Po restartu znovu otevřít <b>Developer Mode</b>.",
                        "After the restart open <b>Developer Mode</b> again."),
                    Pruvodce.i("Zapnout <b>Key Server</b>.",
                        "Turn on <b>Key Server</b>."),
                    Pruvodce.i(
                        "Obrazovku nechat otevřenou (je na ní <b>IP</b> a <b>Passphrase</b>).",
                        "Keep the screen open (it shows the <b>IP</b> and <b>Passphrase</b>)."),
                ),
                Pruvodce.pozn(
                    "Režim po čase vyprší – v Developer Mode zmáčknout <b>Extend</b>.",
                    "The mode expires after a while – press <b>Extend</b> in Developer Mode."),
            ),
            Pruvodce.k("lg"),
            Klip("key")),

        Podkrok(
            "nahrat",
            Pruvodce.tx("Nahrát CyraNix do TV LG", "Install CyraNix on the LG TV"),
            Pruvodce.kde(Pruvodce.TEL_TV),
            listOf(Pruvodce.ol(
                Pruvodce.i(
                    "V telefonu v kroku Televize zvolit <b>LG</b> → <b>Nahrát CyraNix do TV LG</b>.",
                    "On the phone, in the TV step, choose <b>LG</b> → <b>Install CyraNix on LG TV</b>."),
                Pruvodce.i("IP a Passphrase načíst kamerou (📷) nebo opsat.",
                    "Read the IP and Passphrase with the camera (📷) or type them in."),
                Pruvodce.i("<b>Nahrát do TV</b>.", "<b>Install on TV</b>."),
            )),
            Pruvodce.k("lg"),
            Klip(null)),

        Podkrok(
            "dev",
            Pruvodce.tx("Vývojářský režim v TV", "Developer mode on the TV"),
            Pruvodce.kde(Pruvodce.TV),
            listOf(Pruvodce.ol(
                Pruvodce.i(
                    "V TV: <b>Domů</b> → <b>Aplikace</b> → na ovladači zadat <b>1 2 3 4 5</b>.",
                    "On the TV: <b>Home</b> → <b>Apps</b> → enter <b>1 2 3 4 5</b> on the remote."),
                Pruvodce.i("<b>Developer mode</b> → <b>On</b>.",
                    "<b>Developer mode</b> → <b>On</b>."),
                Pruvodce.i(
                    "Do <b>Host PC IP</b> napsat adresu telefonu (CyraNix v telefonu ji ukazuje"
                        + " v řádku <b>Host PC IP</b>) → <b>OK</b>.",
                    "In <b>Host PC IP</b> enter the phone's address (CyraNix on the phone"
                        + " shows it in the <b>Host PC IP</b> row) → <b>OK</b>."),
                Pruvodce.i(
                    "TV restartovat: podržet vypínač, dokud TV nezhasne a znovu nenaběhne.",
                    "Restart the TV: hold the power button until the TV turns off and back on."),
            )),
            Pruvodce.k("samsung"),
            Klip("dev")),

        Podkrok(
            "apps",
            Pruvodce.tx("Apps2Samsung do telefonu", "Apps2Samsung on the phone"),
            Pruvodce.kde(Pruvodce.TEL),
            listOf(
                Pruvodce.qr("apps2samsung"),
                Pruvodce.ol(
                    Pruvodce.i(
                        "<a class=\"stahnout\" href=\"https://github.com/Apps2Samsung/Apps2Samsung/releases/latest\""
                            + " target=\"_blank\" rel=\"noopener\">⬇ Apps2Samsung</a> – stáhnout soubor"
                            + " <code>…-android.apk</code>.",
                        "<a class=\"stahnout\" href=\"https://github.com/Apps2Samsung/Apps2Samsung/releases/latest\""
                            + " target=\"_blank\" rel=\"noopener\">⬇ Apps2Samsung</a> – download the"
                            + " <code>…-android.apk</code> file."),
                    Pruvodce.i("Nainstalovat stejně jako CyraNix.",
                        "Install it the same way as CyraNix."),
                ),
            ),
            Pruvodce.k("samsung"),
            Klip("apps")),

        Podkrok(
            "nahrat",
            Pruvodce.tx("Nahrát CyraNix do TV Samsung", "Install CyraNix on the Samsung TV"),
            Pruvodce.kde(Pruvodce.TEL),
            listOf(Pruvodce.ol(
                Pruvodce.i(
                    "V telefonu v kroku Televize zvolit <b>Samsung</b> → <b>Nahrát CyraNix do TV Samsung</b>.",
                    "On the phone, in the TV step, choose <b>Samsung</b> → <b>Install CyraNix on Samsung TV</b>."),
                Pruvodce.i(
                    "Zmáčknout <b>Přidat CyraNix do Apps2Samsungu</b> → v Apps2Samsungu potvrdit.",
                    "Press <b>Add CyraNix to Apps2Samsung</b> → confirm in Apps2Samsung."),
            )),
            Pruvodce.k("samsung"),
            Klip(null)),

        Podkrok(
            "instalace",
            Pruvodce.tx("Nainstalovat v Apps2Samsungu", "Install in Apps2Samsung"),
            Pruvodce.kde(Pruvodce.TEL_TV),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i(
                        "V Apps2Samsungu vybrat TV → u ReCaptionu <b>Install</b>.",
                        "In Apps2Samsung pick the TV → <b>Install</b> next to CyraNix."),
                    Pruvodce.i("Napoprvé se přihlásit účtem Samsung (zdarma).",
                        "The first time, sign in with a Samsung account (free)."),
                    Pruvodce.i("V TV spustit CyraNix.",
                        "Start CyraNix on the TV."),
                ),
                Pruvodce.pozn(
                    "Nová verze: v Apps2Samsungu <b>Update</b>.",
                    "New version: <b>Update</b> in Apps2Samsung."),
            ),
            Pruvodce.k("samsung")),
    ))

    /**
     * The first sub-step has no kdy. Its variant list puts XBOX ahead of the null fallback, so
     * "ps5" states get the PlayStation line, and its Klip condition is PS. "psn", "uzivatel" and
     * "rp" apply only with ko "ps5", and "xbox" only with "xbox". The "psn" QR block is built
     * directly with different cs and en names, whereas qr() repeats one name; texty skips it
     * either way, because its typ is "qr".
     */
    private val KONZOLE = Krok("konzole",
        T("Konzole", "Console"), listOf(

        Podkrok(
            "konzole",
            Pruvodce.tx("Konzole", "Console"),
            Pruvodce.KDE_APP,
            listOf(Pruvodce.p(
                Pruvodce.vs(
                    Pruvodce.v(Pruvodce.XBOX,
                        "Zvolit <b>Xbox</b> → <b>Pokračovat</b>.",
                        "Choose <b>Xbox</b> → <b>Continue</b>."),
                    Pruvodce.v(null,
                        "Zvolit <b>PlayStation 5</b> → <b>Pokračovat</b>.",
                        "Choose <b>PlayStation 5</b> → <b>Continue</b>."),
                ))),
            null,
            Klip(null, Pruvodce.PS), "console"),

        Podkrok(
            "psn",
            Pruvodce.tx("🔵 Účet pro CyraNix", "🔵 Account for CyraNix"),
            Pruvodce.kde(Pruvodce.WEB),
            listOf(
                Blok("qr", Pruvodce.tx("psn-cs", "psn-en")),
                Pruvodce.p(
                    "CyraNix potřebuje vlastní 🔵 účet. Na 🟢 svém účtu se hraje dál.",
                    "CyraNix needs its own 🔵 account. You keep playing on your 🟢 account."),
                Pruvodce.ol(
                    Pruvodce.i(
                        "<a class=\"stahnout\" href=\"https://www.playstation.com/cs-cz/support/account/"
                            + "create-account-for-psn/\" target=\"_blank\" rel=\"noopener\">Založit účet "
                            + "PlayStation</a>",
                        "<a class=\"stahnout\" href=\"https://www.playstation.com/en-gb/support/account/"
                            + "create-account-for-psn/\" target=\"_blank\" rel=\"noopener\">Create a "
                            + "PlayStation account</a>"),
                    Pruvodce.i(
                        "Jiný e-mail než u 🟢 herního účtu → potvrdit v e-mailu.",
                        "A different e-mail than the 🟢 gaming account → confirm it in the e-mail."),
                    Pruvodce.i(
                        "Datum narození dospělého.",
                        "An adult's date of birth."),
                ),
                Pruvodce.pozn(
                    "PlayStation Plus není potřeba.",
                    "No PlayStation Plus needed."),
            ),
            Pruvodce.PS,
            Klip("psn")),

        Podkrok(
            "uzivatel",
            Pruvodce.tx("🔵 Uživatel na PS5", "🔵 User on the PS5"),
            Pruvodce.kde(Pruvodce.PS5),
            listOf(Pruvodce.ol(
                Pruvodce.i(
                    "Na PS5 vpravo nahoře <b>ikona profilu</b> → <b>Přepnout uživatele</b>.",
                    "On the PS5, the <b>profile icon</b> at the top right → <b>Switch User</b>."),
                Pruvodce.i(
                    "<b>Přidat uživatele</b> → <b>Přidat uživatele do tohoto systému PS5</b>"
                        + " → <b>Začít</b>.",
                    "<b>Add User</b> → <b>Add User to This PS5</b> → <b>Get Started</b>."),
                Pruvodce.i(
                    "Přihlásit se 🔵 účtem (QR kódem nebo e-mailem).",
                    "Sign in with the 🔵 account (QR code or e-mail)."),
                Pruvodce.i("Zapamatovat si jméno 🔵 uživatele.",
                    "Remember the 🔵 user's name."),
            )),
            Pruvodce.PS),

        Podkrok(
            "rp",
            Pruvodce.tx("Remote Play na PS5", "Remote Play on the PS5"),
            Pruvodce.kde(Pruvodce.PS5),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i("Na PS5 přepnout na <b>🔵 uživatele</b>.",
                        "On the PS5 switch to the <b>🔵 user</b>."),
                    Pruvodce.i(
                        "Nastavení → Systém → Aplikace Remote Play → zapnout"
                            + " <b>Povolit aplikaci Remote Play</b>.",
                        "Settings → System → Remote Play → turn on <b>Enable Remote Play</b>."),
                    Pruvodce.i(
                        "Tamtéž zapnout <b>Skrýt stav připojení aplikace Remote Play</b>"
                            + " – u 🔵 i u 🟢 uživatele.",
                        "In the same place turn on <b>Hide Remote Play Connection Status Pop-Up</b>"
                            + " – for both the 🔵 and the 🟢 user."),
                ),
                Pruvodce.pozn(
                    "<b>Spárovat zařízení</b> zatím ne – až v kroku Připojení.",
                    "Don't use <b>Pair Device</b> yet – that's in the Connecting step."),
            ),
            Pruvodce.PS),

        Podkrok(
            "xbox",
            Pruvodce.tx("Xbox a účet Microsoft", "Xbox and Microsoft account"),
            Pruvodce.kde(T(
                "🎮 Xbox + 📱 telefon", "🎮 Xbox + 📱 phone")),
            listOf(Pruvodce.ol(
                Pruvodce.i(
                    "Na Xboxu: Nastavení → Zařízení a připojení → Vzdálené funkce → zapnout"
                        + " <b>Povolit vzdálené funkce</b>.",
                    "On the Xbox: Settings → Devices & connections → Remote features"
                        + " → turn on <b>Enable remote features</b>."),
                Pruvodce.i(
                    "Nastavení → Obecné → Režim napájení → <b>Spánek</b>.",
                    "Settings → General → Power mode → <b>Sleep</b>."),
                Pruvodce.i(
                    "V ReCaptionu zmáčknout <b>Přihlásit účet Microsoft</b> – ukáže se kód.",
                    "In CyraNix press <b>Sign in with a Microsoft account</b> – a code appears."),
                Pruvodce.i(
                    "V telefonu nebo počítači otevřít <a href=\"https://www.microsoft.com/link\""
                        + " target=\"_blank\" rel=\"noopener\">microsoft.com/link</a> → zadat kód"
                        + " → přihlásit se účtem, kterým se hraje.",
                    "On a phone or computer open <a href=\"https://www.microsoft.com/link\""
                        + " target=\"_blank\" rel=\"noopener\">microsoft.com/link</a> → enter the"
                        + " code → sign in with the account you play with."),
                Pruvodce.i("Vybrat svůj Xbox.", "Pick your Xbox."),
            )),
            Pruvodce.XBOX,
            Klip(null)),
    ))

    /**
     * Translation. "dl" is chosen inside the first sub-step, and the "ucet" and "klic" sub-steps
     * carry "ano". In "klic" the paste item follows where CyraNix's screens are (KDE_APP). On
     * LG/Samsung the key is pasted in the app on the phone; on Android TV it is pasted on the web
     * page and sent to the TV. The QR-scan item is only for "ovladac", the one choice with no
     * phone or browser already in use, and the where-line uses WEBEM for the rest.
     */
    private val PREKLAD = Krok("preklad",
        T("Překlad", "Translation"), listOf(

        Podkrok(
            "preklad",
            Pruvodce.tx("Překlad", "Translation"),
            Pruvodce.KDE_APP,
            listOf(
                Pruvodce.ol(
                    Pruvodce.i(
                        "Zmáčknout <b>Stáhnout</b> (jazykový balíček, jen jednou).",
                        "Press <b>Download</b> (the language pack, only once)."),
                    Pruvodce.i(
                        "<b>DeepL</b> – přesnější online překlad, zdarma s vlastním klíčem:",
                        "<b>DeepL</b> – a more accurate online translation, free with your own key:",
                        Pruvodce.JEN_WEB),
                ),
                Pruvodce.volby("v-dl", "dl",
                    Pruvodce.m("ne",
                        Pruvodce.tx("Stačí offline překlad", "Offline translation is enough"),
                        Pruvodce.tx(
                            "zmáčknout <b>Přeskočit – zůstat u offline překladu</b>",
                            "press <b>Skip – stay with offline translation</b>")),
                    Pruvodce.m("ano",
                        Pruvodce.tx("Chci i DeepL", "I want DeepL too"),
                        Pruvodce.tx(
                            "účet a klíč v dalších podkrocích",
                            "account and key in the next sub-steps")),
                ),
            ),
            null,
            Klip(null), "lang"),

        Podkrok(
            "ucet",
            Pruvodce.tx("DeepL – účet", "DeepL – account"),
            Pruvodce.kde(Pruvodce.WEB),
            listOf(
                Pruvodce.qr("deepl"),
                Pruvodce.ol(
                    Pruvodce.i(
                        "<a class=\"stahnout\" href=\"https://www.deepl.com/pro#api\" target=\"_blank\""
                            + " rel=\"noopener\">DeepL – záložka API</a> → u <b>Developer</b> zmáčknout"
                            + " <b>Sign up for free</b>.",
                        "<a class=\"stahnout\" href=\"https://www.deepl.com/pro#api\" target=\"_blank\""
                            + " rel=\"noopener\">DeepL – API tab</a> → on <b>Developer</b> press"
                            + " <b>Sign up for free</b>."),
                    Pruvodce.i(
                        "Vyplnit e-mail a heslo, plán nechat <b>Developer</b> → potvrdit e-mail.",
                        "Enter an e-mail and password, keep the <b>Developer</b> plan"
                            + " → confirm the e-mail."),
                    Pruvodce.i(
                        "Už je účet DeepL? Přihlásit se a zmáčknout totéž tlačítko.",
                        "Already have a DeepL account? Sign in and press the same button."),
                ),
                Pruvodce.pozn(
                    "Zdarma 1 000 000 znaků. Visí to na „Security check“? Vypnout VPN"
                        + " nebo blokování reklam.",
                    "Free for 1,000,000 characters. Stuck on “Security check”? Turn off VPN"
                        + " or ad blocking."),
            ),
            Pruvodce.k(null, null, null, "ano"),
            Klip("ucet")),

        Podkrok(
            "klic",
            Pruvodce.tx("DeepL – klíč", "DeepL – key"),
            Text(listOf(
                V(Pruvodce.WEBEM, Pruvodce.WEB),
                V(null, Pruvodce.TEL_TV))),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i(
                        "Čtvereček v TV naskenovat telefonem.",
                        "Scan the QR code on the TV with a phone.",
                        Pruvodce.k(null, "ovladac")),
                    Pruvodce.i(
                        "Otevřít <a href=\"https://www.deepl.com/your-account/keys\" target=\"_blank\""
                            + " rel=\"noopener\">stránku s klíči</a>.",
                        "Open <a href=\"https://www.deepl.com/your-account/keys\" target=\"_blank\""
                            + " rel=\"noopener\">the keys page</a>."),
                    Pruvodce.i(
                        "U klíče zmáčknout <b>ikonu kopírování</b>"
                            + " (žádný není? <b>Create key</b>).",
                        "Press the <b>copy icon</b> next to the key"
                            + " (none there? <b>Create key</b>)."),
                    Pruvodce.i(
                        "V ReCaptionu podržet prst v políčku → <b>Vložit</b>.",
                        "In CyraNix long-press the field → <b>Paste</b>.", LGS),
                    Pruvodce.i(
                        "Na stránce CyraNix podržet prst v políčku → <b>Vložit</b> → <b>Odeslat do TV</b>.",
                        "On the CyraNix page long-press the field → <b>Paste</b>"
                            + " → <b>Send to TV</b>.", ATV),
                    Pruvodce.i(
                        "Hotovo, když svítí <b>✔ DeepL je nastavený</b>.",
                        "Done when <b>✔ DeepL is set up</b> shows."),
                ),
            ),
            Pruvodce.k(null, null, null, "ano"),
            Klip("klic")),
    ))

    /**
     * The whole step is guarded by ATV, so kroky leaves it out for "lg" and "samsung" states. Its
     * "povolit" sub-step is the "perm" screen. obrazovka checks only sub-step conditions, and that
     * sub-step repeats ATV, so the screen also resolves to nothing outside "atv".
     */
    private val ZOBRAZENI = Krok("zobrazeni",
        T("Zobrazení titulků", "Showing subtitles"), listOf(

        Podkrok(
            "zobrazeni",
            Pruvodce.tx("Zobrazení titulků", "Showing subtitles"),
            Pruvodce.kde(Pruvodce.TEL),
            listOf(Pruvodce.p(
                "Jen zmáčknout <b>Pokračovat</b>.",
                "Just press <b>Continue</b>.")),
            LGS),

        Podkrok(
            "povolit",
            Pruvodce.tx("Povolit v Usnadnění", "Allow in Accessibility"),
            Pruvodce.kde(Pruvodce.TV),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i(
                        "Zmáčknout <b>Otevřít nastavení TV</b>.",
                        "Press <b>Open TV settings</b>."),
                    Pruvodce.i(
                        "Dole zvolit <b>CyraNix</b> → zapnout → <b>OK</b>.",
                        "At the bottom choose <b>CyraNix</b> → turn on → <b>OK</b>."),
                    Pruvodce.i(
                        "Zmáčknout <b>Zpět</b> – průvodce pokračuje sám.",
                        "Press <b>Back</b> – the guide continues by itself."),
                ),
                Pruvodce.pozn(
                    "Titulky po aktualizaci nejdou? V Usnadnění CyraNix vypnout a zapnout.",
                    "Subtitles not showing after an update? Turn CyraNix off and on in Accessibility."),
            ),
            Pruvodce.ATV,
            Klip(null), "perm"),
    ),
        Pruvodce.ATV
    )

    /**
     * Pairing, set on the whole step for PS5. Order: find the PS5 → pick the 🔵 account → sign in
     * with it → check Remote Play under the 🔵 user → enter the eight-digit number shown under that
     * user. Signing in comes before pairing, and the PS5 has to be on the 🔵 user when the number
     * is made; the CE‑110032‑7 note covers the case where it is not. Items that mention the camera
     * carry KAMERA and have a twin for "ovladac,jine", so the two cover the three "na" values once
     * each. In "prihlaseni" the phone helper signs in directly, while remote and web go through a
     * browser and copy the redirect address back into CyraNix.
     */
    private val PRIPOJENI = Krok("pripojeni",
        T("Připojení", "Connecting"), listOf(

        Podkrok(
            "xbox",
            Pruvodce.tx("Xbox připojen", "Xbox connected"),
            Pruvodce.KDE_APP,
            listOf(Pruvodce.p(
                "Není co párovat – zmáčknout <b>Pokračovat</b>.",
                "Nothing to pair – press <b>Continue</b>.")),
            Pruvodce.XBOX),

        Podkrok(
            "najit",
            Pruvodce.tx("Najít PlayStation", "Find the PlayStation"),
            Pruvodce.kde(Pruvodce.PS5),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i(
                        "Zapnout PS5 – stejná Wi\u2011Fi nebo kabel do stejného routeru.",
                        "Turn on the PS5 – same Wi\u2011Fi or a cable to the same router."),
                    Pruvodce.i(
                        "PS5 se najde sama. Nenajde? Na PS5: Nastavení → Síť → Stav připojení"
                            + " → <b>Adresa IPv4</b> → opsat nebo načíst kamerou 📷.",
                        "The PS5 is found by itself. Not found? On the PS5: Settings → Network"
                            + " → Connection Status → <b>IPv4 Address</b> → type it in or read it with the camera 📷.",
                        KAMERA),
                    Pruvodce.i(
                        "PS5 se najde sama. Nenajde? Na PS5: Nastavení → Síť → Stav připojení"
                            + " → <b>Adresa IPv4</b> → opsat.",
                        "The PS5 is found by itself. Not found? On the PS5: Settings → Network"
                            + " → Connection Status → <b>IPv4 Address</b> → type it in.",
                        Pruvodce.k(null, "ovladac,jine")),
                ),
                Pruvodce.pozn(
                    "Video ukazuje celé připojení.",
                    "The video shows the whole connection.",
                    Pruvodce.k(null, null, null, null, null, true)),
            ),
            Pruvodce.PS,
            Klip(null)),

        Podkrok(
            "ucet",
            Pruvodce.tx("🔵 Účet pro CyraNix", "🔵 Account for CyraNix"),
            Text(Pruvodce.APP_PAR),
            listOf(Pruvodce.p(
                "Zmáčknout <b>Použít účet 🔵 JMÉNO</b>, nebo <b>Přihlásit se účtem</b>"
                    + " – vždy 🔵 účtem, ne herním.",
                "Press <b>Use account 🔵 NAME</b>, or <b>Sign in with the account</b>"
                    + " – always the 🔵 account, not the gaming one.")),
            Pruvodce.PS,
            Klip("ucet")),

        Podkrok(
            "prihlaseni",
            Pruvodce.tx("Přihlášení", "Sign-in"),
            Text(listOf(
                V(Pruvodce.KAMERA, Pruvodce.TEL),
                V(null, Pruvodce.WEB))),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i("Zadat e-mail a heslo 🔵 účtu.",
                        "Enter the 🔵 account's e-mail and password."),
                    Pruvodce.i(
                        "Hotovo, když svítí <b>Ověřený účet: 🔵 JMÉNO</b>.",
                        "Done when <b>Verified account: 🔵 NAME</b> shows."),
                    kdy = KAMERA),
                Pruvodce.ol(
                    Pruvodce.i(
                        "Čtvereček v TV naskenovat telefonem (nebo adresu otevřít v počítači)"
                            + " → <b>Přihlásit se u PlayStation</b>.",
                        "Scan the QR code on the TV with a phone (or open the address on a"
                            + " computer) → <b>Sign in to PlayStation</b>."),
                    Pruvodce.i("Zadat e-mail a heslo 🔵 účtu.",
                        "Enter the 🔵 account's e-mail and password."),
                    Pruvodce.i(
                        "Na bílé stránce „redirect“ klepnout na adresu nahoře"
                            + " → <b>Kopírovat</b>.",
                        "On the white “redirect” page tap the address at the top"
                            + " → <b>Copy</b>."),
                    Pruvodce.i("Zpět na kartu CyraNix → <b>Vložit</b>.",
                        "Back to the CyraNix tab → <b>Paste</b>."),
                    Pruvodce.i(
                        "Hotovo, když svítí <b>Ověřený účet: 🔵 JMÉNO</b>.",
                        "Done when <b>Verified account: 🔵 NAME</b> shows."),
                    kdy = Pruvodce.k(null, "ovladac,jine")),
                Pruvodce.pozn(
                    "Svítí jméno 🟢 herního účtu? <b>Přihlásit jiný účet</b> a stránku"
                        + " otevřít v anonymním okně.",
                    "Shows the 🟢 gaming account's name? <b>Sign in another account</b>"
                        + " and open the page in a private window.",
                    Pruvodce.k(null, "ovladac,jine")),
            ),
            Pruvodce.PS,
            Klip("prihlaseni")),

        Podkrok(
            "rp",
            Pruvodce.tx("Remote Play na PS5", "Remote Play on the PS5"),
            Pruvodce.kde(Pruvodce.PS5),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i("Na PS5 přepnout na <b>🔵 uživatele</b>.",
                        "On the PS5 switch to the <b>🔵 user</b>."),
                    Pruvodce.i(
                        "Zkontrolovat, že je zapnuté <b>Povolit aplikaci Remote Play</b>.",
                        "Check that <b>Enable Remote Play</b> is on."),
                ),
            ),
            Pruvodce.PS,
            Klip("rp")),

        Podkrok(
            "cislo",
            Pruvodce.tx("Číslo z PS5", "Number from the PS5"),
            // Stejná místa jako APP_PAR, s PS5 na začátku.
            Text(Pruvodce.APP_PAR.map {
                // Keeps each APP_PAR condition and prefixes the text in both languages, so the
                // where-line follows the same first-match order. An "atv" state with na "ovladac"
                // gets "🎮 PS5 → 📺 TV". Only cs and en are rebuilt, so the new T has an empty jine
                // map.
                V(it.kdy,
                    T(
                        "🎮 PS5 → " + it.t.cs,
                        "🎮 PS5 → " + it.t.en))
            }),
            listOf(Pruvodce.ol(
                Pruvodce.i(
                    "Na PS5 pod 🔵: Nastavení → Systém → Aplikace Remote Play"
                        + " → <b>Spárovat zařízení</b>.",
                    "On the PS5 under 🔵: Settings → System → Remote Play"
                        + " → <b>Pair Device</b>."),
                Pruvodce.i(
                    "Osmimístné číslo opsat nebo načíst kamerou 📷.",
                    "Type in the eight-digit number or read it with the camera 📷.", KAMERA),
                Pruvodce.i(
                    "Osmimístné číslo opsat.",
                    "Type in the eight-digit number.",
                    Pruvodce.k(null, "ovladac,jine")),
                Pruvodce.i(
                    "Hotovo, když svítí <b>Spárováno</b>.",
                    "Done when <b>Paired</b> shows."),
            ),
                Pruvodce.pozn(
                    "Chyba <b>CE\u2011110032\u20117</b>? Na PS5 přepnout na uživatele, kterého ukazuje"
                        + " CyraNix, a vyvolat nové číslo.",
                    "Error <b>CE\u2011110032\u20117</b>? Switch the PS5 to the user CyraNix shows"
                        + " and get a new number.")),
            Pruvodce.PS,
            Klip("cislo")),
    ),
        Pruvodce.PS
    )

    /**
     * Last step. In "hrat" the where-line lists LG/Samsung with Xbox ahead of the XBOX and LGS
     * entries it overlaps with, and null comes last. A new variant goes in by the same rule, most
     * specific first. The first item applies only to PS5: the 🔵 user was needed for pairing, but
     * play goes on under the 🟢 account. On LG and Samsung, CyraNix is started on the TV first
     * and then ▶ is pressed on the phone; Android TV has a single item instead. "telefon" is
     * LG/Samsung only, since there the phone reads the game while playing.
     */
    private val HOTOVO = Krok("hotovo",
        T("Hotovo", "Done"), listOf(

        Podkrok(
            "hrat",
            Pruvodce.tx("Hrát", "Play"),
            Pruvodce.vs(
                Pruvodce.v(
                    Pruvodce.k("lg,samsung", null, "xbox"),
                    "🎮 Xbox + 📱 telefon + 📺 TV", "🎮 Xbox + 📱 phone + 📺 TV"),
                Pruvodce.v(Pruvodce.XBOX,
                    "🎮 Xbox + 📺 TV", "🎮 Xbox + 📺 TV"),
                Pruvodce.v(Pruvodce.LGS,
                    "🎮 PS5 + 📱 telefon + 📺 TV", "🎮 PS5 + 📱 phone + 📺 TV"),
                Pruvodce.v(null, "🎮 PS5 + 📺 TV", "🎮 PS5 + 📺 TV"),
            ),
            listOf(
                Pruvodce.ol(
                    Pruvodce.i(
                        "Na PS5 přepnout zpět na 🟢 <b>herní účet</b>.",
                        "On the PS5 switch back to the 🟢 <b>gaming account</b>.", Pruvodce.PS),
                    Pruvodce.i(
                        "V TV spustit <b>CyraNix</b> → vybrat HDMI s konzolí.",
                        "On the TV start <b>CyraNix</b> → pick the HDMI input with the console.",
                        Pruvodce.LGS),
                    Pruvodce.i(
                        "V telefonu zmáčknout <b>▶</b> (Spustit).",
                        "On the phone press <b>▶</b> (Start).", Pruvodce.LGS),
                    Pruvodce.i(
                        "V ReCaptionu zmáčknout <b>▶</b> (Spustit) → <b>Zpět do hry</b>.",
                        "In CyraNix press <b>▶</b> (Start) → <b>Back to game</b>.", Pruvodce.ATV),
                    Pruvodce.i(
                        "Ve hře zapnout <b>anglické titulky</b> (GTA VI i pozadí:"
                            + " Settings → UI → Subtitles &amp; Captions → Background).",
                        "Turn on <b>English subtitles</b> in the game (GTA VI also the"
                            + " background: Settings → UI → Subtitles &amp; Captions → Background)."),
                ),
                Pruvodce.p(
                    Pruvodce.vs(
                        Pruvodce.v(Pruvodce.LGS,
                            "Vzhled titulků při hře: <b>OK</b> na ovladači TV.",
                            "Subtitle look while playing: <b>OK</b> on the TV remote."),
                        Pruvodce.v(null,
                            "Vzhled titulků: stránka <b>Titulky</b> v ReCaptionu.",
                            "Subtitle look: the <b>Subtitles</b> page in CyraNix."),
                    )),
                Pruvodce.pozn(
                    "Něco nejde? ⚙ Nastavení → Obecné → <b>Poslat vývojáři</b>.",
                    "Something not working? ⚙ Settings → General → <b>Send to developer</b>."),
            ),
            null,
            Klip("hrat"), "done"),

        Podkrok(
            "telefon",
            Pruvodce.tx("Telefon při hraní", "The phone while playing"),
            Pruvodce.kde(Pruvodce.TEL),
            listOf(Pruvodce.ul(
                Pruvodce.i(
                    "Telefon na nabíječce, stejná Wi\u2011Fi jako PS5 a TV.",
                    "Phone on the charger, same Wi\u2011Fi as the PS5 and TV."),
                Pruvodce.i(
                    "Zapnout ⚙ Nastavení → Obecné → <b>Nezhasínat displej telefonu</b>"
                        + " (se zhasnutým čte pomalu).",
                    "Turn on ⚙ Settings → General → <b>Keep phone screen on</b>"
                        + " (with it off, reading is slow)."),
                Pruvodce.i(
                    "Když se zeptá na běh na pozadí → <b>Povolit</b>.",
                    "When asked about background use → <b>Allow</b>."),
            )),
            Pruvodce.LGS),

        Podkrok(
            "vic",
            Pruvodce.tx(
                "Víc TV nebo konzolí",
                "More TVs or consoles"),
            Pruvodce.KDE_APP,
            listOf(Pruvodce.ul(
                Pruvodce.i(
                    "<b>Další PS5</b>: Konzole → <b>Spárovat další PS5</b>.",
                    "<b>Another PS5</b>: Console → <b>Pair another PS5</b>."),
                Pruvodce.i(
                    "<b>PS5 i Xbox</b>: ⚙ Nastavení → Obecné → <b>Konzole</b>.",
                    "<b>PS5 and Xbox</b>: ⚙ Settings → General → <b>Console</b>."),
                Pruvodce.i(
                    "<b>Dvě TV LG / Samsung</b>: stačí jeden telefon.",
                    "<b>Two LG / Samsung TVs</b>: one phone is enough."),
                Pruvodce.i(
                    "<b>Dvě Android TV</b>: CyraNix do každé.",
                    "<b>Two Android TVs</b>: CyraNix on each."),
            ))),
    ))

    /**
     * Column headers of the overview table. Every PREHLED row gives its cells in this order: the
     * Android TV column first, then the "lg"/"samsung" column.
     */
    val PREHLED_SLOUPCE = listOf(
        T("Android TV / Google TV", "Android TV / Google TV"),
        T("TV LG / Samsung", "LG / Samsung TV"),
    )

    /**
     * Console needs are the same in both columns, so the "konzole" row holds this list twice, and
     * texty returns these T objects twice.
     */
    private val KONZOLE_POTREBA = listOf(
        Pruvodce.po(
            "<b>PlayStation 5</b>: 🟢 herní účet – hraje se na něm jako dřív",
            "<b>PlayStation 5</b>: 🟢 gaming account – you play on it as before"),
        Pruvodce.po(
            "+ 🔵 druhý účet jen pro CyraNix (zdarma) s povoleným Remote Play",
            "+ 🔵 a second account just for CyraNix (free) with Remote Play enabled"),
        Pruvodce.po(
            "<b>Xbox</b>: účet Microsoft, kterým se hraje (zapnuté vzdálené funkce)",
            "<b>Xbox</b>: the Microsoft account you play with (remote features on)"),
    )

    /**
     * Overview rows, exported by webJs as prehled.radky and never filtered by state; the split
     * into columns takes the place of conditions here. Items made with nepovinne = true, namely
     * the phone helper in the first column and the translation key in both, are flagged "nep" in
     * the output.
     */
    val PREHLED = listOf(
        Radek("tv",
            T("Televize", "TV"), listOf(
            listOf(
                Pruvodce.po(
                    "Aplikace <b>CyraNix</b> v TV – čte titulky a ukazuje překlad přes hru",
                    "The <b>CyraNix</b> app on the TV – reads the subtitles and shows the"
                        + " translation over the game"),
                Pruvodce.po(
                    "jednou povolit pruh v Usnadnění",
                    "allow the bar once in Accessibility"),
            ),
            listOf(
                Pruvodce.po(
                    "Aplikace <b>CyraNix</b> v TV – ukazuje překlad přes hru",
                    "The <b>CyraNix</b> app on the TV – shows the translation over the game"),
                Pruvodce.po(
                    "<b>LG</b>: vývojářský režim + účet LG pro vývojáře (zdarma)",
                    "<b>LG</b>: Developer Mode + an LG developer account (free)"),
                Pruvodce.po(
                    "<b>Samsung</b>: vývojářský režim + Apps2Samsung v telefonu",
                    "<b>Samsung</b>: developer mode + Apps2Samsung on the phone"),
            ),
        )),
        Radek("konzole",
            T("Konzole", "Console"), listOf(
            KONZOLE_POTREBA,
            KONZOLE_POTREBA,
        )),
        Radek("telefon",
            T(
                "Telefon s Androidem", "Android phone"), listOf(
            listOf(
                Pruvodce.po(
                    "pomocník při nastavení – nahraje CyraNix do TV, číslo z PS5 přečte"
                        + " kamerou; jde i jen ovladačem nebo na webu",
                    "a setup helper – installs CyraNix on the TV, the camera reads the"
                        + " PS5 number; the remote or the web works too",
                    true),
            ),
            listOf(
                Pruvodce.po(
                    "Aplikace <b>CyraNix</b> v telefonu – čte obraz hry, překládá a"
                        + " posílá titulky do TV",
                    "The <b>CyraNix</b> app on the phone – reads the game picture,"
                        + " translates and sends the subtitles to the TV"),
                Pruvodce.po(
                    "při hraní na nabíječce, Android 8 nebo novější",
                    "on the charger while playing, Android 8 or newer"),
            ),
        )),
        Radek("sit",
            T("Domácí síť", "Home network"), listOf(
            listOf(
                Pruvodce.po(
                    "konzole a TV ve stejné síti (stejná Wi\u2011Fi nebo kabel do stejného routeru)",
                    "the console and the TV on the same network (same Wi\u2011Fi or a cable"
                        + " to the same router)"),
            ),
            listOf(
                Pruvodce.po(
                    "konzole, TV a telefon ve stejné síti (stejná Wi\u2011Fi nebo kabel do stejného routeru)",
                    "the console, the TV and the phone on the same network (same Wi\u2011Fi"
                        + " or a cable to the same router)"),
            ),
        )),
        Radek("deepl",
            T("Lepší překlad", "Better translation"), listOf(
            listOf(
                Pruvodce.po(
                    "klíč DeepL (zdarma) – přirozenější online překlad; bez něj se překládá offline",
                    "a DeepL key (free) – a more natural online translation; without it,"
                        + " translation is offline",
                    true),
            ),
            listOf(
                Pruvodce.po(
                    "klíč DeepL (zdarma) – přirozenější online překlad; bez něj se překládá offline",
                    "a DeepL key (free) – a more natural online translation; without it,"
                        + " translation is offline",
                    true),
            ),
        )),
    )

    /**
     * Step order for kroky, texty, volba, obrazovka and webJs. With ZACINAME first, volba reaches
     * the tv, na, ko and in blocks before the dl block in PREKLAD.
     */
    val KROKY = listOf(ZACINAME, JAZYKY, ZARIZENI, KONZOLE, PREKLAD, ZOBRAZENI, PRIPOJENI, HOTOVO)

    // Možné hodnoty každé volby.
    val VOLBY: Map<String, List<String>> = linkedMapOf(
        "tv" to listOf("atv", "lg", "samsung"),
        "na" to listOf("telefon", "ovladac", "jine"),
        "ko" to listOf("ps5", "xbox"),
        "dl" to listOf("ne", "ano"),
        "in" to listOf("telefon", "downloader", "usb"),
    )

    /** Název prvního podkroku obrazovky aplikace jako prostý text. */
    fun appNadpis(app: String, s: Stav, lang: String): String? =
        obrazovka(app, s).firstOrNull()?.nazev?.pro(s)?.let { plain(it.get(lang), s, lang) }

    /**
     * Builds the plain-text lines of one app screen. Each sub-step that obrazovka matches adds, in
     * order, its "p" and "pozn" texts, tagged with their block type, and its visible "ol"/"ul"
     * items, tagged "li". Example: an "atv" state and app "langs" give three "li" rows from the
     * JAZYKY list.
     */
    fun appRadky(app: String, s: Stav, lang: String): List<Pair<String, String>> {
        val out = mutableListOf<Pair<String, String>>()
        for (pk in obrazovka(app, s)) {
            for (b in pk.bloky) {
                // The block condition is checked first, and maKlip is not passed, so a clause that
                // needs a clip hides the block in this output.
                if (b.kdy != null && !b.kdy.plati(s)) continue
                // Kinds such as "qr", "volby", "otazka" and "dal" match no branch and add no line.
                // A "p" or "pozn" text with no matching variant gets null from pro, and its let
                // adds nothing.
                when (b.typ) {
                    "p", "pozn" -> b.text?.pro(s)?.let { out += plain(it.get(lang), s, lang) to b.typ }
                    "ol", "ul" -> b.polozky.filter { it.kdy?.plati(s) ?: true }
                        .forEach { out += plain(it.t.get(lang), s, lang) to "li" }
                }
            }
        }
        return out
    }

    /**
     * Flattens the HTML first, then fills the two placeholders. {tv} takes the UI "tv_" name in
     * lang, so "Telefon pro {tv}" for "lg" in "cs" becomes "Telefon pro TV LG". {znacka} becomes
     * "LG" only for "lg" and "Samsung" for every other tv value.
     */
    private fun plain(t: String, s: Stav, lang: String): String =
        plain(t).replace("{tv}", UI.getValue("tv_${s.tv}").get(lang))
               .replace("{znacka}", if (s.tv == "lg") "LG" else "Samsung")

    /**
     * Strips anything shaped like a tag, then decodes only &amp;. Other entities stay as they are.
     * For example, "<b>A &amp; B</b>" becomes "A & B".
     */
    fun plain(html: String): String = html.replace(Regex("<[^>]+>"), "").replace("&amp;", "&")

    /** Vygeneruje obsah průvodce jako JavaScript pro web (window.PRUVODCE). */
    fun webJs(): String = buildString {
        // Two header comment lines come before the assignment, so the output still runs as a plain
        // script.
        appendLine("// VYGENEROVÁNO z app/src/main/java/cz/cyranix/core/Pruvodce.kt – needitovat ručně (test PruvodceTest hlídá soulad).")
        appendLine("// Přegenerovat: gradlew -p ci/mistni-kontrola test -Ppruvodce")
        // The output is one object literal assigned to window.PRUVODCE, with the keys ui, volby,
        // prehled and kroky in that order. Keys and string values alike go through q.
        appendLine("window.PRUVODCE = {")
        append("\"ui\": {")
        // Entries are destructured as (key, T). A comma is written before every entry except the
        // first, so the object ends with no trailing comma.
        UI.entries.forEachIndexed { i, (k, t) ->
            if (i > 0) append(',')
            // Each entry becomes "key": {"cs": ..., "en": ...}. Translations held in jine are not
            // exported, here or anywhere else in webJs.
            append("\n ").append(q(k)).append(": ").append(jsonTranslation(t))
        }
        appendLine()
        appendLine("},")
        append("\"volby\": {")
        // Option values per key, in VOLBY order. The route key is written as "in", the same name
        // jsonCondition uses for cesta, so conditions and option lists line up on the page.
        VOLBY.entries.forEachIndexed { i, (k, l) ->
            if (i > 0) append(", ")
            append(q(k)).append(": [").append(l.joinToString(", ") { q(it) }).append(']')
        }
        appendLine("},")
        // Columns go out as plain translations, then each row with its icon, its name and its
        // cells.
        append("\"prehled\": {\"sloupce\": [")
        append(PREHLED_SLOUPCE.joinToString(", ") { jsonTranslation(it) })
        append("], \"radky\": [")
        PREHLED.forEachIndexed { i, r ->
            if (i > 0) append(',')
            append("\n {\"ikona\": ").append(q(r.ikona)).append(", \"n\": ").append(jsonTranslation(r.nazev))
            append(", \"bunky\": [")
            // Cells are nested arrays, one per column. An item writes "nep": true only when it is
            // optional, e.g. {"cs": ..., "en": ..., "nep": true}.
            append(r.bunky.joinToString(", ") { c ->
                "[" + c.joinToString(", ") { p ->
                    "{\"cs\": ${q(p.t.cs)}, \"en\": ${q(p.t.en)}" + (if (p.nepovinne) ", \"nep\": true" else "") + "}"
                } + "]"
            })
            append("]}")
        }
        appendLine("]},")
        append("\"kroky\": [")
        KROKY.forEachIndexed { i, kr ->
            if (i > 0) append(',')
            // A step's name is a single translation, while sub-step names are arrays of variants
            // written by jsonText.
            append("\n {\"id\": ").append(q(kr.id)).append(", \"n\": ").append(jsonTranslation(kr.nazev))
            // kdy, kde, app and klip are written only when set, so a key absent on the page means
            // no condition or no value.
            kr.kdy?.let { append(", \"kdy\": ").append(jsonCondition(it)) }
            append(", \"pod\": [")
            kr.podkroky.forEachIndexed { m, pk ->
                if (m > 0) append(',')
                append("\n  {\"id\": ").append(q(pk.id)).append(", \"n\": ").append(jsonText(pk.nazev))
                pk.kde?.let { append(", \"kde\": ").append(jsonText(it)) }
                pk.kdy?.let { append(", \"kdy\": ").append(jsonCondition(it)) }
                pk.app?.let { append(", \"app\": ").append(q(it)) }
                // klip always has a pod key, written as JSON null when there is none, and has a
                // kdy key only when a condition exists. For example, Klip(null, PS) becomes
                // {"pod": null, "kdy": {"ko": ["ps5"]}}.
                pk.klip?.let { kl ->
                    append(", \"klip\": {\"pod\": ").append(kl.pod?.let(::q) ?: "null")
                    kl.kdy?.let { append(", \"kdy\": ").append(jsonCondition(it)) }
                    append('}')
                }
                // Blocks go one per line, each rendered by jsonBlock.
                append(",\n   \"bloky\": [")
                pk.bloky.forEachIndexed { o, bl ->
                    if (o > 0) append(',')
                    append("\n    ").append(jsonBlock(bl))
                }
                append("]}")
            }
            append("]}")
        }
        // Closes the kroky array and the outer object, then ends the assignment statement with a
        // semicolon.
        appendLine()
        appendLine("]")
        appendLine("};")
    }

    /**
     * Uses short keys: t for typ, x for text, plus kdy, polozky, id, klic and moznosti, each
     * written only when present or non-empty. Example: the tv choice becomes {"t": "volby", "id":
     * "v-tv", "klic": "tv", "moznosti": [...]}, with no x or polozky key.
     */
    private fun jsonBlock(b: Blok): String {
        val s = StringBuilder("{\"t\": ").append(q(b.typ))
        b.kdy?.let { s.append(", \"kdy\": ").append(jsonCondition(it)) }
        b.text?.let { s.append(", \"x\": ").append(jsonText(it)) }
        // The .append calls on the next line belong to the same expression. The opening key, the
        // items and the closing ']' are therefore all skipped together when polozky is empty.
        if (b.polozky.isNotEmpty()) s.append(", \"polozky\": [")
            .append(b.polozky.joinToString(", ") { jsonVariant(it) }).append(']')
        b.id?.let { s.append(", \"id\": ").append(q(it)) }
        b.klic?.let { s.append(", \"klic\": ").append(q(it)) }
        // Each option writes v, n for its name variants and d for its description variants.
        // vypnuto is appended only when set.
        if (b.moznosti.isNotEmpty()) s.append(", \"moznosti\": [")
            .append(b.moznosti.joinToString(", ") {
                "{\"v\": ${q(it.v)}, \"n\": ${jsonText(it.nazev)}, \"d\": ${jsonText(it.popis)}" +
                    (it.vypnuto?.let { ", \"vypnuto\": ${jsonCondition(it)}" } ?: "") + "}"
            }).append(']')
        return s.append('}').toString()
    }

    /**
     * Writes exactly two keys; extra languages held in jine are dropped.
     */
    private fun jsonTranslation(t: T) = "{\"cs\": ${q(t.cs)}, \"en\": ${q(t.en)}}"

    /**
     * Keys come out in the fixed order tv, na, ko, dl, in, beh, then klip, skipping null sets, and
     * klip is written only when true. A Kdy with every field null gives "{}". Example: k(null,
     * "ovladac,jine") → {"na": ["ovladac", "jine"]}.
     */
    private fun jsonCondition(k: Kdy): String {
        val p = mutableListOf<String>()
        k.tv?.let { p += jf("tv", it) }; k.na?.let { p += jf("na", it) }
        k.ko?.let { p += jf("ko", it) }; k.dl?.let { p += jf("dl", it) }
        // cesta is exported under the key "in", matching the VOLBY key rather than the Kotlin
        // field name.
        k.cesta?.let { p += jf("in", it) }; k.beh?.let { p += jf("beh", it) }
        if (k.sKlipem) p += "\"klip\": true"
        return "{" + p.joinToString(", ") + "}"
    }

    /**
     * Produces a flat object with an optional kdy key ahead of cs and en. A null kdy leaves the
     * key out instead of writing null, and the page reads the missing key as no condition.
     */
    private fun jsonVariant(v: V) =
        "{" + (v.kdy?.let { "\"kdy\": ${jsonCondition(it)}, " } ?: "") +
            "\"cs\": ${q(v.t.cs)}, \"en\": ${q(v.t.en)}}"

    /**
     * Variants stay in stored order, so the page can apply the same first-match rule as Text.pro.
     */
    private fun jsonText(t: Text) =
        "[" + t.varianty.joinToString(", ") { jsonVariant(it) } + "]"

    /**
     * Double quote, backslash and newline get their short escapes. The final step turns every "</"
     * into "<\/", which is the same string in JavaScript but cannot close an enclosing script
     * element when the output is inlined in an HTML page.
     */
    private fun q(s: String) = StringBuilder("\"").apply {
        for (character in s) when (character) {
            '"' -> append("\\\"")
            '\\' -> append("\\\\")
            '\n' -> append("\\n")
            // Řídicí znaky a oddělovače řádků U+2028/U+2029 se zapisují jako \uXXXX.
            else -> if (character.code < 0x20 || character == '\u2028' || character == '\u2029')
                append("\\u%04x".format(character.code)) else append(character)
        }
    }.append('"').toString().replace("</", "<\\/")

    /**
     * One condition field as "name": [values], with the name and every value quoted. For example,
     * jf("tv", setOf("lg", "samsung")) gives "tv": ["lg", "samsung"], in the set's insertion
     * order.
     */
    private fun jf(n: String, s: Set<String>) = "${q(n)}: [${s.joinToString(", ") { v -> q(v) }}]"
}
