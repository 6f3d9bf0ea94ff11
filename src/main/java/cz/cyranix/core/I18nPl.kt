package cz.cyranix.core

/** Texty rozhraní — polština. */
val I18N_PL: Map<String, String> = mapOf(
    // navigace
    "m_home" to "Start", "m_zones" to "Obszary napisów", "m_look" to "Napisy",
    "m_translate" to "Tłumaczenie", "m_settings" to "Ustawienia", "m_history" to "Historia",

    // průvodce nastavením
    "wz_title" to "Kreator konfiguracji",
    "wz_s1" to "Wyświetlanie napisów", "wz_s2" to "Tłumaczenie offline", "wz_s3" to "Podłączenie PlayStation", "wz_s4" to "Gotowe",
    "wz_perm_open" to "Otworzyć ustawienia telewizora",
    "wz_done_auto" to "Aplikacja sama znajdzie napisy na ekranie – nic więcej nie trzeba ustawiać.",
    "wz_next" to "Dalej", "wz_back" to "Wstecz", "wz_skip" to "Pominąć kreatora",
    "wz_skip_step" to "Kontynuować bez tego", "wz_finish" to "Zakończyć",
    "wz_again" to "Uruchomić kreatora konfiguracji ponownie",

    // detekce oblastí
    "z_auto" to "Znajdować napisy automatycznie",
    "z_auto_desc" to "Aplikacja sama rozpozna, gdzie na ekranie są napisy, i to zapamięta. Ręczne ustawienie obszaru wyłącza automatykę.",

    // licence a zkušební lhůta
    "m_license" to "Licencja",
    "lic_trial" to "Okres próbny: pozostało dni: %d",
    "lic_trial_sub" to "Aplikacja jest darmowa przez 5 dni. Potem potrzebna będzie subskrypcja lub kod odblokowujący.",
    "lic_unlocked" to "Aplikacja jest odblokowana",
    "lic_unlocked_sub" to "Pełna wersja bez ograniczeń. Dzięki!",
    "lic_expired" to "Okres próbny dobiegł końca",
    "lic_expired_sub" to "Do dalszego korzystania potrzebna jest subskrypcja lub kod odblokowujący.",
    "lic_open" to "Odblokować aplikację", "lic_pay" to "Subskrypcja",
    "lic_pay_soon" to "Subskrypcja 49 Kč miesięcznie – płatność będzie wkrótce dostępna.",
    "lic_code" to "Kod odblokowujący", "lic_code_hint" to "Wpisać kod",
    "lic_enter" to "Odblokować", "lic_ok" to "Odblokowano ✔",
    "lic_bad" to "Ten kod jest nieprawidłowy.",

    // domovská obrazovka
    "m_help" to "Instalacja", "st_running" to "Tłumaczenie działa", "st_paused" to "Wstrzymano",
    "st_paused_sub" to "Tłumaczenie czeka. Wznowienie przyciskiem poniżej.",

    "st_ready" to "Gotowe", "st_setup" to "Trzeba jeszcze skonfigurować",
    "b_go_game" to "Powrót do gry (HDMI)", "b_testcard" to "Test na przykładzie (bez gry)",

    // překlad hry
    "t_game" to "Gra",
    "game_universal" to "Uniwersalny (wszystkie gry)",
    "t_game_desc" to "Nazwy z wybranej gry nie są tłumaczone. Profil uniwersalny zna nazwy z najpopularniejszych gier; profil konkretnej gry jest dokładniejszy.",
    "t_dict" to "Własny słownik",
    "t_dict_desc" to "Gdy coś jest źle tłumaczone, wystarczy wpisać tu angielskie wyrażenie lub całe zdanie i poprawne tłumaczenie. Aplikacja będzie go zawsze używać.",
    "t_dict_en" to "Po angielsku (wyrażenie lub zdanie)",
    "t_dict_tr" to "Poprawne tłumaczenie",
    "t_dict_add" to "Dodać do słownika",
    "t_dict_del" to "Kliknięcie wpisu go usuwa.",

    // aktualizace
    "upd_new" to "Dostępna jest nowa wersja", "upd_btn" to "Zaktualizować",
    "upd_down" to "Pobieram nową wersję",
    "upd_inst" to "Pobrano. Instalację trzeba potwierdzić w oknie, które pokazał telewizor.",
    "upd_net" to "Nie udało się pobrać nowej wersji. Trzeba sprawdzić połączenie telewizora z internetem i spróbować ponownie.",
    "upd_space" to "W telewizorze brakuje miejsca. Trzeba zwolnić co najmniej 100 MB i spróbować ponownie.",
    "upd_sig" to "Ta wersja ma inny podpis niż zainstalowana, dlatego telewizor nie zainstaluje jej na starej. Starą wersję trzeba jeden raz odinstalować, a nową wgrać ręcznie z adresu poniżej; parowanie z PlayStation trzeba będzie powtórzyć. Kolejne aktualizacje pójdą już stąd.",
    "upd_cancel" to "Instalacja została anulowana. Wystarczy wybrać Zaktualizować i potwierdzić ją w oknie telewizora.",
    "upd_fail" to "Aktualizacja się nie udała. Można spróbować ponownie albo wgrać nową wersję ręcznie z adresu poniżej. Jeśli telewizor nie pozwala na instalację: Ustawienia → Aplikacje → Zabezpieczenia i ograniczenia → Nieznane źródła → zezwolić CyraNix.",

    "upd_inst_ph" to "Pobrano, trwa instalacja. System może poprosić o potwierdzenie – okno czasem pojawia się po chwili.",
    "upd_net_ph" to "Nie udało się pobrać nowej wersji. Sprawdzić połączenie z internetem i spróbować ponownie.",
    "upd_space_ph" to "W telefonie brakuje miejsca. Zwolnić co najmniej 100 MB i spróbować ponownie.",
    "upd_sig_ph" to "Ta wersja ma inny podpis niż zainstalowana, dlatego telefon nie zainstaluje jej na starej. Starą wersję trzeba raz odinstalować, a nową wgrać ręcznie z adresu poniżej. Kolejne aktualizacje będą już działać stąd.",
    "upd_cancel_ph" to "Instalacja została anulowana. Wystarczy wybrać Aktualizuj i potwierdzić ją w oknie systemu.",
    "upd_fail_ph" to "Aktualizacja się nie udała. Można spróbować ponownie albo wgrać nową wersję ręcznie z adresu poniżej. Gdy telefon nie pozwala na instalację: Ustawienia → Aplikacje → Instalowanie nieznanych aplikacji → zezwolić CyraNix.",

    // diagnostika
    "upd_test" to "testowa",
    "upd_done" to "Zaktualizowano do wersji", "rep_btn" to "Utworzyć zgłoszenie błędu", "rep_saved" to "Zgłoszenie zapisano w pliku:",

    // tlačítka
    "b_start" to "Uruchomić tłumaczenie", "b_pause" to "Wstrzymać", "b_resume" to "Wznowić",
    "b_stop" to "Zatrzymać",

    // kontroly
    "chk_overlay" to "Wyświetlanie napisów nad innymi aplikacjami",
    "chk_model" to "Model językowy do tłumaczenia offline",
    "fix" to "Naprawić", "download" to "Pobrać", "set_up" to "Ustawić", "ok" to "W porządku",
    "prep_model" to "Przygotowuję model językowy (za pierwszym razem ok. 30 MB)…",
    "model_fail" to "Nie udało się pobrać modelu językowego. Trzeba sprawdzić internet.",
    "need_overlay" to "Najpierw trzeba zezwolić na wyświetlanie napisów (Ustawienia → Uprawnienia).",

    // obrazovka Obszary napisů
    "z_reset" to "Przywrócić domyślne obszary", "z_reset_done" to "Przywrócono domyślne obszary.",

    // Napisy
    "l_size_auto" to "Czcionka tej samej wielkości co oryginał",
    "l_size" to "Rozmiar czcionki", "l_opacity" to "Nieprzezroczystość paska",
    "l_original" to "Pokazywać też angielski oryginał", "l_orig_size" to "Rozmiar oryginału",
    "l_speaker" to "Imiona postaci w kolorze",
    "l_hold" to "Zostawiać tłumaczenie dłużej na ekranie",
    "l_pad" to "Margines paska", "l_lang" to "Język tłumaczenia", "l_ui_lang" to "Język aplikacji",
    "l_pos" to "Położenie napisów",
    "pos_over" to "Na angielskich napisach",
    "pos_above_text" to "Tuż nad angielskim napisem",
    "pos_above" to "Nad obszarem odczytu (pasek stoi w miejscu)",
    "pos_top" to "U góry ekranu", "pos_custom" to "Własne (ustawione ręcznie)",
    "l_width" to "Szerokość paska", "l_color" to "Kolor tekstu",
    "color_0" to "Biały", "color_1" to "Żółty", "color_2" to "Zielony", "color_3" to "Niebieski",
    "l_bold" to "Pogrubiona czcionka",
    "l_reset" to "Przywrócić domyślny wygląd napisów",
    "demo_line" to "Potrzebujemy pieniędzy, Jonas. Dużo pieniędzy. I to szybko.",

    // Tłumaczenie
    "t_mode" to "Tryb tłumaczenia",
    "t_offline_desc" to "Tłumaczenie odbywa się bezpośrednio w telewizorze, nic się nie płaci i nic nie jest wysyłane. Imiona postaci i nazwy miejsc pozostają w oryginale, a westernowy slang jest przed tłumaczeniem zamieniany na standardowy angielski.",
    "t_model_missing" to "brak – pobrać (tylko raz, ok. 30 MB)",
    "t_stats" to "Statystyki",
    "t_lines" to "Przetłumaczone napisy", "t_hits" to "Z pamięci (za darmo, natychmiast)",
    "t_reset_stats" to "Wyzerować statystyki",
    "t_clear_memory" to "Wyczyścić pamięć tłumaczeń", "t_cleared" to "Gotowe.",

    // Ustawienia
    "s_a11y" to "Wyświetlanie przez Ułatwienia dostępu (zalecane dla Google TV i Chromecasta)",
    "s_overlay" to "Wyświetlanie nad innymi aplikacjami",
    "s_behavior" to "Zachowanie",
    "s_debug" to "Tryb diagnostyczny",
    "s_test" to "Wersje testowe",
    "s_test_desc" to "Aplikacja zaproponuje też wersje, które są dopiero testowane. Mogą zawierać błędy.",
    "on" to "WŁ", "off" to "WYŁ",
    "a11y_hint" to "W ustawieniach telewizora znaleźć Ułatwienia dostępu → CyraNix i włączyć.",
    "overlay_hint" to "Włączyć „Wyświetlanie nad innymi aplikacjami” i wrócić.",
    "adb_title" to "Uprawnienie przez komputer",
    "adb_text" to "Ten telewizor nie ma ekranu dla tego uprawnienia. Pomogą Ułatwienia dostępu albo nadanie uprawnienia przez ADB:",

    // historie
    "h_empty" to "Na razie nic tu nie ma. Napisy zapisują się tutaj podczas gry.",
    "h_clear" to "Wyczyścić historię",

    // instalační návod
    "inst_text" to """
        1. Gdy pojawi się okno Play Protect, wybrać „Więcej szczegółów” → „Zainstaluj mimo to”.
        2. Gdy tej opcji nie ma: otworzyć Google Play → ikona konta → Play Protect → koło zębate → wyłączyć „Skanuj aplikacje za pomocą Play Protect”, zainstalować, a potem włączyć skanowanie z powrotem.
        3. Gdy telewizor zgłasza „instalację z nieznanych źródeł”: Ustawienia → Aplikacje → Zabezpieczenia i ograniczenia → Nieznane źródła → zezwolić aplikacji, z której odbywa się instalacja (Downloader lub menedżer plików).
        4. Gdy instalacja kończy się błędem: zwolnić miejsce w telewizorze albo odinstalować starą wersję i zainstalować ponownie.
    """.trimIndent(),

    // notifikace
    "n_running" to "CyraNix działa", "n_paused" to "CyraNix – wstrzymano",
    "n_text" to "Angielskie napisy są tłumaczone.",
)
