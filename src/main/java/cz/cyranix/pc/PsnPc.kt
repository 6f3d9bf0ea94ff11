package cz.cyranix.pc

import cz.cyranix.core.PhoneLogin
import cz.cyranix.core.Ps5
import java.net.HttpURLConnection
import java.net.URI

/**
 * Účet PlayStation z kódu přihlášení: kód → token → údaje o uživateli.
 * Adresy staví na [zaklad]; `-Dcyranix.psn.url` je přesměruje na náhradní server.
 */
object PsnPc {

    private const val PRESMEROVANI = "https://remoteplay.dl.playstation.net/remoteplay/redirect"

    // Zástupný údaj z prvního vydání, ne skutečné id klienta.
    private const val KLIENT = "YOUR_CLIENT_ID"

    val zaklad: String
        get() = (System.getProperty("cyranix.psn.url") ?: "https://auth.api.sonyentertainmentnetwork.com").trimEnd('/')

    // Náhradní server má i stránku „redirect“, aby přihlášení nevedlo mimo něj.
    private val presmerovani: String
        get() = if (System.getProperty("cyranix.psn.url") != null) "$zaklad/remoteplay/redirect" else PRESMEROVANI

    /** Adresa přihlášení u Sony; na jejím konci je stránka „redirect“ s `code=`. */
    val prihlaseni: String
        get() = "$zaklad/2.0/oauth/authorize?service_entity=urn:service-entity:psn&response_type=code&client_id=$KLIENT&redirect_uri=$presmerovani&scope=psn:clientapp&request_locale=en_US&ui=pr&service_logo=ps&layout_type=popup&smcid=remoteplay&prompt=always&PlatformPrivacyWs1=minimal&"

    /** Účet pro [code], nebo null, když kód neplatí nebo odpověď nejde přečíst. */
    fun ucet(code: String, log: (String) -> Unit): PhoneLogin.Account? = try {
        val token = Ps5.accessTokenFrom(
            http("$zaklad/2.0/oauth/token", PhoneLogin.form(mapOf(
                "grant_type" to "authorization_code", "code" to code,
                "redirect_uri" to presmerovani, "client_id" to KLIENT,
            )), null),
        ) ?: error("v odpovědi chybí token")
        val info = http("$zaklad/2.0/oauth/userinfo", null, token)
        val id = Ps5.accountIdFromUserInfo(info) ?: error("v odpovědi chybí id účtu")
        PhoneLogin.cleanAccount(id, PhoneLogin.nameFromUserInfo(info))
    } catch (e: Exception) {
        log("Účet PlayStation: ${e.message ?: e.javaClass.simpleName}")
        null
    }

    /** POST formuláře [form], jinak GET; s [token] jde hlavička Bearer. Jiný stav než 200 je chyba. */
    private fun http(url: String, form: String?, token: String?): String {
        val c = URI(url).toURL().openConnection() as HttpURLConnection
        c.connectTimeout = 5000
        c.readTimeout = 10000
        if (token != null) c.setRequestProperty("Authorization", "Bearer $token")
        if (form != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(form.toByteArray(Charsets.UTF_8)) }
        }
        try {
            if (c.responseCode != 200) error("stav ${c.responseCode}")
            return c.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
        } finally {
            c.disconnect()
        }
    }
}
