package cz.cyranix.core

import java.net.URLDecoder
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.Base64
import java.util.Random

/**
 * Přihlášení z telefonu: odkazy pro appku, malý HTTP server na domácí síti
 * a stránka, přes kterou telefon pošle přihlašovací adresu.
 */
object PhoneLogin {
    const val PORT = 8765
    /**
     * Both parseAccounts and withAccount cap the list at this size, dropping the oldest entries at
     * the end.
     */
    const val MAX_ACCOUNTS = 5

    // Malá písmena a číslice bez snadno zaměnitelných znaků (i, l, o, 0, 1).
    private const val KEY_CHARS = "abcdefghjkmnpqrstuvwxyz23456789"

    /**
     * Used as package= in the intent link, so Android opens only this app.
     */
    const val PACKAGE = "cz.cyranix"

    /** Cíl přihlášení: adresa, port a klíč. */
    data class Target(val host: String, val port: Int, val key: String)

    /** Náhodný klíč o osmi znacích z [KEY_CHARS]. */
    fun newKey(random: Random = SecureRandom()): String =
        (1..8).map { KEY_CHARS[random.nextInt(KEY_CHARS.length)] }.joinToString("")

    /** Klíč o 6 až 16 znacích jen z [KEY_CHARS]. */
    fun validKey(k: String): Boolean =
        k.length in 6..16 && k.all { it in KEY_CHARS }

    /** Adresa stránky pro daný cíl. */
    fun pageUrl(t: Target): String = "http://${t.host}:${t.port}${path(t.key)}"

    fun path(key: String): String = "/p/$key"

    /** Odkaz `cyranix://login` pro appku; jazyk jde jako `l=`, [self] jako `s=1`. */
    fun appLink(t: Target, lang: Lang? = null, self: Boolean = false): String {
        val l = lang?.let { "&l=${it.code}" } ?: ""
        // Values are inserted without encoding. Targets accepted by parseAppLink hold only digits,
        // dots and KEY_CHARS, which need none.
        return "cyranix://login?h=${t.host}&p=${t.port}&k=${t.key}$l${if (self) "&s=1" else ""}"
    }

    /** Zda odkaz nese `s=1`. */
    fun selfFromAppLink(link: String?): Boolean =
        parseForm((link ?: "").substringAfter('?', "").substringBefore('#'))["s"] == "1"

    /** Android intent odkaz na appku; bez appky prohlížeč přejde na [apkUrl]. */
    fun appIntentLink(t: Target, lang: Lang?, apkUrl: String): String {
        val l = lang?.let { "&l=${it.code}" } ?: ""
        // The fallback URL is percent-encoded because it sits in the intent fragment, where ";"
        // separates fields.
        return "intent://login?h=${t.host}&p=${t.port}&k=${t.key}$l" +
            "#Intent;scheme=cyranix;package=$PACKAGE;S.browser_fallback_url=" +
            URLEncoder.encode(apkUrl, "UTF-8") + ";end"
    }

    /** Jazyk z parametru `l=` odkazu, nebo `null`. */
    fun langFromAppLink(link: String?): Lang? {
        // A link without "?" gives an empty query and so null.
        val code = parseForm((link ?: "").substringAfter('?', "").substringBefore('#'))["l"] ?: return null
        return Lang.ui(code)
    }

    /** Cíl z odkazu `cyranix://login?…`, jen s domácí adresou, platným portem a klíčem. */
    fun parseAppLink(link: String?): Target? {
        val raw = link?.trim().orEmpty()
        // The prefix check is case-sensitive and runs after trimming whitespace.
        if (!raw.startsWith("cyranix://login?")) return null
        val query = raw.substringAfter('?').substringBefore('#')
        val form = parseForm(query)
        val host = form["h"] ?: return null
        val port = form["p"]?.toIntOrNull() ?: return null
        val key = form["k"] ?: return null
        // Only dotted IPv4 home addresses are accepted, never hostnames, so the app can only be
        // sent to the local network.
        if (!isHomeAddress(host) || port !in 1..65535 || !validKey(key)) return null
        return Target(host, port, key)
    }

    /** IPv4 adresa v soukromém nebo link-local rozsahu. */
    fun isHomeAddress(host: String): Boolean {
        val p = host.split('.')
        // At most three digits and no sign, so toInt cannot overflow or go negative. For example,
        // "010" is read as 10.
        if (p.size != 4 || !p.all { it.isNotEmpty() && it.length <= 3 && it.all(Char::isDigit) }) return false
        val n = p.map { it.toInt() }
        if (n.any { it > 255 }) return false
        return n[0] == 10 ||
            (n[0] == 172 && n[1] in 16..31) ||
            (n[0] == 192 && n[1] == 168) ||
            (n[0] == 169 && n[1] == 254)
    }

    /** Metoda a cesta (bez dotazu a fragmentu) z úvodního řádku HTTP požadavku. */
    fun requestLine(line: String): Pair<String, String>? {
        val parts = line.trim().split(' ')
        // Exactly three parts are needed, so a double space makes the line invalid.
        if (parts.size != 3 || !parts[2].startsWith("HTTP/")) return null
        val method = parts[0].uppercase()
        // Only letters are allowed in the method. An empty method returns null.
        if (method.isEmpty() || method.any { it !in 'A'..'Z' }) return null
        return method to parts[1].substringBefore('?').substringBefore('#')
    }

    /** Hodnota `Content-Length` z hlaviček, jinak nula. */
    fun contentLength(headers: List<String>): Int =
        headers.firstOrNull { it.startsWith("content-length:", ignoreCase = true) }
            ?.substringAfter(':')?.trim()?.toIntOrNull()?.coerceAtLeast(0) ?: 0

    /** Rozparuj tělo `application/x-www-form-urlencoded`. */
    fun parseForm(body: String): Map<String, String> {
        // URLDecoder turns "+" into a space, and a malformed "%" escape throws, which skips the
        // pair below.
        fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
        val out = LinkedHashMap<String, String>()
        for (pair in body.split('&')) {
            if (pair.isEmpty()) continue
            try {
                val k = dec(pair.substringBefore('='))
                // A pair without "=" gets an empty value. A later repeat of a key overwrites the
                // earlier value.
                val v = dec(pair.substringAfter('=', ""))
                if (k.isNotEmpty()) out[k] = v
            } catch (_: Exception) {
                // Špatně zakódovaný pár se přeskočí.
            }
        }
        return out
    }

    /** Vytvoř tělo zakódované jako formulář. */
    fun form(values: Map<String, String>): String =
        values.entries.joinToString("&") {
            // URLEncoder writes spaces as "+", which parseForm decodes back.
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }

    /** Celá HTTP/1.1 odpověď (hlavičky + tělo) s pevnou délkou a bez přidržení. */
    fun response(status: Int, body: String, html: Boolean = true): ByteArray {
        val content = body.toByteArray(Charsets.UTF_8)
        val reason = when (status) {
            200 -> "OK"
            400 -> "Bad Request"
            404 -> "Not Found"
            405 -> "Method Not Allowed"
            else -> "Error"
        }
        val head = "HTTP/1.1 $status $reason\r\n" +
            "Content-Type: ${if (html) "text/html" else "text/plain"}; charset=utf-8\r\n" +
            "Content-Length: ${content.size}\r\n" +
            "Cache-Control: no-store\r\n" +
            "Connection: close\r\n\r\n"
        // Content-Length counts UTF-8 bytes, not characters. For example, "č" adds 2. The head
        // holds only ASCII text.
        return head.toByteArray(Charsets.US_ASCII) + content
    }

    // --- Účty ---

    /** Uložený účet: id a jméno. */
    data class Account(val id: String, val name: String)

    /** Účet s normalizovaným id a očištěným jménem, nebo `null` pro neplatné id. */
    fun cleanAccount(id: String?, name: String?): Account? {
        val raw = id ?: return null
        val bytes = Ps5.parseAccountId(raw) ?: return null
        /**
         * Dedup in parseAccounts and withAccount compares this stored form of the id, not the raw
         * input.
         */
        return Account(Ps5.accountIdToBase64(bytes), cleanName(name))
    }

    /** Jméno bez řídicích znaků a `|`, oříznuté na nejvýš 40 znaků. */
    fun cleanName(name: String?): String =
        (name ?: "").filter { !it.isISOControl() && it != '|' }.trim().take(40)

    /** Jméno (`online_id`) z JSON odpovědi, nebo `null`. */
    fun nameFromUserInfo(json: String): String? {
        // Names containing a quote or backslash do not match, so escaped JSON strings give null
        // rather than a partial name.
        val m = Regex("\"online_id\"\\s*:\\s*\"([^\"\\\\]{1,40})\"").find(json) ?: return null
        val name = cleanName(m.groupValues[1])
        return name.ifEmpty { null }
    }

    /** Účty po řádcích jako `id|base64(jméno)`. */
    fun serializeAccounts(list: List<Account>): String =
        list.joinToString("\n") {
            "${it.id}|${Base64.getEncoder().encodeToString(it.name.toByteArray(Charsets.UTF_8))}"
        }

    /** Opak [serializeAccounts]; přeskočí neplatné řádky a opakovaná id, nejvýš [MAX_ACCOUNTS] účtů. */
    fun parseAccounts(s: String?): List<Account> {
        val out = mutableListOf<Account>()
        for (line in (s ?: "").split('\n')) {
            val id = line.substringBefore('|').trim()
            if (id.isEmpty()) continue
            val name = try {
                // A line without "|" gives an empty name. Invalid Base64 also gives an empty name
                // instead of dropping the account.
                String(Base64.getDecoder().decode(line.substringAfter('|', "")), Charsets.UTF_8)
            } catch (_: IllegalArgumentException) {
                ""
            }
            // Rows whose id Ps5 cannot parse are skipped.
            val account = cleanAccount(id, name) ?: continue
            if (out.none { it.id == account.id }) out.add(account)
        }
        // Duplicates are removed before the cap, so repeated ids do not use up slots. The first
        // occurrence of an id wins.
        return out.take(MAX_ACCOUNTS)
    }

    /** Účet na začátek seznamu místo jeho starší kopie. */
    fun withAccount(list: List<Account>, a: Account): List<Account> =
        (listOf(a) + list.filter { it.id != a.id }).take(MAX_ACCOUNTS)

    /** Seznam bez účtu s daným id. */
    fun withoutAccount(list: List<Account>, id: String): List<Account> =
        list.filter { it.id != id }

    /** Escapuje text pro HTML. */
    fun esc(s: String): String = s
        .replace("&", "&amp;")
        .replace("<", "&lt;")
        .replace(">", "&gt;")
        .replace("\"", "&quot;")

    /** Text jako HTML odstavce: prázdný řádek dělí odstavce, jednoduchý se zalomí. */
    private fun para(s: String): String =
        esc(s).replace("\n\n", "</p><p>").replace("\n", "<br>")

    /** Co má stránka ukázat. */
    enum class Page {
        ASK,
        BAD,
        DONE,
        GONE,
    }

    // --- Stránka --------------------------------------------------------------

    /**
     * Skript stránky: mimo Android skryje blok appky, odešle vloženou adresu
     * bez opuštění stránky a po úspěchu zavře otevřené přihlašovací okno.
     */
    private const val SCRIPT = "<script>(function(){var a=document.getElementById('app'),wb=document.getElementById('web');if(!/Android/i.test(navigator.userAgent)){if(a)a.style.display='none'}else if(a&&wb){wb.open=false}var u=document.getElementById('u'),f=u.form,l=document.getElementById('l'),b=f.querySelector('button'),busy=false;l.addEventListener('click',function(e){var w=null;try{w=window.open(l.href,'_blank')}catch(x){}if(w){window.sonyTab=w;e.preventDefault()}});function send(){if(busy)return;busy=true;b.style.opacity='.5';var x=new XMLHttpRequest();x.open('POST',f.getAttribute('action'));x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');x.onload=function(){if(x.responseText.indexOf('class=\"o'+'k\"')>=0){try{if(window.sonyTab)window.sonyTab.close()}catch(e){}}document.open();document.write(x.responseText);document.close()};x.onerror=function(){f.submit()};x.send('url='+encodeURIComponent(u.value))}f.addEventListener('submit',function(e){e.preventDefault();send()});u.addEventListener('paste',function(){setTimeout(function(){if(u.value.indexOf('code=')>=0)send()},80)});document.addEventListener('visibilitychange',function(){if(!document.hidden&&window.sonyTab){try{u.focus();u.scrollIntoView({block:'center'})}catch(e){}}});})();</script>"

    /**
     * @param target cíl pro appku, nebo `null` – pak se blok appky nevykreslí.
     * @param apkUrl adresa ke stažení APK.
     */
    fun page(
        lang: Lang,
        state: Page,
        key: String,
        target: Target?,
        loginUrl: String,
        apkUrl: String,
    ): String {
        val s = StringBuilder()
        s.append("<!doctype html><html lang=\"").append(lang.code).append("\"><head><meta charset=\"utf-8\">")
        s.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
        s.append("<title>CyraNix</title>")
        s.append("<style>")
        s.append("body{margin:0;background:#0e1014;color:#f2f2f2;font:17px/1.45 system-ui,sans-serif}")
        s.append("main{max-width:34em;margin:0 auto;padding:18px 16px 44px}")
        s.append("h1{font-size:24px;margin:6px 0 4px}h2{font-size:15px;color:#f2c14e;margin:26px 0 8px}")
        s.append("p{margin:8px 0}.card{background:#1b1f27;border-radius:14px;padding:14px 16px;margin:10px 0}")
        s.append(".note{color:#f2c14e;font-size:15px}.muted{color:#9aa4ae;font-size:15px}")
        s.append(".ok{color:#4ade80;font-size:20px;font-weight:600}.bad{color:#ef4444;font-weight:600}")
        s.append("a.btn,button{display:block;width:100%;box-sizing:border-box;text-align:center;background:#f2c14e;color:#1a1405;")
        s.append("font:600 18px system-ui,sans-serif;border:0;border-radius:12px;padding:14px;margin:12px 0 4px;text-decoration:none}")
        s.append("a.btn.plain{background:#2a303b;color:#f2f2f2}")
        s.append("summary{cursor:pointer;margin:26px 0 8px;color:#f2c14e}")
        s.append("input{width:100%;box-sizing:border-box;font-size:16px;padding:13px;border-radius:12px;border:2px solid #3a4250;")
        s.append("background:#0e1014;color:#f2f2f2;margin-top:6px}")
        s.append("</style></head><body><main>")
        s.append("<h1>ReCaption</h1>")

        when (state) {
            Page.ASK, Page.BAD -> {
                // BAD shows the same form as ASK, with an error line above it.
                if (state == Page.BAD) s.append("<p class=\"bad\">").append(para(I18n.t(lang, "wp_bad"))).append("</p>")
                s.append("<div class=\"card note\"><p>").append(para(I18n.t(lang, "acc2"))).append("</p></div>")
                if (target != null) {
                    val apkDownloadHref = esc(apkUrl)
                    s.append("<div id=\"app\"><h2>").append(esc(I18n.t(lang, "wp_easy_h"))).append("</h2>")
                    s.append("<div class=\"card\">")
                    s.append("<p>").append(para(I18n.t(lang, "wp_app_text"))).append("</p>")
                    // esc turns "&" into "&amp;" inside href, and the browser decodes it back, so
                    // the intent link arrives unchanged.
                    s.append("<a class=\"btn\" href=\"").append(esc(appIntentLink(target, lang, apkUrl))).append("\">")
                        .append(esc(I18n.t(lang, "wp_app_btn"))).append("</a>")
                    s.append("<p class=\"muted\">").append(para(I18n.t(lang, "wp_app_inst"))).append("</p>")
                    s.append("<a class=\"btn plain\" href=\"").append(apkDownloadHref).append("\">")
                        .append(esc(I18n.t(lang, "wp_app_get"))).append("</a>")
                    s.append("</div></div>")
                }
                // On Android, when the app block exists, the script collapses this section so the
                // app button comes first.
                s.append("<details id=\"web\" open><summary><h2 style=\"display:inline\">").append(esc(I18n.t(lang, "wp_web_h")))
                    .append("</h2></summary><div class=\"card\">")
                s.append("<p>").append(para(I18n.t(lang, "wp_1"))).append("</p>")
                // The script hooks this element by id "l" and keeps the window it opens so it can
                // close it after success.
                s.append("<a id=\"l\" class=\"btn\" target=\"_blank\" rel=\"noopener\" href=\"").append(esc(loginUrl)).append("\">")
                    .append(esc(I18n.t(lang, "wp_login_btn"))).append("</a>")
                s.append("<p>").append(para(I18n.t(lang, "wp_2"))).append("</p>")
                // The script posts to this action attribute, and path(key) is the same path
                // pageUrl builds, so both reach the same handler.
                s.append("<form method=\"post\" action=\"").append(esc(path(key))).append("\">")
                s.append("<p>").append(para(I18n.t(lang, "wp_3"))).append("</p>")
                // The script reads the field by id "u" and sends it as "url", matching the form's
                // name, so a plain submit and the script post give the same body.
                s.append("<input name=\"url\" id=\"u\" autocomplete=\"off\" autocapitalize=\"off\" spellcheck=\"false\" ")
                s.append("placeholder=\"https://…/redirect?code=…\">")
                s.append("<button type=\"submit\">").append(esc(I18n.t(lang, "wp_send"))).append("</button>")
                s.append("</form></div></details>")
                s.append(SCRIPT)
            }
            // The script closes the login tab when a response contains the class="ok" marker, so
            // this class must stay as it is. The script spells the marker in two pieces so that
            // its own text, which is sent on ASK and BAD pages, never matches.
            Page.DONE -> s.append("<p class=\"ok\">").append(para(I18n.t(lang, "wp_ok"))).append("</p>")
            Page.GONE -> s.append("<p class=\"bad\">").append(para(I18n.t(lang, "wp_gone"))).append("</p>")
        }

        s.append("</main></body></html>")
        return s.toString()
    }
}
