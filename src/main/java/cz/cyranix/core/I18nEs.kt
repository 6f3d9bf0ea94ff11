/*
 * Holds the Spanish text for the app's interface as one flat, read-only table that maps short keys
 * to finished strings. Keys that share a prefix belong to the same screen or feature, such as the
 * menu, the setup wizard, the license, updates, subtitle look, translation, settings, history and
 * notifications. Most values can be shown as they are. One value needs a number formatted into it,
 * and one value spans several lines through embedded newlines. Nothing in this file reads the
 * table.
 */
package cz.cyranix.core

/**
 * mapOf builds the map once, when the file-level class is initialized, and keeps the pairs in
 * their written order. If a key were listed twice, only the later value would survive, with no
 * error, so every new key must be unique. Calling get with an unknown key returns null, so callers
 * need their own fallback. lic_trial contains %d, so String.format(value, 3) yields "Periodo de
 * prueba: quedan 3 días"; passing a non-integer throws IllegalFormatConversionException. The upd_
 * keys ending in _ph mirror the television messages but name the phone instead. inst_text joins
 * its pieces with +, and \n splits it into four numbered steps.
 */
val I18N_ES: Map<String, String> = mapOf(
    // ── Menu ────────────────────────────────────────────────────────────────
    "m_home" to "Inicio",
    "m_zones" to "Zonas de subtítulos",
    "m_look" to "Subtítulos",
    "m_translate" to "Traducción",
    "m_settings" to "Ajustes",
    "m_history" to "Historial",

    // ── Asistente ───────────────────────────────────────────────────────────
    "wz_title" to "Asistente de configuración",
    "wz_s1" to "Mostrar subtítulos",
    "wz_s2" to "Traducción sin conexión",
    "wz_s3" to "Conexión de la PlayStation",
    "wz_s4" to "Listo",
    "wz_perm_open" to "Abrir los ajustes del televisor",
    "wz_done_auto" to "La aplicación encuentra sola los subtítulos en la pantalla; no hace falta ajustar nada más.",
    "wz_next" to "Continuar",
    "wz_back" to "Atrás",
    "wz_skip" to "Omitir el asistente",
    "wz_skip_step" to "Continuar sin esto",
    "wz_finish" to "Finalizar",
    "wz_again" to "Volver a iniciar el asistente de configuración",

    // ── Detección automática de subtítulos ──────────────────────────────────
    "z_auto" to "Encontrar los subtítulos automáticamente",
    "z_auto_desc" to "La aplicación detecta sola dónde están los subtítulos en la pantalla y lo recuerda. Ajustar la zona a mano desactiva el modo automático.",

    // ── Licencia (prueba / código de desbloqueo) ─────────────────────────────
    "m_license" to "Licencia",
    "lic_trial" to "Periodo de prueba: quedan %d días",
    "lic_trial_sub" to "La aplicación es gratis durante 5 días. Después hará falta una suscripción o un código de desbloqueo.",
    "lic_unlocked" to "La aplicación está desbloqueada",
    "lic_unlocked_sub" to "Versión completa sin límites. ¡Gracias!",
    "lic_expired" to "El periodo de prueba ha terminado",
    "lic_expired_sub" to "Para seguir usándola hace falta una suscripción o un código de desbloqueo.",
    "lic_open" to "Desbloquear la aplicación",
    "lic_pay" to "Suscripción",
    "lic_pay_soon" to "Suscripción de 49 Kč al mes: el pago estará disponible pronto.",
    "lic_code" to "Código de desbloqueo",
    "lic_code_hint" to "Introducir el código",
    "lic_enter" to "Desbloquear",
    "lic_ok" to "Desbloqueado ✔",
    "lic_bad" to "Este código no es válido.",

    // ── Inicio ──────────────────────────────────────────────────────────────
    "m_help" to "Instalación",
    "st_running" to "La traducción está activa",
    "st_paused" to "En pausa",
    "st_paused_sub" to "La traducción está en espera. Se reanuda con el botón de abajo.",
    "st_ready" to "Preparado",
    "st_setup" to "Aún falta configurar",
    "b_go_game" to "Volver al juego (HDMI)",
    "b_testcard" to "Prueba con un ejemplo (sin juego)",
    "t_game" to "Juego",
    "game_universal" to "Universal (todos los juegos)",
    "t_game_desc" to "Los nombres del juego elegido no se traducen. El perfil universal conoce nombres de los juegos más populares; el perfil de un juego concreto es más preciso.",
    "t_dict" to "Diccionario propio",
    "t_dict_desc" to "Si algo se traduce mal, basta con escribir aquí la expresión en inglés o la frase completa y la traducción correcta. La aplicación la usará siempre.",
    "t_dict_en" to "En inglés (expresión o frase)",
    "t_dict_tr" to "Traducción correcta",
    "t_dict_add" to "Añadir al diccionario",
    "t_dict_del" to "Al pulsar una entrada, se borra.",
    // --- Aktualizace aplikace ---
    "upd_new" to "Hay una nueva versión disponible",
    "upd_btn" to "Actualizar",
    "upd_down" to "Descargando la nueva versión",
    "upd_inst" to "Descargada. Hay que confirmar la instalación en la ventana que muestra el televisor.",
    "upd_net" to "No se pudo descargar la nueva versión. Hay que comprobar la conexión a internet del televisor y volver a intentarlo.",
    "upd_space" to "No hay espacio suficiente en el televisor. Hay que liberar al menos 100 MB y volver a intentarlo.",
    "upd_sig" to "Esta versión tiene una firma distinta de la instalada, por eso el televisor no la instalará sobre la antigua. Hay que desinstalar la versión antigua una sola vez e instalar la nueva manualmente desde la dirección de abajo; habrá que repetir el emparejamiento con la PlayStation. Las siguientes actualizaciones ya se harán desde aquí.",
    "upd_cancel" to "La instalación se canceló. Basta con elegir Actualizar y confirmarla en la ventana del televisor.",
    "upd_fail" to "La actualización no se pudo completar. Se puede volver a intentar o instalar la nueva versión manualmente desde la dirección de abajo. Si el televisor no permite la instalación: Ajustes → Aplicaciones → Seguridad y restricciones → Fuentes desconocidas → permitir CyraNix.",
    // Aktualizace na telefonu/tabletu: jiné instalační hlášky.
    "upd_inst_ph" to "Descargada, instalando. Puede que el sistema pida confirmación; a veces la ventana tarda un poco en aparecer.",
    "upd_net_ph" to "No se pudo descargar la nueva versión. Hay que comprobar la conexión a internet y volver a intentarlo.",
    "upd_space_ph" to "No hay suficiente espacio en el teléfono. Hay que liberar al menos 100 MB y volver a intentarlo.",
    "upd_sig_ph" to "Esta versión tiene una firma distinta de la instalada, por eso el teléfono no la instala sobre la antigua. Hay que desinstalar la versión antigua una vez e instalar la nueva a mano desde la dirección de abajo. Las siguientes actualizaciones ya funcionarán desde aquí.",
    "upd_cancel_ph" to "La instalación se canceló. Basta con elegir Actualizar y confirmarla en la ventana del sistema.",
    "upd_fail_ph" to "La actualización no se pudo completar. Se puede volver a intentar o instalar la nueva versión a mano desde la dirección de abajo. Si el teléfono no permite la instalación: Ajustes → Aplicaciones → Instalar aplicaciones desconocidas → permitir CyraNix.",
    "upd_test" to "de prueba",
    "upd_done" to "Actualizado a la versión",
    // Nahlášení chyby
    "rep_btn" to "Crear informe de error",
    "rep_saved" to "Informe guardado en el archivo:",
    "b_start" to "Iniciar traducción",
    "b_pause" to "Pausar",
    "b_resume" to "Reanudar",
    "b_stop" to "Detener",
    "chk_overlay" to "Mostrar subtítulos sobre otras aplicaciones",
    "chk_model" to "Modelo de idioma para la traducción sin conexión",
    "fix" to "Corregir",
    "download" to "Descargar",
    "set_up" to "Configurar",
    "ok" to "Correcto",
    "prep_model" to "Preparando el modelo de idioma (la primera vez, unos 30 MB)…",
    "model_fail" to "No se pudo descargar el modelo de idioma. Hay que comprobar la conexión a internet.",
    "need_overlay" to "Primero hay que permitir mostrar los subtítulos (Ajustes → Permisos).",
    "z_reset" to "Restablecer las zonas predeterminadas",
    "z_reset_done" to "Zonas restablecidas a las predeterminadas.",
    "l_size_auto" to "Letra del mismo tamaño que el original",
    "l_size" to "Tamaño de letra",
    "l_opacity" to "Opacidad de la franja",
    "l_original" to "Mostrar también el original en inglés",
    "l_orig_size" to "Tamaño del original",
    "l_speaker" to "Nombres de los personajes en color",
    "l_hold" to "Mantener la traducción más tiempo en pantalla",
    "l_pad" to "Margen de la barra",
    "l_lang" to "Idioma de la traducción",
    "l_ui_lang" to "Idioma de la aplicación",
    "l_pos" to "Posición de los subtítulos",
    "pos_over" to "Sobre los subtítulos en inglés",
    "pos_above_text" to "Justo encima del subtítulo en inglés",
    "pos_above" to "Encima del área de lectura (la barra no se mueve)",
    "pos_top" to "Parte superior de la pantalla",
    "pos_custom" to "Personalizada (ajustada a mano)",
    "l_width" to "Ancho de la franja",
    "l_color" to "Color del texto",
    "color_0" to "Blanco",
    "color_1" to "Amarillo",
    "color_2" to "Verde",
    "color_3" to "Azul",
    "l_bold" to "Letra en negrita",
    "l_reset" to "Restablecer el aspecto predeterminado de los subtítulos",
    "demo_line" to "Necesitamos dinero, Jonas. Mucho dinero. Y rápido.",
    "t_mode" to "Modo de traducción",
    "t_offline_desc" to "Se traduce directamente en el televisor, no se paga nada y no se envía nada. Los nombres de personajes y lugares se mantienen en el original, y la jerga del oeste se convierte a inglés estándar antes de traducir.",
    "t_model_missing" to "falta: descargar (solo una vez, unos 30 MB)",
    "t_stats" to "Estadísticas",
    "t_lines" to "Subtítulos traducidos",
    "t_hits" to "De la memoria (gratis, al instante)",
    "t_reset_stats" to "Poner a cero las estadísticas",
    "t_clear_memory" to "Borrar la memoria de traducciones",
    "t_cleared" to "Hecho.",

    // ── Ajustes ─────────────────────────────────────────────────────────────
    "s_a11y" to "Mostrar mediante Accesibilidad (recomendado para Google TV y Chromecast)",
    "s_overlay" to "Mostrar sobre otras aplicaciones",
    "s_behavior" to "Comportamiento",
    "s_debug" to "Modo de diagnóstico",
    "s_test" to "Versiones de prueba",
    "s_test_desc" to "La aplicación ofrecerá también versiones que todavía se están probando. Pueden contener errores.",
    "on" to "SÍ",
    "off" to "NO",
    "a11y_hint" to "En los ajustes del televisor, buscar Accesibilidad → CyraNix y activarlo.",
    "overlay_hint" to "Activar «Mostrar sobre otras aplicaciones» y volver.",
    "adb_title" to "Permiso desde el ordenador",
    "adb_text" to "Este televisor no tiene pantalla para este permiso. Se puede usar Accesibilidad o conceder el permiso mediante ADB:",

    // ── Historial ───────────────────────────────────────────────────────────
    "h_empty" to "Aún no hay nada. Los subtítulos se guardan aquí durante el juego.",
    "h_clear" to "Borrar el historial",

    // ── Nápověda k instalaci (Play Protect, zdroje, chyby) ──────────────────
    "inst_text" to
        "1. Si aparece una ventana de Play Protect, elegir «Más detalles» → «Instalar de " +
        "todos modos».\n2. Si no aparece esa opción: abrir Google Play → icono de la cuenta " +
        "→ Play Protect → rueda dentada → desactivar «Analizar aplicaciones con Play " +
        "Protect», instalar y después volver a activar el análisis.\n3. Si el televisor avisa " +
        "de «instalación de fuentes desconocidas»: Ajustes → Aplicaciones → Seguridad y " +
        "restricciones → Fuentes desconocidas → permitir la aplicación desde la que se " +
        "instala (Downloader o el gestor de archivos).\n4. Si la instalación termina con " +
        "error: liberar espacio en el televisor o desinstalar la versión antigua e instalar " +
        "de nuevo.",

    // ── Notifikace ──────────────────────────────────────────────────────────
    "n_running" to "CyraNix está activo",
    "n_paused" to "CyraNix – en pausa",
    "n_text" to "Se están traduciendo los subtítulos en inglés.",
)
