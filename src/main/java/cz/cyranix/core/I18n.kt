/*
 * Looks up UI text by key for every supported language. Czech and Slovak text sits in (Czech,
 * Slovak) pairs, both in the core table S and in PLATFORM, which is merged from per-area tables.
 * Other languages come from per-language maps in EXTRA and PLATFORM_EXTRA. t() first finds the
 * pair, checking PLATFORM before S, then reads a per-language entry and falls back to the Czech
 * half; a key found in neither pair table comes back unchanged. hasOwn, ownKeys, has and keys read
 * the same tables, so callers can tell which keys exist and which have a dedicated translation.
 * All tables are built once, on first use of the object, and nothing here changes them afterwards.
 */
package cz.cyranix.core

/** Multilingual UI. key -> (cs, sk); other languages fall back to Czech, unknown keys to the key itself. */
object I18n {
    /**
     * Core table: each key maps to a (Czech, Slovak) pair, which t() reads as first and second.
     * Texts containing %d are format templates that t() returns untouched; the caller fills in the
     * number. If a key appeared twice in this mapOf, only its last value would be kept. A key that
     * is also present in PLATFORM is shadowed here, because t() looks in PLATFORM first.
     */
    private val S: Map<String, Pair<String, String>> = mapOf(
        "m_home" to ("Domů" to "Domov"),
        "m_zones" to ("Oblasti titulků" to "Oblasti titulkov"),
        "m_look" to ("Titulky" to "Titulky"),
        "m_translate" to ("Překlad" to "Preklad"),
        "m_settings" to ("Nastavení" to "Nastavenia"),
        "m_history" to ("Historie" to "História"),
        "wz_title" to ("Průvodce nastavením" to "Sprievodca nastavením"),
        "wz_s1" to ("Zobrazení titulků" to "Zobrazenie titulkov"),
        "wz_s2" to ("Offline překlad" to "Offline preklad"),
        "wz_s3" to ("Připojení PlayStationu" to "Pripojenie PlayStationu"),
        "wz_s4" to ("Hotovo" to "Hotovo"),
        "wz_perm_open" to ("Otevřít nastavení TV" to "Otvoriť nastavenia TV"),
        "wz_done_auto" to ("Titulky si aplikace na obrazovce najde sama – nic dalšího se nastavovat nemusí." to
            "Titulky si aplikácia na obrazovke nájde sama – nič ďalšie netreba nastavovať."),
        "wz_next" to ("Pokračovat" to "Pokračovať"),
        "wz_back" to ("Zpět" to "Späť"),
        "wz_skip" to ("Přeskočit průvodce" to "Preskočiť sprievodcu"),
        "wz_skip_step" to ("Pokračovat bez toho" to "Pokračovať bez toho"),
        "wz_finish" to ("Dokončit" to "Dokončiť"),
        "wz_again" to ("Spustit průvodce nastavením znovu" to "Spustiť sprievodcu nastavením znova"),
        "z_auto" to ("Najít titulky automaticky" to "Nájsť titulky automaticky"),
        "z_auto_desc" to ("Aplikace sama pozná, kde na obrazovce titulky jsou, a zapamatuje si to. Ruční nastavení oblasti automatiku vypne." to
            "Aplikácia sama spozná, kde na obrazovke titulky sú, a zapamätá si to. Ručné nastavenie oblasti automatiku vypne."),
        // Licence a zkušební doba
        "m_license" to ("Licence" to "Licencia"),
        "lic_trial" to ("Zkušební doba: zbývá %d dní" to "Skúšobná doba: zostáva %d dní"),
        "lic_trial_sub" to ("Aplikace je 5 dní zdarma. Potom bude potřeba předplatné nebo odemykací kód." to
            "Aplikácia je 5 dní zadarmo. Potom bude potrebné predplatné alebo odomykací kód."),
        "lic_unlocked" to ("Aplikace je odemčená" to "Aplikácia je odomknutá"),
        "lic_unlocked_sub" to ("Plná verze bez omezení. Díky!" to "Plná verzia bez obmedzení. Vďaka!"),
        "lic_expired" to ("Zkušební doba skončila" to "Skúšobná doba sa skončila"),
        "lic_expired_sub" to ("Pro další používání je potřeba předplatné nebo odemykací kód." to
            "Na ďalšie používanie je potrebné predplatné alebo odomykací kód."),
        "lic_open" to ("Odemknout aplikaci" to "Odomknúť aplikáciu"),
        "lic_pay" to ("Předplatné" to "Predplatné"),
        "lic_pay_soon" to ("Předplatné 49 Kč měsíčně – platba bude brzy k dispozici." to
            "Predplatné 49 Kč mesačne – platba bude čoskoro k dispozícii."),
        "lic_code" to ("Odemykací kód" to "Odomykací kód"),
        "lic_code_hint" to ("Zadat kód" to "Zadať kód"),
        "lic_enter" to ("Odemknout" to "Odomknúť"),
        "lic_ok" to ("Odemčeno ✔" to "Odomknuté ✔"),
        "lic_bad" to ("Tento kód neplatí." to "Tento kód neplatí."),
        "m_help" to ("Instalace" to "Inštalácia"),
        "st_running" to ("Překlad běží" to "Preklad beží"),
        "st_paused" to ("Pozastaveno" to "Pozastavené"),
        "st_paused_sub" to ("Překlad čeká. Pokračování tlačítkem níže." to "Preklad čaká. Pokračovanie tlačidlom nižšie."),
        "st_ready" to ("Připraveno" to "Pripravené"),
        "st_setup" to ("Ještě je potřeba nastavit" to "Ešte treba nastaviť"),
        "b_go_game" to ("Zpět do hry (HDMI)" to "Späť do hry (HDMI)"),
        "b_testcard" to ("Zkouška na ukázce (bez hry)" to "Skúška na ukážke (bez hry)"),
        "t_game" to ("Hra" to "Hra"),
        "game_universal" to ("Univerzální (všechny hry)" to "Univerzálne (všetky hry)"),
        "t_game_desc" to ("Jména z vybrané hry se nepřekládají. Univerzální profil zná jména z nejhranějších her; profil konkrétní hry je přesnější." to
            "Mená z vybranej hry sa neprekladajú. Univerzálny profil pozná mená z najhranejších hier; profil konkrétnej hry je presnejší."),
        "t_dict" to ("Vlastní slovník" to "Vlastný slovník"),
        "t_dict_desc" to ("Když se něco překládá špatně, stačí sem zadat anglický výraz nebo celou větu a správný překlad. Aplikace ho pak použije vždy." to
            "Keď sa niečo prekladá zle, stačí sem zadať anglický výraz alebo celú vetu a správny preklad. Aplikácia ho potom použije vždy."),
        "t_dict_en" to ("Anglicky (výraz nebo věta)" to "Anglicky (výraz alebo veta)"),
        "t_dict_tr" to ("Správný překlad" to "Správny preklad"),
        "t_dict_add" to ("Přidat do slovníku" to "Pridať do slovníka"),
        "t_dict_del" to ("Kliknutím na záznam se smaže." to "Kliknutím na záznam sa zmaže."),
        // Aktualizace aplikace
        "upd_new" to ("Je k dispozici nová verze" to "K dispozícii je nová verzia"),
        "upd_btn" to ("Aktualizovat" to "Aktualizovať"),
        "upd_down" to ("Stahuji novou verzi" to "Sťahujem novú verziu"),
        "upd_inst" to ("Staženo. Instalaci je potřeba potvrdit v okně, které televize ukázala." to
            "Stiahnuté. Inštaláciu treba potvrdiť v okne, ktoré televízor zobrazil."),
        "upd_net" to ("Novou verzi se nepodařilo stáhnout. Je potřeba zkontrolovat připojení televize k internetu a zkusit to znovu." to
            "Novú verziu sa nepodarilo stiahnuť. Treba skontrolovať pripojenie televízora k internetu a skúsiť to znova."),
        "upd_space" to ("V televizi není dost místa. Je potřeba uvolnit aspoň 100 MB a zkusit to znovu." to
            "V televízore nie je dosť miesta. Treba uvoľniť aspoň 100 MB a skúsiť to znova."),
        "upd_sig" to ("Tato verze má jiný podpis než ta nainstalovaná, proto ji televize přes starou nepustí. Starou verzi je potřeba jednou odinstalovat a novou nahrát ručně z adresy níže; spárování s PlayStationem bude potřeba zopakovat. Další aktualizace už půjdou odsud." to
            "Táto verzia má iný podpis ako tá nainštalovaná, preto ju televízor cez starú nepustí. Starú verziu treba raz odinštalovať a novú nahrať ručne z adresy nižšie; spárovanie s PlayStationom bude treba zopakovať. Ďalšie aktualizácie už pôjdu odtiaľto."),
        "upd_cancel" to ("Instalace byla zrušena. Stačí zvolit Aktualizovat a v okně televize ji potvrdit." to
            "Inštalácia bola zrušená. Stačí zvoliť Aktualizovať a v okne televízora ju potvrdiť."),
        "upd_fail" to ("Aktualizace se nepovedla. Dá se to zkusit znovu, nebo novou verzi nahrát ručně z adresy níže. Když televize instalaci nedovolí: Nastavení → Aplikace → Zabezpečení a omezení → Neznámé zdroje → povolit CyraNix." to
            "Aktualizácia sa nepodarila. Dá sa to skúsiť znova, alebo novú verziu nahrať ručne z adresy nižšie. Keď televízor inštaláciu nedovolí: Nastavenia → Aplikácie → Zabezpečenie a obmedzenia → Neznáme zdroje → povoliť CyraNix."),
        // Verze pro mobil — formulace zvlášť (na mobilu není "televize").
        "upd_inst_ph" to ("Staženo, instaluje se. Systém se může zeptat na potvrzení – okno se někdy ukáže až po chvíli." to
            "Stiahnuté, inštaluje sa. Systém sa môže opýtať na potvrdenie – okno sa niekedy ukáže až po chvíli."),
        "upd_net_ph" to ("Novou verzi se nepodařilo stáhnout. Zkontrolovat připojení k internetu a zkusit to znovu." to
            "Novú verziu sa nepodarilo stiahnuť. Skontrolovať pripojenie k internetu a skúsiť to znova."),
        "upd_space_ph" to ("V telefonu není dost místa. Uvolnit aspoň 100 MB a zkusit to znovu." to
            "V telefóne nie je dosť miesta. Uvoľniť aspoň 100 MB a skúsiť to znova."),
        "upd_sig_ph" to ("Tato verze má jiný podpis než ta nainstalovaná, proto ji telefon přes starou nepustí. Starou verzi je potřeba jednou odinstalovat a novou nahrát ručně z adresy níže. Další aktualizace už půjdou odsud." to
            "Táto verzia má iný podpis ako tá nainštalovaná, preto ju telefón cez starú nepustí. Starú verziu treba raz odinštalovať a novú nahrať ručne z adresy nižšie. Ďalšie aktualizácie už pôjdu odtiaľto."),
        "upd_cancel_ph" to ("Instalace byla zrušena. Stačí zvolit Aktualizovat a v okně systému ji potvrdit." to
            "Inštalácia bola zrušená. Stačí zvoliť Aktualizovať a v okne systému ju potvrdiť."),
        "upd_fail_ph" to ("Aktualizace se nepovedla. Dá se to zkusit znovu, nebo novou verzi nahrát ručně z adresy níže. Když telefon instalaci nedovolí: Nastavení → Aplikace → Instalace neznámých aplikací → povolit CyraNix." to
            "Aktualizácia sa nepodarila. Dá sa to skúsiť znova, alebo novú verziu nahrať ručne z adresy nižšie. Keď telefón inštaláciu nedovolí: Nastavenia → Aplikácie → Inštalácia neznámych aplikácií → povoliť CyraNix."),
        "upd_test" to ("zkušební" to "skúšobná"),
        "upd_done" to ("Aktualizováno na verzi" to "Aktualizované na verziu"),
        // Hlášení chyby
        "rep_btn" to ("Vytvořit hlášení chyby" to "Vytvoriť hlásenie chyby"),
        "rep_saved" to ("Hlášení uloženo do souboru:" to "Hlásenie uložené do súboru:"),
        "b_start" to ("Spustit překlad" to "Spustiť preklad"),
        "b_pause" to ("Pozastavit" to "Pozastaviť"),
        "b_resume" to ("Pokračovat" to "Pokračovať"),
        "b_stop" to ("Zastavit" to "Zastaviť"),
        "chk_overlay" to ("Zobrazení titulků přes jiné aplikace" to "Zobrazenie titulkov cez iné aplikácie"),
        "chk_model" to ("Jazykový model pro offline překlad" to "Jazykový model pre offline preklad"),
        "fix" to ("Opravit" to "Opraviť"),
        "download" to ("Stáhnout" to "Stiahnuť"),
        "set_up" to ("Nastavit" to "Nastaviť"),
        "ok" to ("V pořádku" to "V poriadku"),
        "prep_model" to ("Připravuji jazykový model (poprvé cca 30 MB)…" to "Pripravujem jazykový model (prvýkrát cca 30 MB)…"),
        "model_fail" to ("Jazykový model se nepodařilo stáhnout. Je potřeba zkontrolovat internet." to
            "Jazykový model sa nepodarilo stiahnuť. Treba skontrolovať internet."),
        "need_overlay" to ("Nejdřív je potřeba povolit zobrazení titulků (Nastavení → Povolení)." to
            "Najprv treba povoliť zobrazenie titulkov (Nastavenia → Povolenia)."),
        "z_reset" to ("Obnovit výchozí oblasti" to "Obnoviť predvolené oblasti"),
        "z_reset_done" to ("Oblasti vráceny na výchozí." to "Oblasti vrátené na predvolené."),
        "l_size_auto" to ("Písmo stejně velké jako originál" to "Písmo rovnako veľké ako originál"),
        "l_size" to ("Velikost písma" to "Veľkosť písma"),
        "l_opacity" to ("Neprůhlednost pruhu" to "Nepriehľadnosť pruhu"),
        "l_original" to ("Zobrazit i anglický originál" to "Zobraziť aj anglický originál"),
        "l_orig_size" to ("Velikost originálu" to "Veľkosť originálu"),
        "l_speaker" to ("Jména mluvčích barevně" to "Mená hovoriacich farebne"),
        "l_hold" to ("Nechat překlad déle na obrazovce" to "Nechať preklad dlhšie na obrazovke"),
        "l_pad" to ("Okraj pruhu" to "Okraj pruhu"),
        "l_lang" to ("Jazyk překladu" to "Jazyk prekladu"),
        "l_ui_lang" to ("Jazyk aplikace" to "Jazyk aplikácie"),
        "l_pos" to ("Poloha titulků" to "Poloha titulkov"),
        "pos_over" to ("Přes anglické titulky" to "Cez anglické titulky"),
        "pos_above_text" to ("Těsně nad anglickým titulkem" to "Tesne nad anglickým titulkom"),
        "pos_above" to ("Nad oblastí čtení (pruh stojí na místě)" to "Nad oblasťou čítania (pruh stojí na mieste)"),
        "pos_top" to ("Nahoře obrazovky" to "Hore na obrazovke"),
        "pos_custom" to ("Vlastní (nastavená ručně)" to "Vlastná (nastavená ručne)"),
        "l_width" to ("Šířka pruhu" to "Šírka pruhu"),
        "l_color" to ("Barva textu" to "Farba textu"),
        "color_0" to ("Bílá" to "Biela"),
        "color_1" to ("Žlutá" to "Žltá"),
        "color_2" to ("Zelená" to "Zelená"),
        "color_3" to ("Modrá" to "Modrá"),
        "l_bold" to ("Tučné písmo" to "Tučné písmo"),
        "l_reset" to ("Obnovit výchozí vzhled titulků" to "Obnoviť predvolený vzhľad titulkov"),
        "demo_line" to ("Potřebujeme peníze, Jonasi. Hodně peněz. A rychle." to
            "Potrebujeme peniaze, Jonas. Veľa peňazí. A rýchlo."),
        "t_mode" to ("Režim překladu" to "Režim prekladu"),
        "t_offline_desc" to ("Překládá se přímo v televizi, nic se neplatí a nic se neodesílá. Jména postav a míst zůstávají v originále a westernový slang se před překladem převede do spisovné angličtiny." to
            "Prekladá sa priamo v televízore, nič sa neplatí a nič sa neodosiela. Mená postáv a miest zostávajú v origináli a westernový slang sa pred prekladom prevedie do spisovnej angličtiny."),
        "t_model_missing" to ("chybí – stáhnout (jen jednou, cca 30 MB)" to "chýba – stiahnuť (len raz, cca 30 MB)"),
        "t_stats" to ("Statistika" to "Štatistika"),
        "t_lines" to ("Přeložené titulky" to "Preložené titulky"),
        "t_hits" to ("Z paměti (zdarma, okamžitě)" to "Z pamäte (zadarmo, okamžite)"),
        "t_reset_stats" to ("Vynulovat statistiku" to "Vynulovať štatistiku"),
        "t_clear_memory" to ("Smazat paměť překladů" to "Vymazať pamäť prekladov"),
        "t_cleared" to ("Hotovo." to "Hotovo."),
        "s_a11y" to ("Zobrazení přes Usnadnění (doporučeno pro Google TV a Chromecast)" to
            "Zobrazenie cez Zjednodušenie ovládania (odporúčané pre Google TV a Chromecast)"),
        "s_overlay" to ("Zobrazení přes jiné aplikace" to "Zobrazenie cez iné aplikácie"),
        "s_behavior" to ("Chování" to "Správanie"),
        "s_debug" to ("Diagnostický režim" to "Diagnostický režim"),
        "s_test" to ("Zkušební verze" to "Skúšobné verzie"),
        "s_test_desc" to ("Aplikace nabídne i verze, které se teprve zkoušejí. Mohou obsahovat chyby." to
            "Aplikácia ponúkne aj verzie, ktoré sa ešte len skúšajú. Môžu obsahovať chyby."),
        "on" to ("ZAP" to "ZAP"),
        "off" to ("VYP" to "VYP"),
        "a11y_hint" to ("V nastavení TV najít Usnadnění → CyraNix a zapnout." to
            "V nastaveniach TV nájsť Zjednodušenie ovládania → CyraNix a zapnúť."),
        "overlay_hint" to ("Zapnout „Zobrazení přes jiné aplikace“ a vrátit se zpět." to
            "Zapnúť „Zobrazenie cez iné aplikácie“ a vrátiť sa späť."),
        "adb_title" to ("Povolení přes počítač" to "Povolenie cez počítač"),
        "adb_text" to ("Tahle televize nemá obrazovku pro toto povolení. Pomůže Usnadnění, nebo povolení přes ADB:" to
            "Tento televízor nemá obrazovku pre toto povolenie. Pomôže Zjednodušenie ovládania, alebo povolenie cez ADB:"),
        "h_empty" to ("Zatím tu nic není. Titulky se sem ukládají během hraní." to
            "Zatiaľ tu nič nie je. Titulky sa sem ukladajú počas hrania."),
        "h_clear" to ("Smazat historii" to "Vymazať históriu"),
        "inst_text" to ("1. Když se objeví okno Play Protect, zvolit „Další podrobnosti“ → „Přesto nainstalovat“.\n" +
            "2. Když tam ta možnost není: otevřít Google Play → ikona účtu → Play Protect → ozubené kolo → vypnout „Kontrolovat aplikace pomocí Play Protect“, nainstalovat a pak kontrolu zase zapnout.\n" +
            "3. Když televize hlásí „instalace z neznámých zdrojů“: Nastavení → Aplikace → Zabezpečení a omezení → Neznámé zdroje → povolit aplikaci, ze které se instaluje (Downloader nebo správce souborů).\n" +
            "4. Když instalace skončí chybou: uvolnit místo v televizi, případně starou verzi odinstalovat a nainstalovat znovu." to
            "1. Keď sa zobrazí okno Play Protect, zvoliť „Ďalšie podrobnosti“ → „Napriek tomu nainštalovať“.\n" +
            "2. Keď tam tá možnosť nie je: otvoriť Google Play → ikona účtu → Play Protect → ozubené koleso → vypnúť „Kontrolovať aplikácie pomocou Play Protect“, nainštalovať a potom kontrolu znova zapnúť.\n" +
            "3. Keď televízor hlási „inštalácia z neznámych zdrojov“: Nastavenia → Aplikácie → Zabezpečenie a obmedzenia → Neznáme zdroje → povoliť aplikáciu, z ktorej sa inštaluje (Downloader alebo správca súborov).\n" +
            "4. Keď inštalácia skončí chybou: uvoľniť miesto v televízore, prípadne starú verziu odinštalovať a nainštalovať znova."),
        "n_running" to ("CyraNix běží" to "CyraNix beží"),
        "n_paused" to ("CyraNix – pozastaveno" to "CyraNix – pozastavené"),
        "n_text" to ("Anglické titulky se překládají." to "Anglické titulky sa prekladajú.")
    )

    /** Extra languages: pl,de,hu,uk,es,fr,it,en,hi (cs/sk are in S). */
    private val EXTRA: Map<Lang, Map<String, String>> = mapOf(
        Lang.PL to I18N_PL,
        Lang.DE to I18N_DE,
        Lang.HU to I18N_HU,
        Lang.UK to I18N_UK,
        Lang.ES to I18N_ES,
        Lang.FR to I18N_FR,
        Lang.IT to I18N_IT,
        Lang.EN to I18N_EN,
        Lang.HI to I18N_HI
    )

    // Texty pro PlayStation, Xbox, LG, Samsung a další části aplikace (cs, sk)
    private val PLATFORM: Map<String, Pair<String, String>> =
        PS5_S + LOGIN_S + DIAG_S + LG_S + XBOX_S + SS_S + DEEPL_S + UI_S + ZAZNAM_S + KAMERA_S + HELP_S +
        GAME_S + QUICK_S + REMOTE_S + SETUP_S + ATV_S + MULTI_S + SEND_S + LINES_S

    /**
     * Built for every Lang value, CS and SK included, so every language has a map here, though it
     * may be empty. Map plus keeps the right-hand value when keys clash, so later area tables
     * override earlier ones. For HI, the whole I18N_HI map is added last and wins over every area
     * table. Adding it here also lets t() reach HI texts for core keys through this map before
     * EXTRA is consulted. The same right-wins rule built PLATFORM above, where LINES_S beats PS5_S
     * on a shared key.
     */
    private val PLATFORM_EXTRA: Map<Lang, Map<String, String>> = Lang.values().associateWith { l ->
        (PS5_X[l] ?: emptyMap()) + (LOGIN_X[l] ?: emptyMap()) + (DIAG_X[l] ?: emptyMap()) +
        (LG_X[l] ?: emptyMap()) + (XBOX_X[l] ?: emptyMap()) + (SS_X[l] ?: emptyMap()) +
        (DEEPL_X[l] ?: emptyMap()) + (UI_X[l] ?: emptyMap()) + (ZAZNAM_X[l] ?: emptyMap()) + (KAMERA_X[l] ?: emptyMap()) + (HELP_X[l] ?: emptyMap()) +
        (GAME_X[l] ?: emptyMap()) + (QUICK_X[l] ?: emptyMap()) + (REMOTE_X[l] ?: emptyMap()) +
        (SETUP_X[l] ?: emptyMap()) + (ATV_X[l] ?: emptyMap()) + (MULTI_X[l] ?: emptyMap()) +
        (SEND_X[l] ?: emptyMap()) + (LINES_X[l] ?: emptyMap()) + (if (l == Lang.HI) I18N_HI else emptyMap())
    }

    /**
     * Always returns a non-null string, resolving in two stages: pick the (Czech, Slovak) pair,
     * then pick the text for the effective language. hasOwn and ownKeys describe the per-language
     * half of this lookup, and has describes the first stage.
     */
    fun t(lang: Lang, key: String): String {
        // The elvis with return skips all language logic for an unknown key, so t(anyLang, "nope")
        // returns "nope". Because PLATFORM is read before S, a key present in both uses the
        // platform pair for Czech and Slovak.
        val p = PLATFORM[key] ?: S[key] ?: return key
        // A language whose ui flag is false is looked up entirely as EN, so its own tables are
        // never read here. hasOwn and ownKeys do not apply this mapping and check the language
        // exactly as passed.
        val l = if (lang.ui) lang else Lang.EN
        // Other languages follow a fixed order. First comes PLATFORM_EXTRA for the language, and
        // the inner return leaves t() with that text. Next, a platform key gets the Czech half
        // straight away, without looking in EXTRA. Only core keys reach EXTRA, and they also fall
        // back to Czech. Example: if DE has the ui flag and no platform table holds m_home,
        // t(Lang.DE, "m_home") returns I18N_DE's entry for m_home when it has one, otherwise
        // "Domů".
        return when (l) {
            // Example: t(Lang.CS, "wz_back") gives "Zpět" and t(Lang.SK, "wz_back") gives "Späť".
            // Slovak never falls back to Czech, because the Pair type needs both halves for every
            // key.
            Lang.CS -> p.first
            Lang.SK -> p.second
            else -> {
                (PLATFORM_EXTRA[l]?.get(key))?.let { return it }
                // Platformní texty bez vlastního překladu padají rovnou na češtinu.
                if (PLATFORM.containsKey(key)) p.first
                else EXTRA[l]?.get(key) ?: p.first
            }
        }
    }

    /**
     * Reports whether lang has a dedicated entry in the map that matches the key's table:
     * PLATFORM_EXTRA for platform keys, EXTRA for core keys. An unknown key gives false. EXTRA has
     * no CS or SK entry, so for those two a core key reports false even though t() serves it
     * directly from the pair.
     */
    fun hasOwn(lang: Lang, key: String): Boolean {
        // A platform key is judged only against PLATFORM_EXTRA. This matches t(), which never
        // reads EXTRA for such keys and falls back to Czech instead. Example: a platform key with
        // no entry in any area table for lang gives false, and t() shows its Czech text.
        if (PLATFORM.containsKey(key)) return PLATFORM_EXTRA[lang]?.containsKey(key) ?: false
        // A core key is judged only against EXTRA. For HI that map is I18N_HI, which is also the
        // map through which t() finds HI core texts via PLATFORM_EXTRA, so the two agree.
        return EXTRA[lang]?.containsKey(key) ?: false
    }

    /**
     * Union of both per-language key sets for lang. Set plus drops duplicates, so an I18N_HI key
     * that sits in both maps appears once for HI. For CS and SK only platform keys can appear,
     * since EXTRA holds no entry for them. The result can also include an EXTRA key that is also a
     * platform key, which t() does not read for that language.
     */
    fun ownKeys(lang: Lang): Set<String> = (EXTRA[lang]?.keys ?: emptySet()) +
        (PLATFORM_EXTRA[lang]?.keys ?: emptySet())

    /**
     * True when t() can find a pair for key. When false, t() returns the key itself for every
     * language, and hasOwn returns false.
     */
    fun has(key: String): Boolean = PLATFORM.containsKey(key) || S.containsKey(key)
    /**
     * The getter rebuilds the union on every read, so each caller gets its own set. Iteration
     * order is core keys in declaration order, then platform keys that are not already present.
     */
    val keys: Set<String> get() = S.keys + PLATFORM.keys
}
