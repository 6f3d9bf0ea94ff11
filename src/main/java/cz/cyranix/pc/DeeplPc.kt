package cz.cyranix.pc

import com.sun.jna.platform.win32.Crypt32Util
import cz.cyranix.core.Deepl
import cz.cyranix.core.DeeplBackoff
import cz.cyranix.core.Glossary
import cz.cyranix.core.Lang
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.util.Base64

/**
 * Klíč a spojení s DeepL na PC. Protokol je ve společném `Deepl`.
 *
 * Na macu je klíč v systémové klíčence, na Windows v souboru šifrovaném pod účtem uživatele.
 */
object DeeplPc {
    private val soubor = File(Nastroje.slozka, "deepl.bin")
    private const val UCET = "deepl"

    @Volatile private var klicVPameti: String? = null

    /** Na macu se klíčenky ptáme jen jednou za běh procesu. */
    @Volatile private var macNacteno = false

    fun klic(): String? {
        klicVPameti?.let { return it }
        val surovy = runCatching {
            when {
                // After one keychain read that returns, even null or blank, the keychain is not
                // asked again until uloz stores a key. A throwing read leaves macNacteno false, so
                // it is retried.
                Os.mac -> if (macNacteno) null else run {
                    MacKlicenka.nacti(UCET).also { macNacteno = true }
                }
                // A missing or unreadable file throws here and yields null. Data protected by
                // CryptProtectData decrypts only under the same Windows user.
                Os.windows ->
                    String(Crypt32Util.cryptUnprotectData(Base64.getDecoder().decode(soubor.readText().trim())))
                else -> null
            }
        }.getOrNull()?.takeIf { it.isNotBlank() } ?: return null
        return surovy.also { klicVPameti = it }
    }

    fun ma(): Boolean = klic() != null

    /** Uloží klíč, prázdný ho smaže. Vrací false, když vložený text není klíčem DeepL
     *  nebo ho klíčenka na macu neuloží. */
    fun uloz(vlozeno: String): Boolean {
        val k = Deepl.cleanKey(vlozeno)
        if (k.isEmpty()) {
            if (Os.mac) MacKlicenka.smaz(UCET)
            soubor.delete()
            // Usage and backoff are reset so that failures of the old key do not hold back the
            // next one.
            klicVPameti = null; vyuziti = null; backoff = DeeplBackoff()
            return true
        }
        if (Deepl.keyKind(k) == null) return false
        if (Os.mac) {
            if (!MacKlicenka.uloz(UCET, k)) return false
        } else if (Os.windows) {
            soubor.parentFile?.mkdirs()
            val zasifrovano = Base64.getEncoder()
                .encodeToString(Crypt32Util.cryptProtectData(k.toByteArray()))
            soubor.writeText(zasifrovano)
        }
        // On systems other than mac and Windows, the key is kept only in memory for this process.
        klicVPameti = k; vyuziti = null; backoff = DeeplBackoff()
        return true
    }

    // --- hlídání využití -----------------------------------------------------------------

    @Volatile var vyuziti: Deepl.Usage? = null; private set

    /** Ověří klíč dotazem na využití; null znamená, že je vše v pořádku. */
    fun over(): Deepl.Problem? {
        val k = klic() ?: return Deepl.Problem.BAD_KEY
        return try {
            val (status, body) = http("GET", Deepl.usageUrl(k), k, null, 5000, 8000)
            val p = Deepl.problemFor(status)
            val u = if (p == null) Deepl.parseUsage(body) else null
            if (u != null) { vyuziti = u; backoff = DeeplBackoff() }
            // A success status whose body cannot be parsed gives BAD_REPLY.
            if (u == null) p ?: Deepl.Problem.BAD_REPLY else null
        } catch (e: Exception) { Deepl.Problem.NETWORK }
    }

    // --- jedno tlumočení -----------------------------------------------------------------

    /** Backoff sdílený všemi překlady. */
    @Volatile var backoff = DeeplBackoff(); private set

    /** Přeloží texty do daného jazyka. Vrací `null`, když chybí klíč, jazyk DeepL nepodporuje,
     *  texty jsou prázdné, backoff pokus nedovolí nebo překlad selže. */
    fun preloz(jazyk: Lang, texty: List<String>, slovnik: Glossary? = null): List<String>? {
        val k = klic() ?: return null
        val cil = Deepl.target(jazyk) ?: return null
        if (texty.isEmpty() || !backoff.allowed(System.currentTimeMillis())) return null
        // The result is recorded on the instance that allowed the request, even if uloz replaces
        // backoff meanwhile.
        val b = backoff
        return try {
            val zdroje = texty.map { Deepl.source(it, slovnik?.prepare(it)) }
            // Short timeouts, 1.5 s to connect and 2.5 s to read, compared with 5 s and 8 s for
            // the usage check.
            val (status, body) = http("POST", Deepl.translateUrl(k), k, Deepl.requestJson(zdroje, cil), 1500, 2500)
            val p = Deepl.problemFor(status)
            val vysledek = if (p == null) Deepl.parseTranslations(body, zdroje.size) else null
            if (vysledek == null) b.onProblem(p ?: Deepl.Problem.BAD_REPLY, System.currentTimeMillis())
            else b.onSuccess()
            vysledek
        } catch (e: Exception) {
            b.onProblem(Deepl.Problem.NETWORK, System.currentTimeMillis())
            null
        }
    }

    /** Jeden požadavek na DeepL; vrací stavový kód a tělo odpovědi. */
    private fun http(method: String, url: String, key: String, json: String?, connectMs: Int, readMs: Int): Pair<Int, String> {
        val c = URI(url).toURL().openConnection() as HttpURLConnection
        try {
            c.requestMethod = method
            c.connectTimeout = connectMs; c.readTimeout = readMs
            c.useCaches = false
            c.setRequestProperty("Authorization", Deepl.authHeader(key))
            c.setRequestProperty("User-Agent", "CyraNix")
            if (json != null) {
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                c.outputStream.use { it.write(json.toByteArray()) }
            }
            val status = c.responseCode
            // errorStream can be null, and the body is then empty.
            val stream = if (status in 200..299) c.inputStream else c.errorStream
            val body = stream?.use { it.readBytes().toString(Charsets.UTF_8) }.orEmpty()
            return status to body
        } finally {
            c.disconnect()
        }
    }
}
