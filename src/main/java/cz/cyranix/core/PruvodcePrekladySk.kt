/*
 * Holds a fixed lookup table that maps the setup guide's English text to its Slovak translation,
 * as one read-only map on a singleton object. The text covers page headings, step titles,
 * instructions, option labels and buttons, grouped by the comment labels inside the map. A caller
 * passes in the exact English string and gets the translated one back. The object has no methods
 * and no mutable state, so no call order matters beyond the map being built on first access to the
 * object.
 */
package cz.cyranix.core

/** Slovenský překlad průvodce. */
object PruvodcePrekladySk {
    /**
     * Built once by mapOf, so it is read-only and iterates in the order the pairs are written; if
     * two pairs shared a key, the later value would be kept. Keys match only exactly, including
     * spacing, punctuation, HTML tags and &amp;. Fragments such as "Step " and " of " keep their
     * spaces, so swapping the pieces of "Step 3 of 9" gives "Krok 3 z 9". The {tv} placeholder
     * stays as is in the value, and get returns null for any string not listed.
     */
    val MAPA: Map<String, String> = mapOf(
        // rámec
        "Setup guide \u00b7 CyraNix" to "Sprievodca nastaven\u00edm \u00b7 CyraNix",
        "Step-by-step setup guide for CyraNix \u2013 Android TV, LG, Samsung, PlayStation 5, Xbox." to
            "Sprievodca nastaven\u00edm ReCaptionu krok za krokom \u2013 Android TV, LG, Samsung, PlayStation 5, Xbox.",
        "How it works" to "Ako to funguje",
        "Setup guide" to "Sprievodca",
        " Support" to " Podpori\u0165",
        "Download" to "Stiahnu\u0165",
        "Steps as in the app" to "Kroky ako v aplik\u00e1cii",
        "This app is not a product of Sony Interactive Entertainment or Microsoft." to
            "Aplik\u00e1cia nie je produktom spolo\u010dnosti Sony Interactive Entertainment ani Microsoftu.",
        // stránka
        "scan with the phone" to "naskenova\u0165 telef\u00f3nom",
        "The same steps as the guide in the app. Each step shows where it's done: \ud83d\udcf1 phone, \ud83d\udcfa TV, \ud83c\udfae console." to
            "Rovnak\u00e9 kroky ako sprievodca v aplik\u00e1cii. Pri ka\u017edom kroku je vidie\u0165, kde sa rob\u00ed: \ud83d\udcf1 telef\u00f3n, \ud83d\udcfa TV, \ud83c\udfae konzola.",
        "Step " to "Krok ",
        " of " to " z ",
        "sub-step " to "podkrok ",
        "Done" to "Hotovo",
        // tlačítka
        "\u2190 Back" to "\u2190 Sp\u00e4\u0165",
        "Finish \u2713" to "Dokon\u010di\u0165 \u2713",
        "Done \u2192" to "Hotovo \u2192",
        "Continue \u2192" to "Pokra\u010dova\u0165 \u2192",
        // kroky
        "What you need" to "\u010co je potrebn\u00e9",
        "Before you start" to "Pred za\u010diatkom",
        "What to get ready \u2013 by TV type." to "\u010co si pripravi\u0165 \u2013 pod\u013ea TV.",
        "optional" to "nepovinn\u00e9",
        "Start \u2192" to "Za\u010da\u0165 \u2192",
        "LG TV" to "TV LG",
        "Samsung TV" to "TV Samsung",
        "LG / Samsung TV" to "TV LG / Samsung",
        "TV" to "Telev\u00edzor",
        "The <b>CyraNix</b> app on the TV \u2013 reads the subtitles and shows the translation over the game" to
            "Aplik\u00e1cia <b>CyraNix</b> v TV \u2013 \u010d\u00edta titulky a ukazuje preklad cez hru",
        "allow the bar once in Accessibility" to
            "raz povoli\u0165 pruh v Zjednodu\u0161en\u00ed ovl\u00e1dania",
        "The <b>CyraNix</b> app on the TV \u2013 shows the translation over the game" to
            "Aplik\u00e1cia <b>CyraNix</b> v TV \u2013 ukazuje preklad cez hru",
        "<b>LG</b>: Developer Mode + an LG developer account (free)" to
            "<b>LG</b>: v\u00fdvoj\u00e1rsky re\u017eim + \u00fa\u010det LG pre v\u00fdvoj\u00e1rov (zadarmo)",
        "<b>Samsung</b>: developer mode + Apps2Samsung on the phone" to
            "<b>Samsung</b>: v\u00fdvoj\u00e1rsky re\u017eim + Apps2Samsung v telef\u00f3ne",
        "Console" to "Konzola",
        "<b>PlayStation 5</b>: \ud83d\udfe2 gaming account \u2013 you play on it as before" to
            "<b>PlayStation 5</b>: \ud83d\udfe2 hern\u00fd \u00fa\u010det \u2013 hr\u00e1 sa na \u0148om ako predt\u00fdm",
        "+ \ud83d\udd35 a second account just for CyraNix (free) with Remote Play enabled" to
            "+ \ud83d\udd35 druh\u00fd \u00fa\u010det len pre ReCaption (zadarmo) s povolen\u00fdm Remote Play",
        "<b>Xbox</b>: the Microsoft account you play with (remote features on)" to
            "<b>Xbox</b>: \u00fa\u010det Microsoft, ktor\u00fdm sa hr\u00e1 (zapnut\u00e9 vzdialen\u00e9 funkcie)",
        "Android phone" to "Telef\u00f3n s Androidom",
        "a setup helper \u2013 installs CyraNix on the TV, the camera reads the PS5 number; the remote or the web works too" to
            "pomocn\u00edk pri nastaven\u00ed \u2013 nahr\u00e1 CyraNix do TV, \u010d\u00edslo z PS5 pre\u010d\u00edta kamerou; ide to aj len ovl\u00e1da\u010dom alebo na webe",
        "The <b>CyraNix</b> app on the phone \u2013 reads the game picture, translates and sends the subtitles to the TV" to
            "Aplik\u00e1cia <b>CyraNix</b> v telef\u00f3ne \u2013 \u010d\u00edta obraz hry, preklad\u00e1 a posiela titulky do TV",
        "on the charger while playing, Android 8 or newer" to
            "pri hran\u00ed na nab\u00edja\u010dke, Android 8 alebo nov\u0161\u00ed",
        "Home network" to "Dom\u00e1ca sie\u0165",
        "the console and the TV on the same network (same Wi\u2011Fi or a cable to the same router)" to
            "konzola a TV v rovnakej sieti (rovnak\u00e1 Wi\u2011Fi alebo k\u00e1bel do rovnak\u00e9ho routera)",
        "the console, the TV and the phone on the same network (same Wi\u2011Fi or a cable to the same router)" to
            "konzola, TV a telef\u00f3n v rovnakej sieti (rovnak\u00e1 Wi\u2011Fi alebo k\u00e1bel do rovnak\u00e9ho routera)",
        "Better translation" to "Lep\u0161\u00ed preklad",
        "a DeepL key (free) \u2013 a more natural online translation; without it, translation is offline" to
            "k\u013e\u00fa\u010d DeepL (zadarmo) \u2013 prirodzenej\u0161\u00ed online preklad; bez neho sa preklad\u00e1 offline",
        // výběr
        "Getting started" to "Za\u010d\u00edname",
        "TV, setup and console" to "TV, nastavenie a konzola",
        "Which TV?" to "Ak\u00fd TV?",
        "also needs an Android phone" to "potrebuje aj telef\u00f3n s Androidom",
        "What to set up with?" to "\u010c\u00edm nastavova\u0165?",
        "\ud83d\udcf1 Helper on an Android phone" to
            "\ud83d\udcf1 Pomocn\u00edk v telef\u00f3ne s Androidom",
        "\ud83d\udcf1 Android phone" to "\ud83d\udcf1 Telef\u00f3n s Androidom",
        "recommended \u2013 nothing to type, the camera reads the PS5 number" to
            "odpor\u00fa\u010dan\u00e9 \u2013 ni\u010d sa neodpisuje, \u010d\u00edslo z PS5 na\u010d\u00edta kamera",
        "the phone reads the subtitles for the TV and guides the setup" to
            "telef\u00f3n \u010d\u00edta titulky pre TV a prevedie nastaven\u00edm",
        "\ud83d\udcfa TV remote only" to "\ud83d\udcfa Len ovl\u00e1da\u010d TV",
        "no phone \u2013 only the PS5 sign-in once via a QR code" to
            "bez telef\u00f3nu \u2013 len prihl\u00e1senie k PS5 raz cez \u0161tvor\u010dek",
        "\ud83c\udf10 Web in a browser" to "\ud83c\udf10 Web v prehliada\u010di",
        "a phone, iPhone or computer \u2013 nothing to install" to
            "telef\u00f3n, iPhone alebo po\u010d\u00edta\u010d \u2013 ni\u010d sa nein\u0161taluje",
        "Without an Android phone, a computer works too (experimental): <a href=\"https://app.example/stahnout/pc\">CyraNix for Windows</a>." to
            "Bez telef\u00f3nu s Androidom ide sk\u00fa\u0161obne po\u010d\u00edta\u010d: <a href=\"https://app.example/stahnout/pc\">CyraNix pre Windows</a>.",
        "Which console?" to "Ak\u00e1 konzola?",
        "needs a second PlayStation account (free)" to
            "potrebuje druh\u00fd \u00fa\u010det PlayStation (zadarmo)",
        "the account you play with is enough" to "sta\u010d\u00ed \u00fa\u010det, ktor\u00fdm sa hr\u00e1",
        "More consoles or TVs are added at the end." to
            "Viac konzol alebo TV sa prid\u00e1 na konci.",
        // skupina CyraNix na telefon
        "CyraNix on the phone" to "CyraNix do telef\u00f3nu",
        "\ud83d\udcf1 phone" to "\ud83d\udcf1 telef\u00f3n",
        "<a class=\"stahnout\" href=\"https://app.example/stahnout\">\u2b07 CyraNix.apk</a> \u2013 open on the phone and download." to
            "<a class=\"stahnout\" href=\"https://app.example/stahnout\">\u2b07 CyraNix.apk</a> \u2013 otvori\u0165 v telef\u00f3ne a stiahnu\u0165.",
        "Tap the downloaded file (in the notification, or Files \u2192 Downloads)." to
            "\u0164ukn\u00fa\u0165 na stiahnut\u00fd s\u00fabor (v upozornen\u00ed, alebo S\u00fabory \u2192 Stiahnut\u00e9).",
        "If the phone asks: <b>Settings</b> \u2192 turn on <b>Allow from this source</b> \u2192 Back." to
            "Ke\u010f sa telef\u00f3n op\u00fdta: <b>Nastavenia</b> \u2192 zapn\u00fa\u0165 <b>Povoli\u0165 z tohto zdroja</b> \u2192 Sp\u00e4\u0165.",
        "<b>Install</b> \u2192 <b>Open</b>." to "<b>In\u0161talova\u0165</b> \u2192 <b>Otvori\u0165</b>.",
        "The phone shows <b>Sign-in for the TV</b> \u2013 that's right." to
            "V telef\u00f3ne sa uk\u00e1\u017ee <b>Prihl\u00e1senie pre TV</b> \u2013 to je spr\u00e1vne.",
        // skupina instalace do TV
        "How to install on the TV?" to "Ako nahra\u0165 do TV?",
        "Only once \u2013 later versions install by themselves." to
            "Sta\u010d\u00ed raz \u2013 \u010fal\u0161ie verzie sa nahraj\u00fa samy.",
        "\ud83d\udcf1 From the phone" to "\ud83d\udcf1 Z telef\u00f3nu",
        "the phone installs it over Wi\u2011Fi" to "telef\u00f3n ho nahr\u00e1 cez Wi\u2011Fi",
        "needs an Android phone \u2013 just for installing" to
            "potrebuje telef\u00f3n s Androidom \u2013 len na nahratie",
        "just the TV remote" to "len ovl\u00e1da\u010dom TV",
        "\ud83d\udcbe USB flash drive" to "\ud83d\udcbe USB flash disk",
        "a file from a computer on a flash drive" to
            "s\u00fabor z po\u010d\u00edta\u010da na flash disk",
        // skupina instalace z telefonu
        "CyraNix on the TV from the phone" to "CyraNix do TV z telef\u00f3nu",
        "\ud83d\udcf1 phone + \ud83d\udcfa TV" to "\ud83d\udcf1 telef\u00f3n + \ud83d\udcfa TV",
        "On the TV: Settings \u2192 System \u2192 About \u2192 press <b>Build</b> 7 times (older TVs: Device Preferences \u2192 About)." to
            "V TV: Nastavenia \u2192 Syst\u00e9m \u2192 Inform\u00e1cie \u2192 7\u00d7 stla\u010di\u0165 <b>Zostava</b> (star\u0161ie TV: Predvo\u013eby zariadenia \u2192 Inform\u00e1cie).",
        "Back \u2192 <b>Developer options</b> \u2192 turn on <b>USB debugging</b> (Fire TV: My Fire TV \u2192 Developer Options \u2192 <b>ADB debugging</b>)." to
            "Sp\u00e4\u0165 \u2192 <b>Pre v\u00fdvoj\u00e1rov</b> \u2192 zapn\u00fa\u0165 <b>Ladenie cez USB</b> (Fire TV: My Fire TV \u2192 Developer Options \u2192 <b>ADB debugging</b>).",
        "On the phone, at the bottom, press <b>Install CyraNix on Android TV</b> \u2192 <b>Install on TV</b>." to
            "V telef\u00f3ne dole stla\u010di\u0165 <b>Nahra\u0165 ReCaption do Android TV</b> \u2192 <b>Nahra\u0165 do TV</b>.",
        "On the TV, at <b>Allow debugging?</b>, tick <b>Always allow</b> \u2192 <b>OK</b>." to
            "V TV pri <b>Povoli\u0165 ladenie?</b> za\u0161krtn\u00fa\u0165 <b>V\u017edy povoli\u0165</b> \u2192 <b>OK</b>.",
        "CyraNix starts on the TV and the phone continues with the setup by itself." to
            "CyraNix sa v TV spust\u00ed a telef\u00f3n s\u00e1m pokra\u010duje nastaven\u00edm.",
        // návaznosti
        "From here, follow the guide on the phone." to
            "\u010ealej pod\u013ea sprievodcu v telef\u00f3ne.",
        "The phone is already connected to the TV \u2013 <b>\ud83d\udcf1 Helper on an Android phone</b> is preselected on the TV." to
            "Telef\u00f3n je s TV u\u017e spojen\u00fd \u2013 v TV je predvolen\u00fd <b>\ud83d\udcf1 Pomocn\u00edk v telef\u00f3ne s Androidom</b>.",
        "The steps follow on the phone and the TV \u2013 continue on either one." to
            "Kroky id\u00fa v telef\u00f3ne aj v TV \u2013 pokra\u010dova\u0165 sa d\u00e1 na ktoromko\u013evek z nich.",
        "Prefer the remote? On the TV choose <b>\ud83d\udcfa TV remote only</b> \u2013 the phone stays connected and shows the same step." to
            "Rad\u0161ej ovl\u00e1da\u010dom? V TV zvoli\u0165 <b>\ud83d\udcfa Len ovl\u00e1da\u010d TV</b> \u2013 telef\u00f3n zostane pripojen\u00fd a ukazuje rovnak\u00fd krok.",
        "The phone says \u201cThis TV asks for a pairing code\u201d? Choose <b>Downloader</b> in 0.1." to
            "Telef\u00f3n nap\u00ed\u0161e \u201eTento TV chce p\u00e1rovac\u00ed k\u00f3d\u201c? V 0.1 zvoli\u0165 <b>Downloader</b>.",
        "From here, follow the guide on the TV." to
            "\u010ealej pod\u013ea sprievodcu v TV.",
        // skupina Downloader do TV
        "Downloader on the TV" to "Downloader do TV",
        "Press <b>Home</b> \u2192 <b>Google Play</b> (Google TV: Apps \u2192 Search)." to
            "Na ovl\u00e1da\u010di <b>Domov</b> \u2192 <b>Google Play</b> (Google TV: Aplik\u00e1cie \u2192 H\u013eada\u0165).",
        "Find <b>Downloader</b> by AFTVnews (orange icon) \u2192 <b>Install</b> \u2192 <b>Open</b>." to
            "N\u00e1js\u0165 <b>Downloader</b> od AFTVnews (oran\u017eov\u00e1 ikona) \u2192 <b>In\u0161talova\u0165</b> \u2192 <b>Otvori\u0165</b>.",
        "Access to files \u2192 <b>Allow</b>, close the news with <b>OK</b>." to
            "Pr\u00edstup k s\u00faborom \u2192 <b>Povoli\u0165</b>, novinky zavrie\u0165 <b>OK</b>.",
        // skupina stažení do TV
        "Download CyraNix" to "Stiahnu\u0165 CyraNix",
        "In Downloader select the address field." to
            "V Downloaderi zvoli\u0165 riadok s adresou.",
        "Type <span class=\"kod\">1234567</span> \u2192 <b>Go</b>." to
            "Nap\u00edsa\u0165 <span class=\"kod\">1234567</span> \u2192 <b>Go</b>.",
        "Wait for the download. A page appears? Select the yellow <b>CyraNix.apk</b>." to
            "Po\u010dka\u0165 na stiahnutie. Uk\u00e1\u017ee sa str\u00e1nka? Zvoli\u0165 \u017elt\u00e9 <b>CyraNix.apk</b>.",
        "Code not working? Type <b>app.example/tv</b>." to
            "K\u00f3d nejde? Nap\u00edsa\u0165 <b>app.example/tv</b>.",
        // skupina povolení instalace
        "Allow installing" to "Povoli\u0165 in\u0161tal\u00e1ciu",
        "The TV asks \u2192 <b>Settings</b> \u2192 set <b>Downloader</b> to <b>Allowed</b> \u2192 Back." to
            "TV sa op\u00fdta \u2192 <b>Nastavenia</b> \u2192 <b>Downloader</b> na <b>Povolen\u00e9</b> \u2192 Sp\u00e4\u0165.",
        "Older TVs: Settings \u2192 Device Preferences \u2192 Security & restrictions \u2192 <b>Unknown sources</b> \u2192 turn on Downloader." to
            "Star\u0161ie TV: Nastavenia \u2192 Predvo\u013eby zariadenia \u2192 Zabezpe\u010denie a obmedzenia \u2192 <b>Nezn\u00e1me zdroje</b> \u2192 zapn\u00fa\u0165 Downloader.",
        "Option missing? Settings \u2192 System \u2192 About \u2192 press <b>Build</b> 7 times, then try again." to
            "Polo\u017eka ch\u00fdba? Nastavenia \u2192 Syst\u00e9m \u2192 Inform\u00e1cie \u2192 7\u00d7 stla\u010di\u0165 <b>Zostava</b>, potom znova.",
        // skupina spuštění v TV
        "Install and start" to "Nain\u0161talova\u0165 a spusti\u0165",
        "<b>Install</b> (doesn't appear? Download again in Downloader)." to
            "<b>In\u0161talova\u0165</b> (neuk\u00e1\u017ee sa? Stiahnu\u0165 v Downloaderi znova).",
        "If <b>Play Protect</b> appears: <b>More details</b> \u2192 <b>Install anyway</b>." to
            "Ke\u010f sa uk\u00e1\u017ee <b>Play Protect</b>: <b>\u010eal\u0161ie podrobnosti</b> \u2192 <b>Napriek tomu nain\u0161talova\u0165</b>.",
        "<b>Open</b>." to "<b>Otvori\u0165</b>.",
        // skupina z flash disku
        "Copy CyraNix to a flash drive" to "Nahra\u0165 CyraNix na flash disk",
        "\ud83d\udcbb computer / \ud83d\udcf1 phone" to
            "\ud83d\udcbb po\u010d\u00edta\u010d / \ud83d\udcf1 telef\u00f3n",
        "<a class=\"stahnout\" href=\"https://app.example/stahnout\">\u2b07 CyraNix.apk</a> \u2013 download it on a computer." to
            "<a class=\"stahnout\" href=\"https://app.example/stahnout\">\u2b07 ReCaption.apk</a> \u2013 stiahnu\u0165 v po\u010d\u00edta\u010di.",
        "Copy the <b>CyraNix.apk</b> file to a flash drive." to
            "S\u00fabor <b>CyraNix.apk</b> skop\u00edrova\u0165 na flash disk.",
        "Plug the flash drive into the TV." to "Flash disk zastr\u010di\u0165 do TV.",
        // skupina otevřít ze souboru
        "Open the file on the TV" to "Otvori\u0165 s\u00fabor v TV",
        "On the TV open <b>File manager</b> / <b>Files</b> (missing? Install <b>File Commander</b> from Google Play)." to
            "V TV otvori\u0165 <b>Spr\u00e1vcu s\u00faborov</b> / <b>Files</b> (ch\u00fdba? Z Google Play nain\u0161talova\u0165 <b>File Commander</b>).",
        "Open the flash drive \u2192 <b>CyraNix.apk</b>." to
            "Otvori\u0165 flash disk \u2192 <b>CyraNix.apk</b>.",
        "The TV asks \u2192 <b>Settings</b> \u2192 set the file manager to <b>Allowed</b> \u2192 Back." to
            "TV sa op\u00fdta \u2192 <b>Nastavenia</b> \u2192 spr\u00e1vcu s\u00faborov na <b>Povolen\u00e9</b> \u2192 Sp\u00e4\u0165.",
        "Older TVs: Settings \u2192 Device Preferences \u2192 Security & restrictions \u2192 <b>Unknown sources</b> \u2192 turn on the file manager." to
            "Star\u0161ie TV: Nastavenia \u2192 Predvo\u013eby zariadenia \u2192 Zabezpe\u010denie a obmedzenia \u2192 <b>Nezn\u00e1me zdroje</b> \u2192 zapn\u00fa\u0165 spr\u00e1vcu s\u00faborov.",
        "<b>Install</b>." to "<b>In\u0161talova\u0165</b>.",
        "<b>Open</b>. The flash drive can be removed." to
            "<b>Otvori\u0165</b>. Flash disk sa d\u00e1 vybra\u0165.",
        "Phone for the {tv}" to "Telef\u00f3n pre {tv}",
        "On the phone, in <b>Sign-in for the TV</b>, press <b>Read for the TV</b>." to
            "V telef\u00f3ne v <b>Prihl\u00e1senie pre TV</b> stla\u010di\u0165 <b>\u010c\u00edta\u0165 pre TV</b>.",
        "The guide opens \u2013 follow it from here." to
            "Otvor\u00ed sa sprievodca \u2013 \u010falej pod\u013ea neho.",
        // skupina jazyky
        "Languages" to "Jazyky",
        "<b>App language</b> \u2013 CyraNix's menus." to
            "<b>Jazyk aplik\u00e1cie</b> \u2013 ponuky ReCaptionu.",
        "<b>Translate from</b> \u2013 the game's subtitle language (usually English)." to
            "<b>Preklada\u0165 z</b> \u2013 jazyk titulkov v hre (zvy\u010dajne angli\u010dtina).",
        "<b>Translation language</b> \u2013 what to translate into." to
            "<b>Jazyk prekladu</b> \u2013 do \u010doho preklada\u0165.",
        // skupina jak nastavit
        "How to set up" to "Ako nastavi\u0165",
        "\ud83d\udcfa TV + \ud83c\udf10 browser" to
            "\ud83d\udcfa TV + \ud83c\udf10 prehliada\u010d",
        "Keep <b>\ud83d\udcfa TV remote only</b> \u2192 <b>Continue</b>." to
            "Necha\u0165 <b>\ud83d\udcfa Len ovl\u00e1da\u010d TV</b> \u2192 <b>Pokra\u010dova\u0165</b>.",
        "Choose <b>\ud83d\udcf1 Helper on an Android phone</b>." to
            "Zvoli\u0165 <b>\ud83d\udcf1 Pomocn\u00edk v telef\u00f3ne s Androidom</b>.",
        "Choose <b>\ud83c\udf10 Web in a browser</b>." to
            "Zvoli\u0165 <b>\ud83c\udf10 Web v prehliada\u010di</b>.",
        // skupina přes telefon
        "Scan the QR code on the TV with the phone." to
            "\u0160tvor\u010dek v TV naskenova\u0165 telef\u00f3nom.",
        "Choose <b>In the CyraNix app (Android)</b>." to
            "Zvoli\u0165 <b>V aplik\u00e1cii CyraNix (Android)</b>.",
        "Set up the account, PS5 and DeepL on the phone." to
            "\u00da\u010det, PS5 a DeepL nastavi\u0165 v telef\u00f3ne.",
        "On the TV press <b>Continue on the TV</b>." to
            "V TV stla\u010di\u0165 <b>Pokra\u010dova\u0165 na TV</b>.",
        // skupina v prohlížeči
        "Scan the QR code on the TV with a phone or iPhone \u2013 on a computer type the address below it." to
            "\u0160tvor\u010dek v TV naskenova\u0165 telef\u00f3nom alebo iPhonom \u2013 v po\u010d\u00edta\u010di nap\u00edsa\u0165 adresu pod n\u00edm.",
        "Choose <b>Continue in the browser</b>." to
            "Zvoli\u0165 <b>Pokra\u010dova\u0165 v prehliada\u010di</b>.",
        "Set up the account, PS5 and DeepL on the page." to
            "\u00da\u010det, PS5 a DeepL nastavi\u0165 na str\u00e1nke.",
        // skupina zařízení
        "Device and TV" to "Zariadenie a TV",
        "Device" to "Zariadenie",
        "Choose <b>Phone or tablet</b> \u2192 <b>Continue</b>." to
            "Zvoli\u0165 <b>Telef\u00f3n alebo tablet</b> \u2192 <b>Pokra\u010dova\u0165</b>.",
        "Choose <b>Android TV or box</b> \u2192 <b>Continue</b>." to
            "Zvoli\u0165 <b>Android TV alebo box</b> \u2192 <b>Pokra\u010dova\u0165</b>.",
        // skupina účet vývojáře LG
        "LG developer account" to "\u00da\u010det LG pre v\u00fdvoj\u00e1rov",
        "\ud83d\udcf1 phone / \ud83d\udcbb computer" to
            "\ud83d\udcf1 telef\u00f3n / \ud83d\udcbb po\u010d\u00edta\u010d",
        "Open <a href=\"https://webostv.developer.lge.com/\" target=\"_blank\" rel=\"noopener\">webostv.developer.lge.com</a> \u2192 <b>Sign In</b> \u2192 <b>Create Account</b>." to
            "Otvori\u0165 <a href=\"https://webostv.developer.lge.com/\" target=\"_blank\" rel=\"noopener\">webostv.developer.lge.com</a> \u2192 <b>Sign In</b> \u2192 <b>Create Account</b>.",
        "Enter an e-mail and password (free) \u2013 note them down." to
            "Vyplni\u0165 e-mail a heslo (zadarmo) \u2013 pozna\u010di\u0165 si ich.",
        "One LG account = Developer Mode on one TV." to
            "Jeden \u00fa\u010det LG = v\u00fdvoj\u00e1rsky re\u017eim na jednom TV.",
        // skupina vývojářský režim v TV
        "Developer Mode on the TV" to "V\u00fdvoj\u00e1rsky re\u017eim v TV",
        "On the TV: <b>Home</b> \u2192 <b>LG Content Store</b> (newer TVs: <b>Apps</b>)." to
            "V TV: <b>Domov</b> \u2192 <b>LG Content Store</b> (nov\u0161ie TV: <b>Apps</b>).",
        "Find <b>Developer Mode</b> \u2192 <b>Install</b> \u2192 <b>Open</b>." to
            "N\u00e1js\u0165 <b>Developer Mode</b> \u2192 <b>In\u0161talova\u0165</b> \u2192 <b>Otvori\u0165</b>.",
        "Sign in with the LG account." to "Prihl\u00e1si\u0165 sa \u00fa\u010dtom LG.",
        "Turn on <b>Dev Mode Status</b> \u2192 confirm the restart." to
            "Zapn\u00fa\u0165 <b>Dev Mode Status</b> \u2192 potvrdi\u0165 re\u0161tart.",
        "After the restart open <b>Developer Mode</b> again." to
            "Po re\u0161tarte znova otvori\u0165 <b>Developer Mode</b>.",
        "Turn on <b>Key Server</b>." to "Zapn\u00fa\u0165 <b>Key Server</b>.",
        "Keep the screen open (it shows the <b>IP</b> and <b>Passphrase</b>)." to
            "Obrazovku necha\u0165 otvoren\u00fa (je na nej <b>IP</b> a <b>Passphrase</b>).",
        "The mode expires after a while \u2013 press <b>Extend</b> in Developer Mode." to
            "Re\u017eim po \u010dase vypr\u0161\u00ed \u2013 v Developer Mode stla\u010di\u0165 <b>Extend</b>.",
        // skupina nahrání CyraNix do TV LG
        "Install CyraNix on the LG TV" to "Nahra\u0165 CyraNix do TV LG",
        "On the phone, in the TV step, choose <b>LG</b> \u2192 <b>Install CyraNix on LG TV</b>." to
            "V telef\u00f3ne v kroku Telev\u00edzor zvoli\u0165 <b>LG</b> \u2192 <b>Nahra\u0165 ReCaption do TV LG</b>.",
        "Read the IP and Passphrase with the camera (\ud83d\udcf7) or type them in." to
            "IP a Passphrase na\u010d\u00edta\u0165 kamerou (\ud83d\udcf7) alebo odp\u00edsa\u0165.",
        "<b>Install on TV</b>." to "<b>Nahra\u0165 do TV</b>.",
        // skupina vývojářský režim v TV Samsung
        "Developer mode on the TV" to "V\u00fdvoj\u00e1rsky re\u017eim v TV",
        "On the TV: <b>Home</b> \u2192 <b>Apps</b> \u2192 enter <b>1 2 3 4 5</b> on the remote." to
            "V TV: <b>Domov</b> \u2192 <b>Aplik\u00e1cie</b> \u2192 na ovl\u00e1da\u010di zada\u0165 <b>1 2 3 4 5</b>.",
        "In <b>Host PC IP</b> enter the phone's address (CyraNix on the phone shows it in the <b>Host PC IP</b> row) \u2192 <b>OK</b>." to
            "Do <b>Host PC IP</b> nap\u00edsa\u0165 adresu telef\u00f3nu (CyraNix v telef\u00f3ne ju ukazuje v riadku <b>Host PC IP</b>) \u2192 <b>OK</b>.",
        "Restart the TV: hold the power button until the TV turns off and back on." to
            "TV re\u0161tartova\u0165: podr\u017ea\u0165 vyp\u00edna\u010d, k\u00fdm TV nezhasne a znova nenabehne.",
        // skupina Apps2Samsung do telefonu
        "Apps2Samsung on the phone" to "Apps2Samsung do telef\u00f3nu",
        "<a class=\"stahnout\" href=\"https://github.com/Apps2Samsung/Apps2Samsung/releases/latest\" target=\"_blank\" rel=\"noopener\">\u2b07 Apps2Samsung</a> \u2013 download the <code>\u2026-android.apk</code> file." to
            "<a class=\"stahnout\" href=\"https://github.com/Apps2Samsung/Apps2Samsung/releases/latest\" target=\"_blank\" rel=\"noopener\">\u2b07 Apps2Samsung</a> \u2013 stiahnu\u0165 s\u00fabor <code>\u2026-android.apk</code>.",
        "Install it the same way as CyraNix." to "Nain\u0161talova\u0165 rovnako ako CyraNix.",
        // skupina nahrání CyraNix do TV Samsung
        "Install CyraNix on the Samsung TV" to "Nahra\u0165 CyraNix do TV Samsung",
        "On the phone, in the TV step, choose <b>Samsung</b> \u2192 <b>Install CyraNix on Samsung TV</b>." to
            "V telef\u00f3ne v kroku Telev\u00edzor zvoli\u0165 <b>Samsung</b> \u2192 <b>Nahra\u0165 ReCaption do TV Samsung</b>.",
        // skupina nainstalovat v Apps2Samsungu
        "Press <b>Add CyraNix to Apps2Samsung</b> \u2192 confirm in Apps2Samsung." to
            "Stla\u010di\u0165 <b>Prida\u0165 ReCaption do Apps2Samsungu</b> \u2192 v Apps2Samsungu potvrdi\u0165.",
        "Install in Apps2Samsung" to "Nain\u0161talova\u0165 v Apps2Samsungu",
        "In Apps2Samsung pick the TV \u2192 <b>Install</b> next to CyraNix." to
            "V Apps2Samsungu vybra\u0165 TV \u2192 pri ReCaptione <b>Install</b>.",
        "The first time, sign in with a Samsung account (free)." to
            "Prv\u00fdkr\u00e1t sa prihl\u00e1si\u0165 \u00fa\u010dtom Samsung (zadarmo).",
        "Start CyraNix on the TV." to "V TV spusti\u0165 CyraNix.",
        "New version: <b>Update</b> in Apps2Samsung." to
            "Nov\u00e1 verzia: v Apps2Samsungu <b>Update</b>.",
        // skupina konzole
        "Choose <b>Xbox</b> \u2192 <b>Continue</b>." to
            "Zvoli\u0165 <b>Xbox</b> \u2192 <b>Pokra\u010dova\u0165</b>.",
        // skupina účet ReCaptionu
        "Choose <b>PlayStation 5</b> \u2192 <b>Continue</b>." to
            "Zvoli\u0165 <b>PlayStation 5</b> \u2192 <b>Pokra\u010dova\u0165</b>.",
        "\ud83d\udd35 Account for CyraNix" to "\ud83d\udd35 \u00da\u010det pre ReCaption",
        "CyraNix needs its own \ud83d\udd35 account. You keep playing on your \ud83d\udfe2 account." to
            "ReCaption potrebuje vlastn\u00fd \ud83d\udd35 \u00fa\u010det. Na \ud83d\udfe2 svojom \u00fa\u010dte sa hr\u00e1 \u010falej.",
        // skupina Sony účet
        "<a class=\"stahnout\" href=\"https://www.playstation.com/en-gb/support/account/create-account-for-psn/\" target=\"_blank\" rel=\"noopener\">Create a PlayStation account</a>" to
            "<a class=\"stahnout\" href=\"https://www.playstation.com/en-gb/support/account/create-account-for-psn/\" target=\"_blank\" rel=\"noopener\">Zalo\u017ei\u0165 \u00fa\u010det PlayStation</a>",
        "A different e-mail than the \ud83d\udfe2 gaming account \u2192 confirm it in the e-mail." to
            "In\u00fd e-mail ako pri \ud83d\udfe2 hernom \u00fa\u010dte \u2192 potvrdi\u0165 v e-maile.",
        "An adult's date of birth." to "D\u00e1tum narodenia dospel\u00e9ho.",
        "No PlayStation Plus needed." to "PlayStation Plus nie je potrebn\u00fd.",
        // skupina modrý uživatel na PS5
        "\ud83d\udd35 User on the PS5" to "\ud83d\udd35 Pou\u017e\u00edvate\u013e na PS5",
        "On the PS5, the <b>profile icon</b> at the top right \u2192 <b>Switch User</b>." to
            "Na PS5 vpravo hore <b>ikona profilu</b> \u2192 <b>Switch User</b>.",
        "<b>Add User</b> \u2192 <b>Add User to This PS5</b> \u2192 <b>Get Started</b>." to
            "<b>Add User</b> \u2192 <b>Add User to This PS5</b> \u2192 <b>Get Started</b>.",
        "Sign in with the \ud83d\udd35 account (QR code or e-mail)." to
            "Prihl\u00e1si\u0165 sa \ud83d\udd35 \u00fa\u010dtom (QR k\u00f3dom alebo e-mailom).",
        "Remember the \ud83d\udd35 user's name." to "Zapam\u00e4ta\u0165 si meno \ud83d\udd35 pou\u017e\u00edvate\u013ea.",
        // skupina Remote Play
        "Remote Play on the PS5" to "Remote Play na PS5",
        "On the PS5 switch to the <b>\ud83d\udd35 user</b>." to
            "Na PS5 prepn\u00fa\u0165 na <b>\ud83d\udd35 pou\u017e\u00edvate\u013ea</b>.",
        "Settings \u2192 System \u2192 Remote Play \u2192 turn on <b>Enable Remote Play</b>." to
            "Settings \u2192 System \u2192 Remote Play \u2192 zapn\u00fa\u0165 <b>Enable Remote Play</b>.",
        "In the same place turn on <b>Hide Remote Play Connection Status Pop-Up</b> \u2013 for both the \ud83d\udd35 and the \ud83d\udfe2 user." to
            "Tamtie\u017e zapn\u00fa\u0165 <b>Hide Remote Play Connection Status Pop-Up</b> \u2013 pri \ud83d\udd35 aj pri \ud83d\udfe2 pou\u017e\u00edvate\u013eovi.",
        "Don't use <b>Pair Device</b> yet \u2013 that's in the Connecting step." to
            "<b>Pair Device</b> zatia\u013e nie \u2013 a\u017e v kroku Pripojenie.",
        // skupina Xbox a účet Microsoft
        "Xbox and Microsoft account" to "Xbox a \u00fa\u010det Microsoft",
        "\ud83c\udfae Xbox + \ud83d\udcf1 phone" to
            "\ud83c\udfae Xbox + \ud83d\udcf1 telef\u00f3n",
        // skupina Zapnout vzdálené funkce
        "On the Xbox: Settings \u2192 Devices & connections \u2192 Remote features \u2192 turn on <b>Enable remote features</b>." to
            "Na Xboxe: Settings \u2192 Devices & connections \u2192 Remote features \u2192 zapn\u00fa\u0165 <b>Enable remote features</b>.",
        "Settings \u2192 General \u2192 Power mode \u2192 <b>Sleep</b>." to
            "Settings \u2192 General \u2192 Power mode \u2192 <b>Sleep</b>.",
        // skupina Připojit účet Microsoft
        "In CyraNix press <b>Sign in with a Microsoft account</b> \u2013 a code appears." to
            "V ReCaptione stla\u010di\u0165 <b>Prihl\u00e1si\u0165 \u00fa\u010det Microsoft</b> \u2013 uk\u00e1\u017ee sa k\u00f3d.",
        "On a phone or computer open <a href=\"https://www.microsoft.com/link\" target=\"_blank\" rel=\"noopener\">microsoft.com/link</a> \u2192 enter the code \u2192 sign in with the account you play with." to
            "V telef\u00f3ne alebo po\u010d\u00edta\u010di otvori\u0165 <a href=\"https://www.microsoft.com/link\" target=\"_blank\" rel=\"noopener\">microsoft.com/link</a> \u2192 zada\u0165 k\u00f3d \u2192 prihl\u00e1si\u0165 sa \u00fa\u010dtom, ktor\u00fdm sa hr\u00e1.",
        // skupina Vybrat Xbox
        "Pick your Xbox." to "Vybra\u0165 svoj Xbox.",
        // skupina překlad
        "Translation" to "Preklad",
        "Press <b>Download</b> (the language pack, only once)." to
            "Stla\u010di\u0165 <b>Stiahnu\u0165</b> (jazykov\u00fd bal\u00edk, len raz).",
        "<b>DeepL</b> \u2013 a more accurate online translation, free with your own key:" to
            "<b>DeepL</b> \u2013 presnej\u0161\u00ed online preklad, zadarmo s vlastn\u00fdm k\u013e\u00fa\u010dom:",
        "Offline translation is enough" to "Sta\u010d\u00ed offline preklad",
        "press <b>Skip \u2013 stay with offline translation</b>" to
            "stla\u010di\u0165 <b>Presko\u010di\u0165 \u2013 zosta\u0165 pri offline preklade</b>",
        "I want DeepL too" to "Chcem aj DeepL",
        "account and key in the next sub-steps" to "\u00fa\u010det a k\u013e\u00fa\u010d v \u010fal\u0161\u00edch podkrokoch",
        // skupina DeepL účet
        "DeepL \u2013 account" to "DeepL \u2013 \u00fa\u010det",
        "<a class=\"stahnout\" href=\"https://www.deepl.com/pro#api\" target=\"_blank\" rel=\"noopener\">DeepL \u2013 API tab</a> \u2192 on <b>Developer</b> press <b>Sign up for free</b>." to
            "<a class=\"stahnout\" href=\"https://www.deepl.com/pro#api\" target=\"_blank\" rel=\"noopener\">DeepL \u2013 z\u00e1lo\u017eka API</a> \u2192 pri <b>Developer</b> stla\u010di\u0165 <b>Sign up for free</b>.",
        "Enter an e-mail and password, keep the <b>Developer</b> plan \u2192 confirm the e-mail." to
            "Vyplni\u0165 e-mail a heslo, pl\u00e1n necha\u0165 <b>Developer</b> \u2192 potvrdi\u0165 e-mail.",
        "Already have a DeepL account? Sign in and press the same button." to
            "\u00da\u010det DeepL u\u017e existuje? Prihl\u00e1si\u0165 sa a stla\u010di\u0165 to ist\u00e9 tla\u010didlo.",
        "Free for 1,000,000 characters. Stuck on \u201cSecurity check\u201d? Turn off VPN or ad blocking." to
            "Zadarmo 1 000 000 znakov. Vis\u00ed to na \u201eSecurity check\u201c? Vypn\u00fa\u0165 VPN alebo blokovanie rekl\u00e1m.",
        // skupina DeepL klíč
        "DeepL \u2013 key" to "DeepL \u2013 k\u013e\u00fa\u010d",
        "Scan the QR code on the TV with a phone." to
            "\u0160tvor\u010dek v TV naskenova\u0165 telef\u00f3nom.",
        "Open <a href=\"https://www.deepl.com/your-account/keys\" target=\"_blank\" rel=\"noopener\">the keys page</a>." to
            "Otvori\u0165 <a href=\"https://www.deepl.com/your-account/keys\" target=\"_blank\" rel=\"noopener\">str\u00e1nku s k\u013e\u00fa\u010dmi</a>.",
        "Press the <b>copy icon</b> next to the key (none there? <b>Create key</b>)." to
            "Pri k\u013e\u00fa\u010di stla\u010di\u0165 <b>ikonu kop\u00edrovania</b> (\u017eiadny nie je? <b>Create key</b>).",
        "In CyraNix long-press the field \u2192 <b>Paste</b>." to
            "V ReCaptione podr\u017ea\u0165 prst v pol\u00ed\u010dku \u2192 <b>Vlo\u017ei\u0165</b>.",
        "On the CyraNix page long-press the field \u2192 <b>Paste</b> \u2192 <b>Send to TV</b>." to
            "Na str\u00e1nke ReCaption podr\u017ea\u0165 prst v pol\u00ed\u010dku \u2192 <b>Vlo\u017ei\u0165</b> \u2192 <b>Odosla\u0165 do TV</b>.",
        "Done when <b>\u2714 DeepL is set up</b> shows." to
            "Hotovo, ke\u010f svieti <b>\u2714 DeepL je nastaven\u00fd</b>.",
        // skupina zapnout lištu
        "Showing subtitles" to "Zobrazenie titulkov",
        "Just press <b>Continue</b>." to "Len stla\u010di\u0165 <b>Pokra\u010dova\u0165</b>.",
        // skupina povolit v Zjednodušení ovládání
        "Allow in Accessibility" to "Povoli\u0165 v Zjednodu\u0161en\u00ed ovl\u00e1dania",
        "Press <b>Open TV settings</b>." to "Stla\u010di\u0165 <b>Otvori\u0165 nastavenia TV</b>.",
        "At the bottom choose <b>CyraNix</b> \u2192 turn on \u2192 <b>OK</b>." to
            "Dole zvoli\u0165 <b>ReCaption</b> \u2192 zapn\u00fa\u0165 \u2192 <b>OK</b>.",
        "Press <b>Back</b> \u2013 the guide continues by itself." to
            "Stla\u010di\u0165 <b>Sp\u00e4\u0165</b> \u2013 sprievodca pokra\u010duje s\u00e1m.",
        // tip
        "Subtitles not showing after an update? Turn CyraNix off and on in Accessibility." to
            "Titulky po aktualiz\u00e1cii nejd\u00fa? V Zjednodu\u0161en\u00ed ovl\u00e1dania CyraNix vypn\u00fa\u0165 a zapn\u00fa\u0165.",
        // skupina připojování
        "Connecting" to "Pripojenie",
        "Xbox connected" to "Xbox pripojen\u00fd",
        "Nothing to pair \u2013 press <b>Continue</b>." to
            "Nie je \u010do p\u00e1rova\u0165 \u2013 stla\u010di\u0165 <b>Pokra\u010dova\u0165</b>.",
        // skupina najít PlayStation
        "Find the PlayStation" to "N\u00e1js\u0165 PlayStation",
        "Turn on the PS5 \u2013 same Wi\u2011Fi or a cable to the same router." to
            "Zapn\u00fa\u0165 PS5 \u2013 rovnak\u00e1 Wi\u2011Fi alebo k\u00e1bel do rovnak\u00e9ho routera.",
        "The PS5 is found by itself. Not found? On the PS5: Settings \u2192 Network \u2192 Connection Status \u2192 <b>IPv4 Address</b> \u2192 type it in or read it with the camera \ud83d\udcf7." to
            "PS5 sa n\u00e1jde sama. Nen\u00e1jde sa? Na PS5: Settings \u2192 Network \u2192 Connection Status \u2192 <b>IPv4 Address</b> \u2192 odp\u00edsa\u0165 alebo na\u010d\u00edta\u0165 kamerou \ud83d\udcf7.",
        "The PS5 is found by itself. Not found? On the PS5: Settings \u2192 Network \u2192 Connection Status \u2192 <b>IPv4 Address</b> \u2192 type it in." to
            "PS5 sa n\u00e1jde sama. Nen\u00e1jde sa? Na PS5: Settings \u2192 Network \u2192 Connection Status \u2192 <b>IPv4 Address</b> \u2192 odp\u00edsa\u0165.",
        "The video shows the whole connection." to "Video ukazuje cel\u00e9 pripojenie.",
        // skupina PlayStation účet
        "\ud83d\udcfa TV / \ud83d\udcbb TV page" to
            "\ud83d\udcfa TV / \ud83d\udcbb str\u00e1nka TV",
        "Press <b>Use account \ud83d\udd35 NAME</b>, or <b>Sign in with the account</b> \u2013 always the \ud83d\udd35 account, not the gaming one." to
            "Stla\u010di\u0165 <b>Pou\u017ei\u0165 \u00fa\u010det \ud83d\udd35 MENO</b>, alebo <b>Prihl\u00e1si\u0165 sa \u00fa\u010dtom</b> \u2013 v\u017edy \ud83d\udd35 \u00fa\u010dtom, nie hern\u00fdm.",
        "Sign-in" to "Prihl\u00e1senie",
        "Enter the \ud83d\udd35 account's e-mail and password." to
            "Zada\u0165 e-mail a heslo \ud83d\udd35 \u00fa\u010dtu.",
        "Done when <b>Verified account: \ud83d\udd35 NAME</b> shows." to
            "Hotovo, ke\u010f svieti <b>Overen\u00fd \u00fa\u010det: \ud83d\udd35 MENO</b>.",
        "Scan the QR code on the TV with a phone (or open the address on a computer) \u2192 <b>Sign in to PlayStation</b>." to
            "\u0160tvor\u010dek v TV naskenova\u0165 telef\u00f3nom (alebo adresu otvori\u0165 v po\u010d\u00edta\u010di) \u2192 <b>Prihl\u00e1si\u0165 sa u PlayStation</b>.",
        "On the white \u201credirect\u201d page tap the address at the top \u2192 <b>Copy</b>." to
            "Na bielej str\u00e1nke \u201eredirect\u201c \u0165ukn\u00fa\u0165 na adresu hore \u2192 <b>Kop\u00edrova\u0165</b>.",
        "Back to the CyraNix tab \u2192 <b>Paste</b>." to
            "Sp\u00e4\u0165 na kartu ReCaption \u2192 <b>Vlo\u017ei\u0165</b>.",
        "Shows the \ud83d\udfe2 gaming account's name? <b>Sign in another account</b> and open the page in a private window." to
            "Svieti meno \ud83d\udfe2 hern\u00e9ho \u00fa\u010dtu? <b>Prihl\u00e1si\u0165 in\u00fd \u00fa\u010det</b> a str\u00e1nku otvori\u0165 v anonymnom okne.",
        "Check that <b>Enable Remote Play</b> is on." to
            "Skontrolova\u0165, \u017ee je zapnut\u00e9 <b>Enable Remote Play</b>.",
        // skupina párování PS5
        "Number from the PS5" to "\u010c\u00edslo z PS5",
        "\ud83c\udfae PS5 \u2192 \ud83d\udcf1 phone" to
            "\ud83c\udfae PS5 \u2192 \ud83d\udcf1 telef\u00f3n",
        "\ud83c\udfae PS5 \u2192 \ud83d\udcfa TV / \ud83d\udcbb TV page" to
            "\ud83c\udfae PS5 \u2192 \ud83d\udcfa TV / \ud83d\udcbb str\u00e1nka TV",
        "On the PS5 under \ud83d\udd35: Settings \u2192 System \u2192 Remote Play \u2192 <b>Pair Device</b>." to
            "Na PS5 pod \ud83d\udd35: Settings \u2192 System \u2192 Remote Play \u2192 <b>Pair Device</b>.",
        "Type in the eight-digit number or read it with the camera \ud83d\udcf7." to
            "Osemmiestne \u010d\u00edslo odp\u00edsa\u0165 alebo na\u010d\u00edta\u0165 kamerou \ud83d\udcf7.",
        "Type in the eight-digit number." to "Osemmiestne \u010d\u00edslo odp\u00edsa\u0165.",
        "Done when <b>Paired</b> shows." to "Hotovo, ke\u010f svieti <b>Sp\u00e1rovan\u00e9</b>.",
        "Error <b>CE\u2011110032\u20117</b>? Switch the PS5 to the user CyraNix shows and get a new number." to
            "Chyba <b>CE\u2011110032\u20117</b>? Na PS5 prepn\u00fa\u0165 na pou\u017e\u00edvate\u013ea, ktor\u00e9ho ukazuje CyraNix, a vyvola\u0165 nov\u00e9 \u010d\u00edslo.",
        // skupina Hrát
        "Play" to "Hra\u0165",
        "\ud83c\udfae Xbox + \ud83d\udcf1 phone + \ud83d\udcfa TV" to
            "\ud83c\udfae Xbox + \ud83d\udcf1 telef\u00f3n + \ud83d\udcfa TV",
        "\ud83c\udfae PS5 + \ud83d\udcf1 phone + \ud83d\udcfa TV" to
            "\ud83c\udfae PS5 + \ud83d\udcf1 telef\u00f3n + \ud83d\udcfa TV",
        "On the PS5 switch back to the \ud83d\udfe2 <b>gaming account</b>." to
            "Na PS5 prepn\u00fa\u0165 sp\u00e4\u0165 na \ud83d\udfe2 <b>hern\u00fd \u00fa\u010det</b>.",
        "On the TV start <b>CyraNix</b> \u2192 pick the HDMI input with the console." to
            "V TV spusti\u0165 <b>ReCaption</b> \u2192 vybra\u0165 HDMI s konzolou.",
        "On the phone press <b>\u25b6</b> (Start)." to "V telef\u00f3ne stla\u010di\u0165 <b>\u25b6</b> (Spusti\u0165).",
        "In CyraNix press <b>\u25b6</b> (Start) \u2192 <b>Back to game</b>." to
            "V ReCaptione stla\u010di\u0165 <b>\u25b6</b> (Spusti\u0165) \u2192 <b>Sp\u00e4\u0165 do hry</b>.",
        "Turn on <b>English subtitles</b> in the game (GTA VI also the background: Settings \u2192 UI \u2192 Subtitles &amp; Captions \u2192 Background)." to
            "V hre zapn\u00fa\u0165 <b>anglick\u00e9 titulky</b> (GTA VI aj pozadie: Settings \u2192 UI \u2192 Subtitles &amp; Captions \u2192 Background).",
        "Subtitle look while playing: <b>OK</b> on the TV remote." to
            "Vzh\u013ead titulkov pri hre: <b>OK</b> na ovl\u00e1da\u010di TV.",
        "Subtitle look: the <b>Subtitles</b> page in CyraNix." to
            "Vzh\u013ead titulkov: str\u00e1nka <b>Titulky</b> v ReCaptione.",
        "Something not working? \u2699 Settings \u2192 General \u2192 <b>Send to developer</b>." to
            "Nie\u010do nejde? \u2699 Nastavenia \u2192 V\u0161eobecn\u00e9 \u2192 <b>Posla\u0165 v\u00fdvoj\u00e1rovi</b>.",
        // skupina Během hraní
        "The phone while playing" to "Telef\u00f3n pri hran\u00ed",
        "Phone on the charger, same Wi\u2011Fi as the PS5 and TV." to
            "Telef\u00f3n na nab\u00edja\u010dku, rovnak\u00e1 Wi\u2011Fi ako PS5 a TV.",
        "Turn on \u2699 Settings \u2192 General \u2192 <b>Keep phone screen on</b> (with it off, reading is slow)." to
            "Zapn\u00fa\u0165 \u2699 Nastavenia \u2192 V\u0161eobecn\u00e9 \u2192 <b>Nezhas\u00edna\u0165 displej telef\u00f3nu</b> (so zhasnut\u00fdm \u010d\u00edta pomaly).",
        "When asked about background use \u2192 <b>Allow</b>." to
            "Ke\u010f sa op\u00fdta na beh na pozad\u00ed \u2192 <b>Povoli\u0165</b>.",
        // skupina Ještě jedno
        "More TVs or consoles" to "Viac TV alebo konzol",
        "<b>Another PS5</b>: Console \u2192 <b>Pair another PS5</b>." to
            "<b>\u010eal\u0161ia PS5</b>: Konzola \u2192 <b>Sp\u00e1rova\u0165 \u010fal\u0161iu PS5</b>.",
        "<b>PS5 and Xbox</b>: \u2699 Settings \u2192 General \u2192 <b>Console</b>." to
            "<b>PS5 aj Xbox</b>: \u2699 Nastavenia \u2192 V\u0161eobecn\u00e9 \u2192 <b>Konzola</b>.",
        "<b>Two LG / Samsung TVs</b>: one phone is enough." to
            "<b>Dva TV LG / Samsung</b>: sta\u010d\u00ed jeden telef\u00f3n.",
        "<b>Two Android TVs</b>: CyraNix on each." to
            "<b>Dva Android TV</b>: CyraNix do ka\u017ed\u00e9ho."
    )
}
