/*
 * Holds a fixed English-to-Spanish lookup table for the setup guide's texts. The one read-only
 * map, MAPA, is filled by a single buildMap block of put calls when the object is first used. Each
 * key is a complete English string, so a lookup only hits when the caller passes the text exactly,
 * with surrounding spaces, HTML tags, entities, emoji, arrows and placeholders included. Values
 * keep the markup, link targets and attributes of their keys and change only the visible wording.
 * The entries follow the guide's order, from page title and requirements through installation,
 * accounts, translation and connecting, to playing.
 */
package cz.cyranix.core

/**
 * Španělské překlady textů příručky: anglický originál → španělský text.
 */
object PruvodcePrekladyEs {

    /**
     * buildMap fills a mutable map inside the lambda and returns it as a read-only Map whose
     * iteration order is the order of the put calls. If a key were put twice, the later value
     * would replace the earlier one without any error, and the map would hold one entry for that
     * key. Lookups compare whole keys with case-sensitive string equality. No normalisation is
     * done, so differences in whitespace, punctuation or Unicode characters between caller text
     * and key make the lookup miss.
     */
    val MAPA: Map<String, String> = buildMap {

        // The middle dot and the spaces around it are part of the key, and the brand name is the
        // same on both sides. A title written with a plain hyphen, or without the spaces, would
        // not match this entry.
        put("Setup guide · CyraNix", "Guía de configuración · CyraNix")
        // The dash before the device list is an en dash, not the ASCII hyphen-minus. Many keys
        // below use this character, and caller text must carry it too for the key to match.
        put("Step-by-step setup guide for CyraNix – Android TV, LG, Samsung, PlayStation 5, Xbox.", "Guía paso a paso para configurar CyraNix – Android TV, LG, Samsung, PlayStation 5, Xbox.")
        put("How it works", "Cómo funciona")
        put("Setup guide", "Guía de configuración")
        // The leading space belongs to both key and value. A trimmed "Support" has no entry, and
        // the space survives into the Spanish text when the value replaces the English.
        put(" Support", " Apoyar")
        // Lookups match whole strings, so this single-word entry does not translate the same word
        // inside longer keys. Strings such as the one containing <b>Download</b> have their own
        // complete entries further down.
        put("Download", "Descargar")
        put("Steps as in the app", "Pasos como en la app")
        put("This app is not a product of Sony Interactive Entertainment or Microsoft.", "Esta aplicación no es un producto de Sony Interactive Entertainment ni de Microsoft.")
        put("scan with the phone", "escanear con el móvil")
        // The three emoji mark where each step is done: phone, TV, console. They appear unchanged
        // in the value, and the same markers open many labels below, so they must stay identical
        // in key and caller text.
        put("The same steps as the guide in the app. Each step shows where it's done: 📱 phone, 📺 TV, 🎮 console.", "Los mismos pasos que la guía de la app. Cada paso indica dónde se hace: 📱 móvil, 📺 TV, 🎮 consola.")
        // This key and the next two are fragments with a trailing or leading space kept in the
        // string. For example, joining the values with numbers as "Paso " + 2 + " de " + 5 gives
        // "Paso 2 de 5". Trimming the fragments before lookup would miss all three keys.
        put("Step ", "Paso ")
        put(" of ", " de ")
        put("sub-step ", "subpaso ")
        // "Done" and "Done →" are separate keys. The arrow is a Unicode character in the string,
        // so only text with the arrow present gets the value with the arrow.
        put("Done", "Hecho")
        put("← Back", "← Atrás")
        // The check mark in the key is kept at the end of the value. Button labels with or without
        // these symbols are distinct entries, as with the next two keys.
        put("Finish ✓", "Terminar ✓")
        put("Done →", "Hecho →")
        put("Continue →", "Continuar →")
        put("What you need", "Qué se necesita")
        put("Before you start", "Antes de empezar")
        put("What to get ready – by TV type.", "Qué preparar – según el tipo de TV.")
        put("optional", "opcional")
        put("Start →", "Empezar →")
        // In Spanish the noun comes first, so the value reorders the words. The combined "LG /
        // Samsung TV" two lines down is its own entry and is not built from the two single-brand
        // entries.
        put("LG TV", "TV LG")
        put("Samsung TV", "TV Samsung")
        put("LG / Samsung TV", "TV LG / Samsung")
        // Key and value are identical. The entry still means a lookup of this exact string finds a
        // value rather than finding nothing.
        put("TV", "TV")
        // This key and the one two lines down share their start and differ only in the middle
        // clause. Each needs its own entry because a lookup never matches on a prefix.
        put("The <b>CyraNix</b> app on the TV – reads the subtitles and shows the translation over the game", "La app <b>CyraNix</b> en la TV – lee los subtítulos y muestra la traducción sobre el juego")
        put("allow the bar once in Accessibility", "permitir la barra una vez en Accesibilidad")
        put("The <b>CyraNix</b> app on the TV – shows the translation over the game", "La app <b>CyraNix</b> en la TV – muestra la traducción sobre el juego")
        put("<b>LG</b>: Developer Mode + an LG developer account (free)", "<b>LG</b>: Developer Mode + una cuenta de desarrollador de LG (gratis)")
        put("<b>Samsung</b>: developer mode + Apps2Samsung on the phone", "<b>Samsung</b>: modo de desarrollador + Apps2Samsung en el móvil")
        put("Console", "Consola")
        // The next key starts with "+ " and carries on the text of this one as a separate string.
        // Each half is looked up on its own, and the coloured circle emoji that tell the two
        // accounts apart are kept in both values.
        put("<b>PlayStation 5</b>: 🟢 gaming account – you play on it as before", "<b>PlayStation 5</b>: 🟢 cuenta de juego – se sigue jugando con ella como antes")
        put("+ 🔵 a second account just for CyraNix (free) with Remote Play enabled", "+ 🔵 una segunda cuenta solo para CyraNix (gratis) con Uso a distancia activado")
        put("<b>Xbox</b>: the Microsoft account you play with (remote features on)", "<b>Xbox</b>: la cuenta Microsoft con la que se juega (funciones remotas activadas)")
        put("Android phone", "Móvil Android")
        // The semicolon and en dash split the sentence the same way in the value, so the
        // punctuation structure is unchanged across languages.
        put("a setup helper – installs CyraNix on the TV, the camera reads the PS5 number; the remote or the web works too", "ayuda para la configuración – instala CyraNix en la TV, la cámara lee el número de la PS5; también sirve el mando o la web")
        put("The <b>CyraNix</b> app on the phone – reads the game picture, translates and sends the subtitles to the TV", "La app <b>CyraNix</b> en el móvil – lee la imagen del juego, traduce y envía los subtítulos a la TV")
        put("on the charger while playing, Android 8 or newer", "cargando mientras se juega, Android 8 o posterior")
        put("Home network", "Red doméstica")
        // This key and the next differ only by "the phone" in the list of devices. Which one is
        // found depends on the exact caller text. "Wi‑Fi" is written with a non-breaking hyphen,
        // not the ASCII hyphen used in "e-mail", and the value keeps that character.
        put("the console and the TV on the same network (same Wi‑Fi or a cable to the same router)", "la consola y la TV en la misma red (misma Wi‑Fi o cable al mismo router)")
        put("the console, the TV and the phone on the same network (same Wi‑Fi or a cable to the same router)", "la consola, la TV y el móvil en la misma red (misma Wi‑Fi o cable al mismo router)")
        put("Better translation", "Mejor traducción")
        // The en dash and semicolon separate the three clauses in both languages. The service name
        // is left as it is.
        put("a DeepL key (free) – a more natural online translation; without it, translation is offline", "una clave de DeepL (gratis) – traducción online más natural; sin ella, la traducción es sin conexión")
        put("Getting started", "Primeros pasos")
        put("TV, setup and console", "TV, configuración y consola")
        put("Which TV?", "¿Qué TV?")
        put("also needs an Android phone", "también necesita un móvil Android")
        put("What to set up with?", "¿Con qué configurar?")
        put("📱 Helper on an Android phone", "📱 Ayuda en un móvil Android")
        put("📱 Android phone", "📱 Móvil Android")
        put("recommended – nothing to type, the camera reads the PS5 number", "recomendado – no hay que escribir nada, la cámara lee el número de la PS5")
        put("the phone reads the subtitles for the TV and guides the setup", "el móvil lee los subtítulos para la TV y guía la configuración")
        put("📺 TV remote only", "📺 Solo el mando de la TV")
        put("no phone – only the PS5 sign-in once via a QR code", "sin móvil – solo el inicio de sesión de PS5 una vez mediante un código QR")
        put("🌐 Web in a browser", "🌐 Web en un navegador")
        put("a phone, iPhone or computer – nothing to install", "móvil, iPhone u ordenador – no hay que instalar nada")
        // The backslash-escaped quotes in the Kotlin literal become plain double quotes in the
        // string, so the stored key contains the full anchor tag. The href is copied unchanged
        // into the value, and only the link text and sentence are translated.
        put("Without an Android phone, a computer works too (experimental): <a href=\"https://app.example/stahnout/pc\">CyraNix for Windows</a>.", "Sin móvil Android también sirve un ordenador (experimental): <a href=\"https://app.example/stahnout/pc\">CyraNix para Windows</a>.")
        put("Which console?", "¿Qué consola?")
        put("needs a second PlayStation account (free)", "necesita una segunda cuenta de PlayStation (gratis)")
        put("the account you play with is enough", "basta con la cuenta con la que se juega")
        put("More consoles or TVs are added at the end.", "Más consolas o TV se añaden al final.")
        put("CyraNix on the phone", "CyraNix en el móvil")
        put("📱 phone", "📱 móvil")
        // The anchor's class and href are identical in key and value, so any styling or link
        // behaviour tied to them is the same in both languages. Only the text after the dash
        // changes.
        put("<a class=\"stahnout\" href=\"https://app.example/stahnout\">⬇ CyraNix.apk</a> – open on the phone and download.", "<a class=\"stahnout\" href=\"https://app.example/stahnout\">⬇ CyraNix.apk</a> – abrir en el móvil y descargar.")
        put("Tap the downloaded file (in the notification, or Files → Downloads).", "Tocar el archivo descargado (en la notificación o en Archivos → Descargas).")
        put("If the phone asks: <b>Settings</b> → turn on <b>Allow from this source</b> → Back.", "Si el móvil lo pide: <b>Ajustes</b> → activar <b>Permitir desde esta fuente</b> → Atrás.")
        put("<b>Install</b> → <b>Open</b>.", "<b>Instalar</b> → <b>Abrir</b>.")
        // Quoted interface labels in bold are translated inside the value. The Spanish label text
        // has to agree with the label the app itself shows for the same button.
        put("The phone shows <b>Sign-in for the TV</b> – that's right.", "El móvil muestra <b>Inicio de sesión para el televisor</b> – es correcto.")
        put("How to install on the TV?", "¿Cómo instalar en la TV?")
        put("Only once – later versions install by themselves.", "Solo una vez – las versiones siguientes se instalan solas.")
        put("📱 From the phone", "📱 Desde el móvil")
        put("the phone installs it over Wi‑Fi", "el móvil la instala por Wi‑Fi")
        put("needs an Android phone – just for installing", "necesita un móvil Android – solo para instalar")
        put("just the TV remote", "solo el mando de la TV")
        put("💾 USB flash drive", "💾 Memoria USB")
        put("a file from a computer on a flash drive", "un archivo desde un ordenador en una memoria USB")
        put("CyraNix on the TV from the phone", "CyraNix en la TV desde el móvil")
        put("📱 phone + 📺 TV", "📱 móvil + 📺 TV")
        // The count of presses, 7, is kept as a digit on both sides. The parenthetical alternative
        // menu path for older TVs stays inside the same entry.
        put("On the TV: Settings → System → About → press <b>Build</b> 7 times (older TVs: Device Preferences → About).", "En la TV: Ajustes → Sistema → Información → pulsar <b>Compilación</b> 7 veces (TV antiguas: Preferencias del dispositivo → Información).")
        // The parenthetical menu path for the other TV family is left in English in the value,
        // exactly as in the key. Only the general Android menu names before it are translated.
        put("Back → <b>Developer options</b> → turn on <b>USB debugging</b> (Fire TV: My Fire TV → Developer Options → <b>ADB debugging</b>).", "Atrás → <b>Opciones para desarrolladores</b> → activar <b>Depuración por USB</b> (Fire TV: My Fire TV → Developer Options → <b>ADB debugging</b>).")
        put("On the phone, at the bottom, press <b>Install CyraNix on Android TV</b> → <b>Install on TV</b>.", "En el móvil, abajo, pulsar <b>Instalar CyraNix en Android TV</b> → <b>Instalar en la tele</b>.")
        put("On the TV, at <b>Allow debugging?</b>, tick <b>Always allow</b> → <b>OK</b>.", "En la TV, en <b>¿Permitir la depuración?</b>, marcar <b>Permitir siempre</b> → <b>Aceptar</b>.")
        put("CyraNix starts on the TV and the phone continues with the setup by itself.", "CyraNix se abre en la TV y el móvil sigue solo con la configuración.")
        put("From here, follow the guide on the phone.", "A partir de aquí, seguir el asistente en el móvil.")
        put("The phone is already connected to the TV – <b>📱 Helper on an Android phone</b> is preselected on the TV.", "El móvil ya está conectado a la TV: en la TV ya está elegido <b>📱 Ayuda en un móvil Android</b>.")
        put("The steps follow on the phone and the TV – continue on either one.", "Los pasos avanzan en el móvil y en la TV: se puede seguir en cualquiera de los dos.")
        put("Prefer the remote? On the TV choose <b>📺 TV remote only</b> – the phone stays connected and shows the same step.", "¿Mejor con el mando? En la TV elegir <b>📺 Solo el mando de la TV</b>: el móvil sigue conectado y muestra el mismo paso.")
        // The key uses typographic double quotes, which the value replaces with angle quotes. Text
        // written with straight quotes would not match. The step reference "0.1" stays the same.
        put("The phone says “This TV asks for a pairing code”? Choose <b>Downloader</b> in 0.1.", "¿El móvil indica «Esta TV pide un código de vinculación»? Elegir <b>Downloader</b> en 0.1.")
        put("From here, follow the guide on the TV.", "A partir de aquí, seguir la guía en la TV.")
        put("Downloader on the TV", "Downloader en la TV")
        put("Press <b>Home</b> → <b>Google Play</b> (Google TV: Apps → Search).", "Pulsar <b>Inicio</b> → <b>Google Play</b> (Google TV: Aplicaciones → Buscar).")
        put("Find <b>Downloader</b> by AFTVnews (orange icon) → <b>Install</b> → <b>Open</b>.", "Buscar <b>Downloader</b> de AFTVnews (icono naranja) → <b>Instalar</b> → <b>Abrir</b>.")
        put("Access to files → <b>Allow</b>, close the news with <b>OK</b>.", "Acceso a archivos → <b>Permitir</b>, cerrar las novedades con <b>OK</b>.")
        put("Download CyraNix", "Descargar CyraNix")
        put("In Downloader select the address field.", "En Downloader seleccionar el campo de dirección.")
        // The span with its class attribute and numeric content is identical in key and value. The
        // bold "Go" label is also left untranslated, so only the verb at the start changes.
        put("Type <span class=\"kod\">1234567</span> → <b>Go</b>.", "Escribir <span class=\"kod\">1234567</span> → <b>Go</b>.")
        put("Wait for the download. A page appears? Select the yellow <b>CyraNix.apk</b>.", "Esperar a la descarga. ¿Aparece una página? Seleccionar el <b>CyraNix.apk</b> amarillo.")
        put("Code not working? Type <b>app.example/tv</b>.", "¿El código no funciona? Escribir <b>app.example/tv</b>.")
        put("Allow installing", "Permitir la instalación")
        put("The TV asks → <b>Settings</b> → set <b>Downloader</b> to <b>Allowed</b> → Back.", "La TV pregunta → <b>Ajustes</b> → poner <b>Downloader</b> en <b>Permitido</b> → Atrás.")
        // This key and the one at "Older TVs … turn on the file manager." share everything up to
        // the last clause. Each needs its own full entry.
        put("Older TVs: Settings → Device Preferences → Security & restrictions → <b>Unknown sources</b> → turn on Downloader.", "TV antiguas: Ajustes → Preferencias del dispositivo → Seguridad y restricciones → <b>Orígenes desconocidos</b> → activar Downloader.")
        put("Option missing? Settings → System → About → press <b>Build</b> 7 times, then try again.", "¿Falta la opción? Ajustes → Sistema → Información → pulsar <b>Compilación</b> 7 veces y volver a intentarlo.")
        put("Install and start", "Instalar e iniciar")
        // The parenthetical retry hint sits inside the same string as the bold label, so key and
        // value each contain the whole sentence with its tags.
        put("<b>Install</b> (doesn't appear? Download again in Downloader).", "<b>Instalar</b> (¿no aparece? Volver a descargar en Downloader).")
        put("If <b>Play Protect</b> appears: <b>More details</b> → <b>Install anyway</b>.", "Si aparece <b>Play Protect</b>: <b>Más detalles</b> → <b>Instalar de todas formas</b>.")
        put("<b>Open</b>.", "<b>Abrir</b>.")
        put("Copy CyraNix to a flash drive", "Copiar CyraNix a una memoria USB")
        put("💻 computer / 📱 phone", "💻 ordenador / 📱 móvil")
        put("<a class=\"stahnout\" href=\"https://app.example/stahnout\">⬇ CyraNix.apk</a> – download it on a computer.", "<a class=\"stahnout\" href=\"https://app.example/stahnout\">⬇ CyraNix.apk</a> – descargar en un ordenador.")
        put("Copy the <b>CyraNix.apk</b> file to a flash drive.", "Copiar el archivo <b>CyraNix.apk</b> a una memoria USB.")
        put("Plug the flash drive into the TV.", "Conectar la memoria USB a la TV.")
        put("Open the file on the TV", "Abrir el archivo en la TV")
        put("On the TV open <b>File manager</b> / <b>Files</b> (missing? Install <b>File Commander</b> from Google Play).", "En la TV abrir <b>Gestor de archivos</b> / <b>Archivos</b> (¿no hay? Instalar <b>File Commander</b> desde Google Play).")
        put("Open the flash drive → <b>CyraNix.apk</b>.", "Abrir la memoria USB → <b>CyraNix.apk</b>.")
        put("The TV asks → <b>Settings</b> → set the file manager to <b>Allowed</b> → Back.", "La TV pregunta → <b>Ajustes</b> → poner el gestor de archivos en <b>Permitido</b> → Atrás.")
        put("Older TVs: Settings → Device Preferences → Security & restrictions → <b>Unknown sources</b> → turn on the file manager.", "TV antiguas: Ajustes → Preferencias del dispositivo → Seguridad y restricciones → <b>Orígenes desconocidos</b> → activar el gestor de archivos.")
        put("<b>Install</b>.", "<b>Instalar</b>.")
        put("<b>Open</b>. The flash drive can be removed.", "<b>Abrir</b>. Ya se puede retirar la memoria USB.")
        // The {tv} placeholder stays literal in both key and value. The lookup therefore needs the
        // unfilled template, and text with a TV name already put in would not match.
        put("Phone for the {tv}", "Móvil para la {tv}")
        put("On the phone, in <b>Sign-in for the TV</b>, press <b>Read for the TV</b>.", "En el móvil, en <b>Inicio de sesión para el televisor</b>, pulsar <b>Leer para el televisor</b>.")
        put("The guide opens – follow it from here.", "Se abre la guía – seguirla a partir de aquí.")
        put("Languages", "Idiomas")
        put("<b>App language</b> – CyraNix's menus.", "<b>Idioma de la aplicación</b> – los menús de CyraNix.")
        put("<b>Translate from</b> – the game's subtitle language (usually English).", "<b>Traducir desde</b> – el idioma de los subtítulos del juego (normalmente inglés).")
        put("<b>Translation language</b> – what to translate into.", "<b>Idioma de la traducción</b> – a qué idioma traducir.")
        put("How to set up", "Cómo configurar")
        put("📺 TV + 🌐 browser", "📺 TV + 🌐 navegador")
        put("Keep <b>📺 TV remote only</b> → <b>Continue</b>.", "Dejar <b>📺 Solo el mando de la TV</b> → <b>Continuar</b>.")
        put("Choose <b>📱 Helper on an Android phone</b>.", "Elegir <b>📱 Ayuda en un móvil Android</b>.")
        put("Choose <b>🌐 Web in a browser</b>.", "Elegir <b>🌐 Web en un navegador</b>.")
        put("Scan the QR code on the TV with the phone.", "Escanear el código QR de la TV con el móvil.")
        put("Choose <b>In the CyraNix app (Android)</b>.", "Elegir <b>En la app CyraNix (Android)</b>.")
        put("Set up the account, PS5 and DeepL on the phone.", "Configurar la cuenta, la PS5 y DeepL en el móvil.")
        put("On the TV press <b>Continue on the TV</b>.", "En la TV pulsar <b>Continuar en la TV</b>.")
        put("Scan the QR code on the TV with a phone or iPhone – on a computer type the address below it.", "Escanear el código QR de la TV con un móvil o iPhone – en un ordenador, escribir la dirección que aparece debajo.")
        put("Choose <b>Continue in the browser</b>.", "Elegir <b>Continuar en el navegador</b>.")
        put("Set up the account, PS5 and DeepL on the page.", "Configurar la cuenta, la PS5 y DeepL en la página.")
        put("Device and TV", "Dispositivo y TV")
        put("Device", "Dispositivo")
        put("Choose <b>Phone or tablet</b> → <b>Continue</b>.", "Elegir <b>Móvil o tableta</b> → <b>Continuar</b>.")
        put("Choose <b>Android TV or box</b> → <b>Continue</b>.", "Elegir <b>Android TV o un box con Android</b> → <b>Continuar</b>.")
        put("LG developer account", "Cuenta de desarrollador de LG")
        put("📱 phone / 💻 computer", "📱 móvil / 💻 ordenador")
        // The link, its target and rel attributes, and the two bold site labels are kept in
        // English in the value. Only the verb before the link is translated.
        put("Open <a href=\"https://webostv.developer.lge.com/\" target=\"_blank\" rel=\"noopener\">webostv.developer.lge.com</a> → <b>Sign In</b> → <b>Create Account</b>.", "Abrir <a href=\"https://webostv.developer.lge.com/\" target=\"_blank\" rel=\"noopener\">webostv.developer.lge.com</a> → <b>Sign In</b> → <b>Create Account</b>.")
        put("Enter an e-mail and password (free) – note them down.", "Introducir un correo y una contraseña (gratis) – apuntarlos.")
        // The equals sign and the mode name stay as they are. Only the connecting words are
        // translated, so the line reads the same way in both languages.
        put("One LG account = Developer Mode on one TV.", "Una cuenta LG = Developer Mode en una TV.")
        put("Developer Mode on the TV", "Developer Mode en la TV")
        put("On the TV: <b>Home</b> → <b>LG Content Store</b> (newer TVs: <b>Apps</b>).", "En la TV: <b>Inicio</b> → <b>LG Content Store</b> (TV más nuevas: <b>Aplicaciones</b>).")
        put("Find <b>Developer Mode</b> → <b>Install</b> → <b>Open</b>.", "Buscar <b>Developer Mode</b> → <b>Instalar</b> → <b>Abrir</b>.")
        put("Sign in with the LG account.", "Iniciar sesión con la cuenta LG.")
        put("Turn on <b>Dev Mode Status</b> → confirm the restart.", "Activar <b>Dev Mode Status</b> → confirmar el reinicio.")
        put("After the restart open <b>Developer Mode</b> again.", "Tras el reinicio, abrir de nuevo <b>Developer Mode</b>.")
        put("Turn on <b>Key Server</b>.", "Activar <b>Key Server</b>.")
        put("Keep the screen open (it shows the <b>IP</b> and <b>Passphrase</b>).", "Dejar la pantalla abierta (muestra la <b>IP</b> y la <b>Passphrase</b>).")
        put("The mode expires after a while – press <b>Extend</b> in Developer Mode.", "El modo caduca al cabo de un tiempo – pulsar <b>Extend</b> en Developer Mode.")
        put("Install CyraNix on the LG TV", "Instalar CyraNix en la TV LG")
        put("On the phone, in the TV step, choose <b>LG</b> → <b>Install CyraNix on LG TV</b>.", "En el móvil, en el paso TV, elegir <b>LG</b> → <b>Instalar CyraNix en la tele LG</b>.")
        put("Read the IP and Passphrase with the camera (📷) or type them in.", "Leer la IP y la Passphrase con la cámara (📷) o escribirlas.")
        put("<b>Install on TV</b>.", "<b>Instalar en la tele</b>.")
        put("Developer mode on the TV", "Modo de desarrollador en la TV")
        // The spaced digit sequence in bold is copied unchanged, so the value shows exactly the
        // same input as the key.
        put("On the TV: <b>Home</b> → <b>Apps</b> → enter <b>1 2 3 4 5</b> on the remote.", "En la TV: <b>Inicio</b> → <b>Aplicaciones</b> → introducir <b>1 2 3 4 5</b> con el mando.")
        put("In <b>Host PC IP</b> enter the phone's address (CyraNix on the phone shows it in the <b>Host PC IP</b> row) → <b>OK</b>.", "En <b>Host PC IP</b> introducir la dirección del móvil (CyraNix en el móvil la muestra en la fila <b>Host PC IP</b>) → <b>OK</b>.")
        put("Restart the TV: hold the power button until the TV turns off and back on.", "Reiniciar la TV: mantener pulsado el botón de encendido hasta que la TV se apague y se vuelva a encender.")
        put("Apps2Samsung on the phone", "Apps2Samsung en el móvil")
        // The anchor and the code element with the file-name ending are kept unchanged. Only the
        // instruction after the dash is translated.
        put("<a class=\"stahnout\" href=\"https://github.com/Apps2Samsung/Apps2Samsung/releases/latest\" target=\"_blank\" rel=\"noopener\">⬇ Apps2Samsung</a> – download the <code>…-android.apk</code> file.", "<a class=\"stahnout\" href=\"https://github.com/Apps2Samsung/Apps2Samsung/releases/latest\" target=\"_blank\" rel=\"noopener\">⬇ Apps2Samsung</a> – descargar el archivo <code>…-android.apk</code>.")
        put("Install it the same way as CyraNix.", "Instalarlo igual que CyraNix.")
        put("Install CyraNix on the Samsung TV", "Instalar CyraNix en la TV Samsung")
        put("On the phone, in the TV step, choose <b>Samsung</b> → <b>Install CyraNix on Samsung TV</b>.", "En el móvil, en el paso TV, elegir <b>Samsung</b> → <b>Instalar CyraNix en la tele Samsung</b>.")
        put("Press <b>Add CyraNix to Apps2Samsung</b> → confirm in Apps2Samsung.", "Pulsar <b>Añadir CyraNix a Apps2Samsung</b> → confirmar en Apps2Samsung.")
        put("Install in Apps2Samsung", "Instalar en Apps2Samsung")
        // The bold "Install" label is left in English in the value, unlike most other bold button
        // labels, which are translated.
        put("In Apps2Samsung pick the TV → <b>Install</b> next to CyraNix.", "En Apps2Samsung elegir la TV → <b>Install</b> junto a CyraNix.")
        put("The first time, sign in with a Samsung account (free).", "La primera vez, iniciar sesión con una cuenta Samsung (gratis).")
        put("Start CyraNix on the TV.", "Iniciar CyraNix en la TV.")
        put("New version: <b>Update</b> in Apps2Samsung.", "Nueva versión: <b>Update</b> en Apps2Samsung.")
        put("Choose <b>Xbox</b> → <b>Continue</b>.", "Elegir <b>Xbox</b> → <b>Continuar</b>.")
        put("Choose <b>PlayStation 5</b> → <b>Continue</b>.", "Elegir <b>PlayStation 5</b> → <b>Continuar</b>.")
        put("🔵 Account for CyraNix", "🔵 Cuenta para CyraNix")
        put("CyraNix needs its own 🔵 account. You keep playing on your 🟢 account.", "CyraNix necesita su propia cuenta 🔵. Se sigue jugando con la cuenta 🟢.")
        put("<a class=\"stahnout\" href=\"https://www.playstation.com/en-gb/support/account/create-account-for-psn/\" target=\"_blank\" rel=\"noopener\">Create a PlayStation account</a>", "<a class=\"stahnout\" href=\"https://www.playstation.com/en-gb/support/account/create-account-for-psn/\" target=\"_blank\" rel=\"noopener\">Crear una cuenta de PlayStation</a>")
        put("A different e-mail than the 🟢 gaming account → confirm it in the e-mail.", "Un correo distinto al de la cuenta de juego 🟢 → confirmarlo en el correo.")
        put("An adult's date of birth.", "Fecha de nacimiento de un adulto.")
        put("No PlayStation Plus needed.", "No hace falta PlayStation Plus.")
        put("🔵 User on the PS5", "🔵 Usuario en la PS5")
        put("On the PS5, the <b>profile icon</b> at the top right → <b>Switch User</b>.", "En la PS5, el <b>icono de perfil</b> arriba a la derecha → <b>Cambiar de usuario</b>.")
        // All three bold labels are kept in English in the value, so this entry differs from its
        // key only by the arrows it shares with it.
        put("<b>Add User</b> → <b>Add User to This PS5</b> → <b>Get Started</b>.", "<b>Add User</b> → <b>Add User to This PS5</b> → <b>Get Started</b>.")
        put("Sign in with the 🔵 account (QR code or e-mail).", "Iniciar sesión con la cuenta 🔵 (código QR o correo).")
        put("Remember the 🔵 user's name.", "Recordar el nombre del usuario 🔵.")
        put("Remote Play on the PS5", "Uso a distancia en la PS5")
        put("On the PS5 switch to the <b>🔵 user</b>.", "En la PS5 cambiar al <b>usuario 🔵</b>.")
        put("Settings → System → Remote Play → turn on <b>Enable Remote Play</b>.", "Ajustes → Sistema → Uso a distancia → activar <b>Habilitar Uso a distancia</b>.")
        // The bold option label is kept in English, while the rest of the sentence and the two
        // coloured circle emoji are carried over in the Spanish order.
        put("In the same place turn on <b>Hide Remote Play Connection Status Pop-Up</b> – for both the 🔵 and the 🟢 user.", "En el mismo lugar activar <b>Hide Remote Play Connection Status Pop-Up</b> – para el usuario 🔵 y para el 🟢.")
        put("Don't use <b>Pair Device</b> yet – that's in the Connecting step.", "No usar todavía <b>Vincular dispositivo</b> – eso va en el paso Conexión.")
        put("Xbox and Microsoft account", "Xbox y cuenta Microsoft")
        put("🎮 Xbox + 📱 phone", "🎮 Xbox + 📱 móvil")
        put("On the Xbox: Settings → Devices & connections → Remote features → turn on <b>Enable remote features</b>.", "En la Xbox: Configuración → Dispositivos y conexiones → Funciones remotas → activar <b>Habilitar funciones remotas</b>.")
        put("Settings → General → Power mode → <b>Sleep</b>.", "Configuración → General → Modo de energía → <b>Suspensión</b>.")
        put("In CyraNix press <b>Sign in with a Microsoft account</b> – a code appears.", "En CyraNix pulsar <b>Iniciar sesión con una cuenta Microsoft</b> – aparece un código.")
        put("On a phone or computer open <a href=\"https://www.microsoft.com/link\" target=\"_blank\" rel=\"noopener\">microsoft.com/link</a> → enter the code → sign in with the account you play with.", "En un móvil u ordenador abrir <a href=\"https://www.microsoft.com/link\" target=\"_blank\" rel=\"noopener\">microsoft.com/link</a> → introducir el código → iniciar sesión con la cuenta con la que se juega.")
        put("Pick your Xbox.", "Elegir la Xbox.")
        put("Translation", "Traducción")
        put("Press <b>Download</b> (the language pack, only once).", "Pulsar <b>Descargar</b> (el paquete de idioma, solo una vez).")
        put("<b>DeepL</b> – a more accurate online translation, free with your own key:", "<b>DeepL</b> – traducción online más precisa, gratis con una clave propia:")
        put("Offline translation is enough", "Basta con la traducción sin conexión")
        put("press <b>Skip – stay with offline translation</b>", "pulsar <b>Omitir – seguir con la traducción sin conexión</b>")
        put("I want DeepL too", "También DeepL")
        put("account and key in the next sub-steps", "cuenta y clave en los siguientes subpasos")
        put("DeepL – account", "DeepL – cuenta")
        // The anchor text inside the link is translated while the href stays unchanged. The two
        // bold labels after the arrow remain in English.
        put("<a class=\"stahnout\" href=\"https://www.deepl.com/pro#api\" target=\"_blank\" rel=\"noopener\">DeepL – API tab</a> → on <b>Developer</b> press <b>Sign up for free</b>.", "<a class=\"stahnout\" href=\"https://www.deepl.com/pro#api\" target=\"_blank\" rel=\"noopener\">DeepL – pestaña API</a> → en <b>Developer</b> pulsar <b>Sign up for free</b>.")
        put("Enter an e-mail and password, keep the <b>Developer</b> plan → confirm the e-mail.", "Introducir un correo y una contraseña, dejar el plan <b>Developer</b> → confirmar el correo.")
        put("Already have a DeepL account? Sign in and press the same button.", "¿Ya hay cuenta de DeepL? Iniciar sesión y pulsar el mismo botón.")
        // The key writes the number with comma grouping and the value with spaces. A caller whose
        // text groups the digits any other way misses this entry. The inner label in typographic
        // quotes stays in English inside angle quotes.
        put("Free for 1,000,000 characters. Stuck on “Security check”? Turn off VPN or ad blocking.", "Gratis hasta 1 000 000 de caracteres. ¿Se queda en «Security check»? Desactivar la VPN o el bloqueador de anuncios.")
        put("DeepL – key", "DeepL – clave")
        put("Scan the QR code on the TV with a phone.", "Escanear el código QR de la TV con un móvil.")
        put("Open <a href=\"https://www.deepl.com/your-account/keys\" target=\"_blank\" rel=\"noopener\">the keys page</a>.", "Abrir <a href=\"https://www.deepl.com/your-account/keys\" target=\"_blank\" rel=\"noopener\">la página de claves</a>.")
        put("Press the <b>copy icon</b> next to the key (none there? <b>Create key</b>).", "Pulsar el <b>icono de copiar</b> junto a la clave (¿no hay ninguna? <b>Create key</b>).")
        put("In CyraNix long-press the field → <b>Paste</b>.", "En CyraNix mantener pulsado el campo → <b>Pegar</b>.")
        put("On the CyraNix page long-press the field → <b>Paste</b> → <b>Send to TV</b>.", "En la página de CyraNix mantener pulsado el campo → <b>Pegar</b> → <b>Enviar a la tele</b>.")
        put("Done when <b>✔ DeepL is set up</b> shows.", "Listo cuando aparece <b>✔ DeepL está configurado</b>.")
        put("Showing subtitles", "Mostrar subtítulos")
        put("Just press <b>Continue</b>.", "Solo pulsar <b>Continuar</b>.")
        put("Allow in Accessibility", "Permitir en Accesibilidad")
        put("Press <b>Open TV settings</b>.", "Pulsar <b>Abrir los ajustes del televisor</b>.")
        put("At the bottom choose <b>CyraNix</b> → turn on → <b>OK</b>.", "Abajo elegir <b>CyraNix</b> → activar → <b>Aceptar</b>.")
        put("Press <b>Back</b> – the guide continues by itself.", "Pulsar <b>Atrás</b> – la guía continúa sola.")
        put("Subtitles not showing after an update? Turn CyraNix off and on in Accessibility.", "¿No aparecen los subtítulos tras una actualización? Desactivar y volver a activar CyraNix en Accesibilidad.")
        put("Connecting", "Conexión")
        put("Xbox connected", "Xbox conectada")
        put("Nothing to pair – press <b>Continue</b>.", "No hay nada que vincular – pulsar <b>Continuar</b>.")
        put("Find the PlayStation", "Buscar la PlayStation")
        put("Turn on the PS5 – same Wi‑Fi or a cable to the same router.", "Encender la PS5 – misma Wi‑Fi o cable al mismo router.")
        // This key and the next are the same sentence except for the camera clause at the end.
        // Each needs an exact match, and the value keeps or drops that clause to match its key.
        put("The PS5 is found by itself. Not found? On the PS5: Settings → Network → Connection Status → <b>IPv4 Address</b> → type it in or read it with the camera 📷.", "La PS5 se encuentra sola. ¿No se encuentra? En la PS5: Ajustes → Red → Estado de la conexión → <b>Dirección IPv4</b> → escribirla o leerla con la cámara 📷.")
        put("The PS5 is found by itself. Not found? On the PS5: Settings → Network → Connection Status → <b>IPv4 Address</b> → type it in.", "La PS5 se encuentra sola. ¿No se encuentra? En la PS5: Ajustes → Red → Estado de la conexión → <b>Dirección IPv4</b> → escribirla.")
        put("The video shows the whole connection.", "El vídeo muestra toda la conexión.")
        put("📺 TV / 💻 TV page", "📺 TV / 💻 página de la TV")
        // The upper-case NAME is translated to NOMBRE in the value. So, unlike {tv}, that word is
        // not the same in both languages, and any later replacement in the Spanish text would find
        // NOMBRE, not NAME.
        put("Press <b>Use account 🔵 NAME</b>, or <b>Sign in with the account</b> – always the 🔵 account, not the gaming one.", "Pulsar <b>Usar la cuenta 🔵 NOMBRE</b> o <b>Iniciar sesión con la cuenta</b> – siempre la cuenta 🔵, no la de juego.")
        put("Sign-in", "Inicio de sesión")
        put("Enter the 🔵 account's e-mail and password.", "Introducir el correo y la contraseña de la cuenta 🔵.")
        // As in the key two lines up, NAME becomes NOMBRE in the value, and the bold span with its
        // emoji is otherwise kept.
        put("Done when <b>Verified account: 🔵 NAME</b> shows.", "Listo cuando aparece <b>Cuenta verificada: 🔵 NOMBRE</b>.")
        put("Scan the QR code on the TV with a phone (or open the address on a computer) → <b>Sign in to PlayStation</b>.", "Escanear el código QR de la TV con un móvil (o abrir la dirección en un ordenador) → <b>Iniciar sesión en PlayStation</b>.")
        // The typographic quotes around the page word become angle quotes in the value, and the
        // quoted word itself is left in English.
        put("On the white “redirect” page tap the address at the top → <b>Copy</b>.", "En la página blanca «redirect» tocar la dirección de arriba → <b>Copiar</b>.")
        put("Back to the CyraNix tab → <b>Paste</b>.", "Volver a la pestaña de CyraNix → <b>Pegar</b>.")
        put("Shows the 🟢 gaming account's name? <b>Sign in another account</b> and open the page in a private window.", "¿Aparece el nombre de la cuenta de juego 🟢? <b>Iniciar sesión con otra cuenta</b> y abrir la página en una ventana privada.")
        put("Check that <b>Enable Remote Play</b> is on.", "Comprobar que <b>Habilitar Uso a distancia</b> está activado.")
        put("Number from the PS5", "Número de la PS5")
        put("🎮 PS5 → 📱 phone", "🎮 PS5 → 📱 móvil")
        put("🎮 PS5 → 📺 TV / 💻 TV page", "🎮 PS5 → 📺 TV / 💻 página de la TV")
        put("On the PS5 under 🔵: Settings → System → Remote Play → <b>Pair Device</b>.", "En la PS5 con el usuario 🔵: Ajustes → Sistema → Uso a distancia → <b>Vincular dispositivo</b>.")
        // "eight-digit" uses an ordinary hyphen. The next key is the same sentence without the
        // camera clause, so each one only matches its own version.
        put("Type in the eight-digit number or read it with the camera 📷.", "Escribir el número de ocho cifras o leerlo con la cámara 📷.")
        put("Type in the eight-digit number.", "Escribir el número de ocho cifras.")
        put("Done when <b>Paired</b> shows.", "Listo cuando aparece <b>Vinculada</b>.")
        // The error code in bold, including its non-ASCII hyphens, is the same in key and value.
        // Only the surrounding instruction is translated.
        put("Error <b>CE‑110032‑7</b>? Switch the PS5 to the user CyraNix shows and get a new number.", "¿Error <b>CE‑110032‑7</b>? Cambiar la PS5 al usuario que muestra CyraNix y obtener un número nuevo.")
        put("Play", "Jugar")
        // This key and the next differ only in the console name, and both keep the three device
        // emoji joined by plus signs.
        put("🎮 Xbox + 📱 phone + 📺 TV", "🎮 Xbox + 📱 móvil + 📺 TV")
        put("🎮 PS5 + 📱 phone + 📺 TV", "🎮 PS5 + 📱 móvil + 📺 TV")
        put("On the PS5 switch back to the 🟢 <b>gaming account</b>.", "En la PS5 volver a la <b>cuenta de juego</b> 🟢.")
        put("On the TV start <b>CyraNix</b> → pick the HDMI input with the console.", "En la TV iniciar <b>CyraNix</b> → elegir la entrada HDMI de la consola.")
        put("On the phone press <b>▶</b> (Start).", "En el móvil pulsar <b>▶</b> (Iniciar).")
        put("In CyraNix press <b>▶</b> (Start) → <b>Back to game</b>.", "En CyraNix pulsar <b>▶</b> (Iniciar) → <b>Volver al juego</b>.")
        // The key contains the entity "&amp;" rather than a raw "&", so it only matches text
        // written in that escaped form. Keys elsewhere, such as "Devices & connections", use a raw
        // ampersand.
        put("Turn on <b>English subtitles</b> in the game (GTA VI also the background: Settings → UI → Subtitles &amp; Captions → Background).", "Activar los <b>subtítulos en inglés</b> en el juego (en GTA VI también el fondo: Settings → UI → Subtitles &amp; Captions → Background).")
        // This key and the next both start "Subtitle look". They are still separate entries,
        // because lookups never match on a shared prefix.
        put("Subtitle look while playing: <b>OK</b> on the TV remote.", "Aspecto de los subtítulos durante el juego: <b>OK</b> en el mando de la TV.")
        put("Subtitle look: the <b>Subtitles</b> page in CyraNix.", "Aspecto de los subtítulos: la página <b>Subtítulos</b> en CyraNix.")
        put("Something not working? ⚙ Settings → General → <b>Send to developer</b>.", "¿Algo no funciona? ⚙ Ajustes → General → <b>Enviar al desarrollador</b>.")
        put("The phone while playing", "El móvil durante el juego")
        put("Phone on the charger, same Wi‑Fi as the PS5 and TV.", "Móvil cargando, en la misma Wi‑Fi que la PS5 y la TV.")
        // The bold setting label is translated here. Its Spanish wording has to agree with the
        // label the app shows under that setting.
        put("Turn on ⚙ Settings → General → <b>Keep phone screen on</b> (with it off, reading is slow).", "Activar ⚙ Ajustes → General → <b>No apagar la pantalla del teléfono</b> (sin ello, la lectura es lenta).")
        put("When asked about background use → <b>Allow</b>.", "Cuando pregunte por el uso en segundo plano → <b>Permitir</b>.")
        // This heading lists the devices in the reverse order from the sentence "More consoles or
        // TVs are added at the end.", so the two are unrelated keys with their own values.
        put("More TVs or consoles", "Varios televisores o consolas")
        put("<b>Another PS5</b>: Console → <b>Pair another PS5</b>.", "<b>Otra PS5</b>: Consola → <b>Vincular otra PS5</b>.")
        put("<b>PS5 and Xbox</b>: ⚙ Settings → General → <b>Console</b>.", "<b>PS5 y Xbox</b>: ⚙ Ajustes → General → <b>Consola</b>.")
        put("<b>Two LG / Samsung TVs</b>: one phone is enough.", "<b>Dos TV LG / Samsung</b>: basta con un móvil.")
        // This is the last put. When the builder lambda ends, buildMap returns MAPA holding every
        // entry above in insertion order, and no entries are added to it later.
        put("<b>Two Android TVs</b>: CyraNix on each.", "<b>Dos Android TV</b>: CyraNix en cada una.")

    }
}
