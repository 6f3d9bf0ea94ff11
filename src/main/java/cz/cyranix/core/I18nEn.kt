package cz.cyranix.core

// I18nEn.kt – anglické texty.
//
// Slovník v režimu EN.

internal val I18N_EN: Map<String, String> = mapOf(
    // --- navigace ---
    "m_home" to "Home",
    "m_zones" to "Subtitle areas",
    "m_look" to "Subtitles",
    "m_translate" to "Translation",
    "m_settings" to "Settings",
    "m_history" to "History",

    // --- průvodce ---
    "wz_title" to "Setup guide",
    "wz_s1" to "Showing subtitles",
    "wz_s2" to "Offline translation",
    "wz_s3" to "Connecting the PlayStation",
    "wz_s4" to "Done",
    "wz_perm_open" to "Open TV settings",
    "wz_done_auto" to "The app finds the subtitles on the screen by itself – there is nothing else to set up.",
    "wz_next" to "Continue",
    "wz_back" to "Back",
    "wz_skip" to "Skip the guide",
    "wz_skip_step" to "Continue without it",
    "wz_finish" to "Finish",
    "wz_again" to "Run the setup guide again",

    // --- zóny ---
    "z_auto" to "Find subtitles automatically",
    "z_auto_desc" to "The app works out where the subtitles are on the screen and remembers it. Setting the area by hand turns the automatic mode off.",

    // --- licence ---
    "m_license" to "License",
    "lic_trial" to "Trial period: %d days left",
    "lic_trial_sub" to "The app is free for 5 days. After that you need a subscription or an unlock code.",
    "lic_unlocked" to "The app is unlocked",
    "lic_unlocked_sub" to "Full version without limits. Thank you!",
    "lic_expired" to "The trial period has ended",
    "lic_expired_sub" to "To keep using the app you need a subscription or an unlock code.",
    "lic_open" to "Unlock the app",
    "lic_pay" to "Subscription",
    "lic_pay_soon" to "Subscription 49 CZK per month – payment will be available soon.",
    "lic_code" to "Unlock code",
    "lic_code_hint" to "Enter the code",
    "lic_enter" to "Unlock",
    "lic_ok" to "Unlocked ✔",
    "lic_bad" to "This code is not valid.",
    "m_help" to "Setup",

    // --- domů ---
    "st_running" to "Translation is running",
    "st_paused" to "Paused",
    "st_paused_sub" to "Translation is waiting. Continue with the button below.",
    "st_ready" to "Ready",
    "st_setup" to "Setup still needed",
    "b_go_game" to "Back to the game (HDMI)",
    "b_testcard" to "Try it on the demo (no game)",
    "t_game" to "Game",
    "game_universal" to "Universal (all games)",
    "t_game_desc" to "Names from the selected game are not translated. The universal profile knows names from the most played games; a profile for a specific game is more accurate.",

    // --- slovník ---
    "t_dict" to "Custom dictionary",
    "t_dict_desc" to "When something is translated badly, enter the English expression or the whole sentence here together with the correct translation. The app will then always use it.",
    "t_dict_en" to "English (expression or sentence)",
    "t_dict_tr" to "Correct translation",
    "t_dict_add" to "Add to dictionary",
    "t_dict_del" to "Click an entry to delete it.",

    // --- aktualizace ---
    "upd_new" to "A new version is available",
    "upd_btn" to "Update",
    "upd_down" to "Downloading the new version",
    "upd_inst" to "Downloaded. Confirm the installation in the window the TV has shown.",
    "upd_net" to "The new version could not be downloaded. Check the TV’s internet connection and try again.",
    "upd_space" to "There is not enough space on the TV. Free at least 100 MB and try again.",
    "upd_sig" to "This version is signed differently from the installed one, so the TV will not install it over the old one. Uninstall the old version once and install the new one by hand from the address below; pairing with the PlayStation will have to be repeated. Later updates will work from here.",
    "upd_cancel" to "The installation was cancelled. Choose Update and confirm it in the TV’s window.",
    "upd_fail" to "The update failed. Try again, or install the new version by hand from the address below. If the TV does not allow the installation: Settings → Apps → Security & restrictions → Unknown sources → allow CyraNix.",
    "upd_inst_ph" to "Downloaded, installing. The system may ask for confirmation – the window sometimes takes a moment to appear.",
    "upd_net_ph" to "The new version could not be downloaded. Check the internet connection and try again.",
    "upd_space_ph" to "There is not enough space on the phone. Free at least 100 MB and try again.",
    "upd_sig_ph" to "This version is signed differently from the installed one, so the phone will not install it over the old one. Uninstall the old version once and install the new one by hand from the address below. Later updates will work from here.",
    "upd_cancel_ph" to "The installation was cancelled. Choose Update and confirm it in the system window.",
    "upd_fail_ph" to "The update failed. Try again, or install the new version by hand from the address below. If the phone does not allow the installation: Settings → Apps → Install unknown apps → allow CyraNix.",
    "upd_test" to "test",
    "upd_done" to "Updated to version",
    "rep_btn" to "Create a problem report",
    "rep_saved" to "Report saved to file:",

    // --- ovládací tlačítka ---
    "b_start" to "Start translation",
    "b_pause" to "Pause",
    "b_resume" to "Continue",
    "b_stop" to "Stop",

    // --- checkliste ---
    "chk_overlay" to "Showing subtitles over other apps",
    "chk_model" to "Language model for offline translation",

    "fix" to "Fix",
    "download" to "Download",
    "set_up" to "Set up",
    "ok" to "OK",
    "prep_model" to "Preparing the language model (about 30 MB the first time)…",
    "model_fail" to "The language model could not be downloaded. Check the internet connection.",
    "need_overlay" to "First allow showing subtitles (Settings → Permissions).",

    // --- zóny ---
    "z_reset" to "Restore default areas",
    "z_reset_done" to "Areas reset to default.",
    "l_size_auto" to "Text the same size as the original",
    "l_size" to "Text size",
    "l_opacity" to "Bar opacity",
    "l_original" to "Also show the English original",
    "l_orig_size" to "Original size",
    "l_speaker" to "Speaker names in colour",
    "l_hold" to "Keep the translation on screen longer",
    "l_pad" to "Bar padding",
    "l_lang" to "Translation language",
    "l_ui_lang" to "App language",

    // --- vzhled ---
    "l_pos" to "Subtitle position",
    "pos_over" to "Over the English subtitles",
    "pos_above_text" to "Right above the English subtitle",
    "pos_above" to "Above the reading area (bar stays put)",
    "pos_top" to "Top of the screen",
    "pos_custom" to "Custom (set by hand)",
    "l_width" to "Bar width",
    "l_color" to "Text colour",
    "color_0" to "White",
    "color_1" to "Yellow",
    "color_2" to "Green",
    "color_3" to "Blue",
    "l_bold" to "Bold text",
    "l_reset" to "Restore default subtitle look",
    "demo_line" to "We need money, Jonas. A lot of money. And fast.",

    // --- překlad ---
    "t_mode" to "Translation mode",
    "t_offline_desc" to "Translation happens directly on the TV, nothing is paid and nothing is sent anywhere. Character and place names stay in the original and western slang is turned into standard English before translating.",
    "t_model_missing" to "missing – download it (only once, about 30 MB)",
    "t_stats" to "Statistics",
    "t_lines" to "Translated subtitles",
    "t_hits" to "From memory (free, instant)",
    "t_reset_stats" to "Reset statistics",
    "t_clear_memory" to "Clear translation memory",
    "t_cleared" to "Done.",

    // --- nastavení ---
    "s_a11y" to "Showing via Accessibility (recommended for Google TV and Chromecast)",
    "s_overlay" to "Showing over other apps",
    "s_behavior" to "Behaviour",
    "s_debug" to "Diagnostic mode",
    "s_test" to "Test versions",
    "s_test_desc" to "The app will also offer versions that are still being tested. They may contain bugs.",
    "on" to "ON",
    "off" to "OFF",
    "a11y_hint" to "In the TV settings find Accessibility → CyraNix and turn it on.",
    "overlay_hint" to "Turn on “Display over other apps” and come back.",
    "adb_title" to "Permission via a computer",
    "adb_text" to "This TV has no screen for this permission. Use Accessibility, or grant it over ADB:",

    // --- historie ---
    "h_empty" to "Nothing here yet. Subtitles are saved here while you play.",
    "h_clear" to "Clear history",

    // --- instalace ---
    "inst_text" to "1. When the Play Protect window appears, choose “More details” → “Install anyway”.\n" +
        "2. If that option is not there: open Google Play → account icon → Play Protect → gear icon → turn off “Scan apps with Play Protect”, install, and then turn scanning back on.\n" +
        "3. When the TV reports “installation from unknown sources”: Settings → Apps → Security & restrictions → Unknown sources → allow the app you are installing from (Downloader or a file manager).\n" +
        "4. When the installation ends with an error: free up space on the TV, or uninstall the old version and install again.",

    // --- oznámení ---
    "n_running" to "CyraNix is running",
    "n_paused" to "CyraNix – paused",
    "n_text" to "English subtitles are being translated.",
)
