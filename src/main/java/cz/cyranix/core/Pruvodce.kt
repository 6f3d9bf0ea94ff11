package cz.cyranix.core

object Pruvodce {

  /**
   * nepovinne defaults to false; in PREHLED only the TV row's "to the same TV" item sets it.
   */
  class Polozka(val t: T, val nepovinne: Boolean = false)

  // Co se kam hodí (řádek matice)
  class Radek(val ikona: String, val nazev: T, val bunky: List<List<Polozka>>)

  // Text, který platí jen za dané situace
  class V(val kdy: Kdy?, val t: T)

  private val JEN_WEB = k(combo = "web")
  /**
   * One string holds two device values separated by a comma; both also appear as separate choices
   * under "zarizeni" in VOLBY.
   */
  private val LGS = k(os = "lg,samsung")
  private val ATV = k(os = "atv")
  private val KAMERA = k(mam = "telefon")
  /**
   * Like LGS, two values are packed into one comma-separated string.
   */
  private val WEBEM = k(mam = "telefon,jine")
  private val PS = k(poted = "ps5")
  private val XBOX = k(poted = "xbox")

  private val TEL = T("📱 telefon", "📱 phone")
  private val TV = T("📺 TV", "📺 TV")
  private val PS5 = T("🎮 PS5", "🎮 PS5")
  private val TEL_TV = T("📱 telefon + 📺 TV", "📱 phone + 📺 TV")
  private val WEB = T("📱 telefon / 💻 počítač", "📱 phone / 💻 computer")

  private val KDE_APP = Text("Kde vzít aplikaci", "Where to get the app")

  private val APP_PAR: List<V> = emptyList()

  private const val APK = "<a class=\"stahnout\" href=\"https://downloads.example/stahnout\">⬇ CyraNix.apk</a>"

  private val DAL_TV = Blok(emptyList(), "Dál na TV", "", emptyList(), emptyMap(), null)

  private val UI: Map<String, T> = emptyMap()

  private val DO_TELEFONU_KROKY = Blok(emptyList(), "Do telefonu", "", emptyList(), emptyMap(), null)

  private val N_DO_TELEFONU = Text("Do telefonu", "To the phone")

  private val PLAY_PROTECT = V(null, T("Play Protect", "Play Protect"))

  private val SESTAVENI = Blok(emptyList(), "Sestavení", "", emptyList(), emptyMap(), null)

  /**
   * n runs from 1 to 8 in the same order as KROKY; only the last three steps carry an emoji.
   */
  private val ZACINAME = Krok(1, T("Začínáme", "Getting started"), emoji = null)
  private val JAZYKY = Krok(2, T("Jazyky", "Languages"), emoji = null)
  private val ZARIZENI = Krok(3, T("Zařízení", "Device"), emoji = null)
  private val KONZOLE = Krok(4, T("Konzole", "Console"), emoji = null)
  private val PREKLAD = Krok(5, T("Překlad", "Translation"), emoji = null)
  private val ZOBRAZENI = Krok(6, T("Zobrazení", "Display"), emoji = "🖥")
  private val PRIPOJENI = Krok(7, T("Připojení", "Connection"), emoji = "📡")
  private val HOTOVO = Krok(8, T("Hotovo", "Done"), emoji = "🍿")

  private val PREHLED_SLOUPCE = listOf(TEL, TV, PS5)

  private val KONZOLE_POTREBA = listOf(
    Polozka(T("jedna hodnota na celý film, ne na scénu", "one value for the whole film, not per scene", null)),
    Polozka(T("přenos po Wi-Fi (když má titulky)", "delivery over Wi-Fi (when it has captions)", null)),
  )

  private val PREHLED = listOf(
    Radek("📱", TEL, listOf(
      listOf(Polozka(T("překlad běží přímo v telefonu, není co skládat", "translation runs on the phone, nothing to set up", null))),
      listOf(Polozka(T("na obrazovku s telefonem mezi diváky", "onto the screen shown to the audience", null)),
             Polozka(T("do vlastního projektoru (přes tvůj notebook)", "to your own projector (via your laptop)", null))),
      listOf(Polozka(T("tv se pusí rovnou do obrazovky", "TV gets pushed straight to the screen", null)),
             Polozka(T("brýle", "glasses", null)),
             Polozka(T("domácímu displeji", "a home display", null)),
             Polozka(T("vlastní displej nebo zapamatované tv", "your own display, or a saved TV", null))),
      listOf(Polozka(T("titulky na mobilu, nebo na hlavní obrazovce", "captions on the phone, or on the main screen", null)),
             Polozka(T("barevná slova = jeden tah štětcem", "coloured words only as one flat brush", null)),
             Polozka(T("platí stopu, v jejíž hale sedíš", "applied on IMAX screens only if it carries one for your hall", null)),
             Polozka(T("viz kdy", "see when …", null)),
             Polozka(T("buffer 300 ms, staví jen u fotů a titulků", "adds 300 ms buffer; keeps timing only on photo and subtitle streams", null))),
    )),
    Radek("📺", TV, listOf(
      listOf(Polozka(T("na obrazovku s telefonem mezi diváky", "onto the screen shown to the audience", null)),
             Polozka(T("do vlastního projektoru (přes tvůj notebook)", "to your own projector (via your laptop)", null))),
      listOf(Polozka(T("na stejném tv", "to the same TV", null),
                     nepovinne = true)),
      listOf(Polozka(T("titulky na mobilu, nebo na hlavní obrazovce", "captions on the phone, or on the main screen", null)),
             Polozka(T("barevná slova = jeden tah štětcem", "coloured words only as one flat brush", null))),
      listOf(Polozka(T("platí stopu, v jejíž hale sedíš", "applied on IMAX screens only if it carries one for your hall", null)),
             Polozka(T("neúmyslně rozsvítí letter-boxed Dolby Vision scény", "brightens Dolby Vision letterbox scenes by accident", null)),
             Polozka(T("buffer 300 ms, staví jen u fotů a titulků", "adds 300 ms buffer; keeps timing only on photo and subtitle streams", null))),
    )),
    Radek("🎥", T("kino", "cinema", "🎥"), listOf(
      listOf(Polozka(T("na obrazovku s telefonem mezi diváky", "onto the screen shown to the audience", null)),
             Polozka(T("do vlastního projektoru (přes tvůj notebook)", "to your own projector (via your laptop)", null))),
      listOf(Polozka(T("na stejném tv", "to the same TV", null))),
      listOf(Polozka(T("titulky na mobilu, nebo na hlavní obrazovce", "captions on the phone, or on the main screen", null)),
             Polozka(T("barevná slova = jeden tah štětcem", "coloured words only as one flat brush", null))),
      listOf(Polozka(T("na projektoru jen z galerie, ne ze sítě", "only from a local gallery on a projector, not from the network", null)),
             Polozka(T("na skladnějším displeji je to obtížné a vyžaduje trpělivost", "works on smaller displays only with difficulty and patience", null)),
             Polozka(T("překlad galerií může být obtížnější", "translation files from a gallery may be harder to work with", null))),
    )),
  )

  /**
   * The order here matches each step's n, so position i holds the step numbered i + 1.
   */
  private val KROKY = listOf(ZACINAME, JAZYKY, ZARIZENI, KONZOLE, PREKLAD, ZOBRAZENI, PRIPOJENI, HOTOVO)

  private val VOLBY = mapOf(
    "dilo" to listOf("film", "seriál"),
    "z-kde" to listOf("web", "inkoust", "mikrofon", "jine"),
    "zarizeni" to listOf("telefon", "lg", "atv", "samsung", "jine"),
    "kino-typ" to listOf("bfi", "imax"),
    "konzole" to listOf("bez", "s-konzolí"),
    "preklad" to listOf("online", "on-device"),
    "titulky" to listOf("zhusta", "prezitky", "hodne", "zadne"),
    "obraz" to listOf("vse", "jen-titulky", "tri-radky"),
    "barva" to listOf("bez-barvy", "barva-hlasu-kdyz-je", "barva-vzdy"),
    "prip" to listOf("wifi", "usb", "kabel"),
    "jak" to listOf("motions", "clipboard", "keyboard", "listjazykou"),
    "kvalita" to listOf("realtime", "potichu", "nejlepsi", "systalantova"),
  )

  /**
   * emoji defaults to null; in PREHLED only the cinema row's name passes one, the same as that
   * row's icon.
   */
  class T(val cs: String, val en: String, val emoji: String? = null)

  class Text(val cs: String, val en: String)

  class Blok(val tabla: List<T>, val nazev: String, val popis: String, val par: List<String>, val nastaveni: Map<String, String>, val pozor: String?)

  class Krok(val n: Int, val nazev: T, val emoji: String?)

  // Situace, za které text platí; nevyplněné podmínky zůstávají null
  class Kdy {
    // These fields are mutable vars, so changing a shared Kdy constant changes it for every V that
    // refers to it.
    var os: String? = null
    var mam: String? = null
    var poted: String? = null
    var kdo: String? = null
    var jazyk: String? = null
    var kino: Boolean = false
    var combo: String? = null
  }

  /**
   * Builds a Kdy with only the given conditions set. For example, k(os = "atv") yields os = "atv"
   * with every other field left at its default.
   */
  private fun k(
    os: String? = null,
    mam: String? = null,
    poted: String? = null,
    kdo: String? = null,
    jazyk: String? = null,
    kino: Boolean = false,
    combo: String? = null,
  ): Kdy {
    // A new Kdy per call means constants such as LGS and ATV never share one mutable object, so
    // changing a field on one leaves the others as they were.
    val kdy = Kdy()
    // Each ?.run assigns only when its argument is non-null, so an omitted condition keeps the
    // null default of Kdy. Every line sets its own field, so the order of these lines does not
    // matter.
    combo?.run { kdy.combo = this }
    jazyk?.run { kdy.jazyk = this }
    poted?.run { kdy.poted = this }
    os?.run { kdy.os = this }
    mam?.run { kdy.mam = this }
    kdo?.run { kdy.kdo = this }
    // kino is not nullable, so it is always copied, including the false default.
    kino.run { kdy.kino = this }
    return kdy
  }
}
