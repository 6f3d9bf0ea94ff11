package cz.cyranix.core

import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Random

/**
 * Brána, která na loopbacku a v domácí síti nabízí text hlášení. Přístup
 * hlídá kód v adrese a časové okno.
 */
object LogShare {

    const val PORT = 8789

    /** Délka okna sdílení (2 h). */
    const val DURATION_MS = 2L * 60L * 60L * 1000L

    /** Nejvýš tolik špatných kódů. */
    const val MAX_WRONG = 30

    /** Bez matoucích 0/o, i/l/1. */
    private const val CODE_CHARS = "abcdefghjkmnpqrstuvwxyz23456789"

    /**
     * 31 characters in 6 positions give 31^6 = 887,503,681 possible codes.
     */
    fun newCode(random: Random = SecureRandom()): String =
        (1..6).map { CODE_CHARS[random.nextInt(CODE_CHARS.length)] }.joinToString("")

    /** Kód z adresy: jen znaky naší sady, délka 6 až 16. */
    fun validCode(k: String?): Boolean =
        k != null && k.length in 6..16 && k.all { it in CODE_CHARS }

    /** Porovnání bez časového úniku (při stejné délce). */
    fun sameCode(a: String?, b: String?): Boolean {
        // A missing code or one of a different length fails at once, so only the length can show
        // in timing.
        if (a == null || b == null || a.length != b.length) return false
        var d = 0
        // Differences are OR-ed together with no early exit, so the time depends only on the
        // length, not on where the first mismatch is.
        for (i in a.indices) d = d or (a[i].code xor b[i].code)
        return d == 0
    }

    enum class Route { TEXT, JSON, PAGE, DOWNLOAD, IMAGE, BATCHES, BATCH, BAD_CODE, NOT_FOUND, BAD_METHOD, BAD_REQUEST }

    /**
     * První řádek HTTP požadavku → druh odpovědi. Kód se ověřuje až u
     * známé cesty.
     */
    fun route(requestLine: String, code: String): Route {
        // Splitting on single spaces means a doubled space gives an extra empty part, and so
        // BAD_REQUEST.
        val p = requestLine.trim().split(' ')
        if (p.size != 3 || !p[2].startsWith("HTTP/")) return Route.BAD_REQUEST
        // The method is checked before the path, so a non-GET request to any path, known or not,
        // gives BAD_METHOD.
        if (p[0] != "GET") return Route.BAD_METHOD
        val target = p[1]
        // Query and fragment are cut off before matching, so "/zaznam?k=x" and "/zaznam#y" both
        // route to TEXT.
        val kind = when (target.substringBefore('?').substringBefore('#')) {
            "/zaznam", "/zaznam.txt" -> Route.TEXT
            "/zaznam.json" -> Route.JSON
            "/hlaseni" -> Route.PAGE
            "/hlaseni.txt" -> Route.DOWNLOAD
            "/snimek.jpg" -> Route.IMAGE
            "/davky" -> Route.BATCHES
            "/davka", "/davka.zip" -> Route.BATCH
            else -> return Route.NOT_FOUND
        }
        // The code is checked only for known paths, so an unknown path gives NOT_FOUND whatever
        // "k" holds. A missing "k" gives null and so BAD_CODE.
        return if (sameCode(query(target)["k"], code)) kind else Route.BAD_CODE
    }

    /** Dekódované hodnoty query řetězce; nedekódovatelná hodnota je prázdná. */
    fun query(target: String): Map<String, String> =
        target.substringAfter('?', "").substringBefore('#').takeIf { it.isNotEmpty() }
            ?.split('&')?.mapNotNull {
                // A pair with an empty name is dropped. A name without "=" gets an empty value.
                // For a repeated name, toMap keeps the last value.
                val k = it.substringBefore('=').takeIf { s -> s.isNotEmpty() } ?: return@mapNotNull null
                k to runCatching { URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }.getOrDefault("")
            }?.toMap() ?: emptyMap()

    /** Smí klient zkoušet kód? Jen loopback a domácí síť. */
    fun allowedPeer(host: String?): Boolean = host != null && (
        host == "127.0.0.1" || host == "::1" || host == "0:0:0:0:0:0:0:1" ||
            PhoneLogin.isHomeAddress(host.removePrefix("::ffff:")))

    /** Zbývající doba, nikdy záporná. */
    fun remainingMs(until: Long, now: Long): Long = (until - now).coerceAtLeast(0L)

    /** Okno ještě běží a nepřesahuje [DURATION_MS]. */
    fun active(until: Long, now: Long): Boolean =
        until > now && until - now <= DURATION_MS

    /** Zbývající minuty, zaokrouhleno nahoru. */
    fun minutesLeft(until: Long, now: Long): Long =
        (remainingMs(until, now) + 59_999L) / 60_000L

    /** Odkaz na záznam (text nebo JSON) s kódem v adrese. */
    fun url(ip: String, port: Int, code: String, json: Boolean = false): String =
        "http://$ip:$port/zaznam${if (json) ".json" else ""}?k=$code"

    /** Odkaz na stránku /hlaseni (HTML s tlačítkem stažení). */
    fun pageUrl(ip: String, port: Int, code: String): String =
        "http://$ip:$port/hlaseni?k=$code"

    /** Jméno souboru z [stamp]; do Content-Disposition jdou jen číslice a pomlčky. */
    fun fileName(stamp: String): String =
        "cyranix-hlaseni-${stamp.filter { it.isDigit() || it == '-' }.take(20)}.txt"

    /**
     * "&" must be replaced first, or the "&" of the entities added afterwards would be escaped a
     * second time.
     */
    private fun html(s: String): String =
        s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    /**
     * Stránka hlášení: návod, jak ho stáhnout a poslat. Jeden soubor bez
     * vnějších zdrojů.
     */
    fun page(text: String, code: String, file: String, lang: cz.cyranix.core.Lang): String {
        // Slovak also gets the Czech text.
        val cz = lang == cz.cyranix.core.Lang.CS || lang == cz.cyranix.core.Lang.SK
        val title = if (cz) "Hlášení ReCaptionu" else "CyraNix report"
        val how = if (cz)
            "1. Stáhni soubor tlačítkem níž. 2. Pošli ho autorovi aplikace (Messenger, WhatsApp, e-mail – v iPhonu ze Souborů → Stažené, v Androidu ze Stažených). Hesla, klíče ani číslo účtu v něm nejsou."
        else
            "1. Download the file with the button below. 2. Send it to the app author (Messenger, WhatsApp, e-mail – on iPhone from Files → Downloads, on Android from Downloads). It contains no passwords, keys or account numbers."
        val btn = if (cz) "Stáhnout hlášení" else "Download the report"
        return ("<!doctype html><html><head><meta charset=\"utf-8\">" +
            "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">" +
            "<title>${html(title)}</title><style>" +
            "body{font-family:sans-serif;background:#0E1014;color:#E9E6DF;margin:0;padding:16px}" +
            "h1{color:#F2C14E;font-size:22px}" +
            "a.b{display:block;text-align:center;background:#F2C14E;color:#0E1014;font-weight:bold;" +
            "padding:16px;border-radius:10px;text-decoration:none;font-size:18px;margin:16px 0}" +
            "pre{white-space:pre-wrap;word-break:break-word;font-size:11px;background:#1A1D23;" +
            "padding:10px;border-radius:8px}" +
            "</style></head><body><h1>${html(title)}</h1><p>${html(how)}</p>" +
            "<a class=\"b\" href=\"/hlaseni.txt?k=${html(code)}\" download=\"${html(file)}\">${html(btn)}</a>" +
            "<pre>${html(text)}</pre></body></html>")
    }

    /** Textová verze: oddíly za sebou, tajemství vymaže [Redact]. */
    fun text(parts: List<Pair<String, String>>, secrets: Collection<String> = emptyList()): String =
        Redact.clean(
            parts.joinToString("\n\n") { (t, s) -> "=== $t ===\n${s.trimEnd()}" } + "\n",
            secrets)

    /** Verze v JSON; text každého oddílu projde [Redact]. */
    fun json(parts: List<Pair<String, String>>, secrets: Collection<String> = emptyList()): String =
        parts.joinToString(",", "{\"oddily\":[", "]}") { (t, s) ->
            "{\"nazev\":${TvSender.json(t)},\"text\":${TvSender.json(Redact.clean(s, secrets))}}"
        }

    /** JPEG snímek s HTTP hlavičkou. */
    fun jpeg(bytes: ByteArray): ByteArray {
        val h = "HTTP/1.1 200 OK\r\n" +
            "Content-Type: image/jpeg\r\n" +
            "Content-Length: ${bytes.size}\r\n" +
            "Cache-Control: no-store\r\n" +
            "X-Content-Type-Options: nosniff\r\n" +
            "Connection: close\r\n\r\n"
        return h.toByteArray(Charsets.US_ASCII) + bytes
    }

    fun response(status: Int, body: String, json: Boolean = false, htmlPage: Boolean = false,
                 download: String? = null): ByteArray {
        val b = body.toByteArray(Charsets.UTF_8)
        // Any status not listed gets the reason phrase "Error".
        val reason = when (status) { 200 -> "OK"; 403 -> "Forbidden"; 404 -> "Not Found"; 405 -> "Method Not Allowed"; 400 -> "Bad Request"; else -> "Error" }
        val type = when {
            download != null -> "application/octet-stream"
            json -> "application/json"
            htmlPage -> "text/html"
            else -> "text/plain"
        }
        // The name goes into the header verbatim between quotes, so it must contain no quote, CR
        // or LF. Output of fileName meets this.
        val disp = if (download != null)
            "Content-Disposition: attachment; filename=\"${download}\"\r\n" else ""
        val h = "HTTP/1.1 $status $reason\r\n" +
            "Content-Type: $type; charset=utf-8\r\n" + disp +
            "Content-Length: ${b.size}\r\n" +
            "Cache-Control: no-store\r\n" +
            // Žádné sniffování typu obsahu.
            "X-Content-Type-Options: nosniff\r\n" +
            "Connection: close\r\n\r\n"
        // Content-Length counts UTF-8 bytes, not characters. For example, "č" is one character but
        // two bytes.
        return h.toByteArray(Charsets.US_ASCII) + b
    }
}
