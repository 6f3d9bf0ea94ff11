package cz.cyranix.pc

import cz.cyranix.core.Ps5
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Párování s PS5: jedna výměna ve stylu HTTP přes TCP na port [PORT] konzole; konzole po odpovědi
 * spojení zavře.
 *
 * Požadavek (ASCII, řádky CRLF):
 * ```
 * POST /parovani HTTP/1.1
 * Host: <adresa>:9303
 * Content-Type: application/x-www-form-urlencoded
 * Content-Length: <délka těla v bajtech>
 * Connection: close
 *
 * ucet=<id účtu: 8 bajtů little-endian jako 16 hex číslic>&pin=<kód z PS5, 8 číslic i s nulami na začátku>
 * ```
 * Odpověď: stavový řádek `HTTP/1.1 <stav> <text>`, pak hlavičky `název: hodnota` (UTF-8, řádky CRLF
 * nebo LF, názvy bez ohledu na velikost písmen) do prázdného řádku; tělo se nečte.
 * - 200: hlavičky
 *   - `server-nickname`: jméno konzole,
 *   - `server-mac`: MAC, 6 bajtů jako 12 hex číslic,
 *   - `rp-regist-key`: registrační klíč, 16 bajtů jako 32 hex číslic (v bajtech text s hex číslem
 *     pro probuzení, doplněný nulami),
 *   - `rp-key-type`: typ klíče, celé číslo,
 *   - `rp-key`: klíč relace, 16 bajtů jako 32 hex číslic,
 *   - `ap-<název>`: libovolně mnoho údajů o síti konzole; ukládají se jako `ap_<název>`.
 * - 403: kód z PS5 nesouhlasí nebo už neplatí.
 * - jiný stav: konzole párování odmítla.
 */
object Registrace {
    /** TCP port, na kterém konzole přijímá párování (vedle 9302 pro hledání). */
    const val PORT = 9303

    /** Spárovaná konzole, jak ji ukládá [Chiaki.uloz]. */
    data class Konzole(
        val jmeno: String,
        val mac: ByteArray,
        val klicRegistrace: ByteArray,
        val klicRelace: ByteArray,
        val typKlice: Int,
        val ap: Map<String, String>,
    )

    /** Párování se nepovedlo; [stav] je text pro řádek stavu. */
    class Chyba(val stav: String) : Exception(stav)

    fun sparuj(adresa: String, accountId: ByteArray, pin: Int, log: (String) -> Unit, port: Int = PORT): Konzole {
        val telo = "ucet=${Ps5.hex(accountId)}&pin=${pin.toString().padStart(8, '0')}"
        val pozadavek = "POST /parovani HTTP/1.1\r\nHost: $adresa:$port\r\n" +
            "Content-Type: application/x-www-form-urlencoded\r\nContent-Length: ${telo.length}\r\n" +
            "Connection: close\r\n\r\n$telo"
        val odpoved = try {
            Socket().use { s ->
                s.connect(InetSocketAddress(adresa, port), 3000)
                s.soTimeout = 15000
                s.getOutputStream().let { it.write(pozadavek.toByteArray(Charsets.US_ASCII)); it.flush() }
                s.getInputStream().readNBytes(64 * 1024)
            }
        } catch (e: IOException) {
            log("Párování: ${e.javaClass.simpleName} ${e.message ?: ""}")
            throw Chyba("PS5 · neodpovídá · zapnutá, stejná síť jako PC")
        }
        val radky = String(odpoved, Charsets.UTF_8).split('\n').map { it.trimEnd('\r') }
        val stav = radky.first().takeIf { it.startsWith("HTTP/") }?.split(' ')?.getOrNull(1)?.toIntOrNull()
        log("Párování: PS5 odpověděla ${stav ?: "?"}")
        when (stav) {
            200 -> {}
            403 -> throw Chyba("Kód · nesouhlasí · opsat nový z PS5")
            null -> throw Chyba("Párování · PS5 neodpověděla")
            else -> throw Chyba("Párování · PS5 odmítla ($stav)")
        }
        // Headers end at the first empty line; later duplicates overwrite earlier ones.
        val h = LinkedHashMap<String, String>()
        for (r in radky.drop(1).takeWhile { it.isNotEmpty() }) {
            val i = r.indexOf(':')
            if (i > 0) h[r.substring(0, i).trim().lowercase()] = r.substring(i + 1).trim()
        }
        fun bajty(nazev: String, delka: Int) = h[nazev]?.let { Ps5.unhex(it) }?.takeIf { it.size == delka }
        return Konzole(
            jmeno = h["server-nickname"]?.takeIf { it.isNotEmpty() } ?: throw neuplna(),
            mac = bajty("server-mac", 6) ?: throw neuplna(),
            klicRegistrace = bajty("rp-regist-key", 16) ?: throw neuplna(),
            klicRelace = bajty("rp-key", 16) ?: throw neuplna(),
            typKlice = h["rp-key-type"]?.toIntOrNull() ?: throw neuplna(),
            ap = h.filterKeys { it.startsWith("ap-") }.mapKeys { "ap_" + it.key.removePrefix("ap-") },
        )
    }

    private fun neuplna() = Chyba("Párování · neúplná odpověď PS5")
}
