/*
 * Builds the whole key-entry page as one HTML string for a given language and state. Every
 * translated text, the caller's detail and the form action pass through PhoneLogin.esc before
 * insertion. DONE and GONE end early with only a result line. ASK, BAD_SHAPE and REJECTED show an
 * optional error line and then the two link cards and the form.
 */
package cz.cyranix.core

/**
 * The HTML page on which a player pastes their DeepL key, with links to where the key is
 * found and the result of the last attempt.
 */
object DeeplPage {

    enum class State { ASK, BAD_SHAPE, REJECTED, DONE, GONE }

    /**
     * detail is used only for DONE, where it is shown under the success line, and for REJECTED,
     * where it replaces the default bad-key message; other states ignore it.
     */
    fun page(lang: Lang, state: State, path: String, detail: String? = null): String {
        fun t(k: String) = PhoneLogin.esc(I18n.t(lang, k))
        val sb = StringBuilder()
        // The page carries its own styles inline, and lang.code sets the document language.
        sb.append("<!doctype html><html lang=\"").append(lang.code).append("\"><head><meta charset=\"utf-8\">")
            .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
            .append("<title>CyraNix</title><style>")
            .append("body{margin:0;background:#0e1014;color:#f2f2f2;font:17px/1.45 system-ui,sans-serif}")
            .append("main{max-width:34em;margin:0 auto;padding:18px 16px 44px}")
            .append("h1{font-size:24px;margin:6px 0 4px}p{margin:8px 0}.muted{color:#9aa4ae;font-size:15px}")
            .append(".ok{color:#4ade80;font-size:20px;font-weight:600}.bad{color:#ef4444;font-weight:600}")
            .append("a.btn,button{display:block;width:100%;box-sizing:border-box;text-align:center;")
            .append("background:#f2c14e;color:#1a1405;font:600 18px system-ui,sans-serif;")
            .append("border:0;border-radius:12px;padding:14px;margin:12px 0 4px;text-decoration:none}")
            .append("a.btn{background:#2a303b;color:#f2f2f2}")
            .append(".card{background:#1b1f27;border-radius:14px;padding:14px 16px;margin:10px 0}")
            .append("input{width:100%;box-sizing:border-box;font-size:16px;padding:13px;border-radius:12px;")
            .append("border:2px solid #3a4250;background:#0e1014;color:#f2f2f2;margin-top:6px}")
            .append("</style></head><body><main>")
        sb.append("<h1>CyraNix \u00b7 DeepL</h1>")

        // Success ends here: no form is rendered, only the confirmation and the optional detail.
        if (state == State.DONE) {
            sb.append("<p class=\"ok\">").append(t("dl_w_ok")).append("</p>")
            if (detail != null) sb.append("<p>").append(PhoneLogin.esc(detail)).append("</p>")
            sb.append("</main></body></html>")
            return sb.toString()
        }
        // GONE also stops before the form and shows no detail.
        if (state == State.GONE) {
            sb.append("<p class=\"bad\">").append(t("wp_gone")).append("</p>")
            sb.append("</main></body></html>")
            return sb.toString()
        }

        // BAD_SHAPE and REJECTED add one error line and then fall through to the full form, the
        // same as ASK.
        if (state == State.BAD_SHAPE)
            sb.append("<p class=\"bad\">").append(t("dl_e_shape")).append("</p>")
        if (state == State.REJECTED)
            sb.append("<p class=\"bad\">").append(detail?.let { PhoneLogin.esc(it) } ?: t("dl_p_bad_key")).append("</p>")

        // Where the key lives.
        sb.append("<div class=\"card\"><p><b>").append(t("dl_s1")).append("</b></p>")
            .append("<a class=\"btn\" target=\"_blank\" rel=\"noopener\" href=\"")
            .append(PhoneLogin.esc("https://www.deepl.com/pro#api")).append("\">")
            .append(t("dl_open")).append("</a>")
            .append("<p class=\"muted\">").append(t("dl_howto")).append("</p></div>")

        // The account's key list.
        sb.append("<div class=\"card\"><p><b>").append(t("dl_s2")).append("</b></p>")
            .append("<a class=\"btn\" target=\"_blank\" rel=\"noopener\" href=\"")
            .append(PhoneLogin.esc("https://www.deepl.com/your-account/keys")).append("\">")
            .append(t("dl_keys_open")).append("</a>")
            .append("<p class=\"muted\">").append(t("dl_keys_hint")).append("</p></div>")

        // The form itself.
        sb.append("<p><b>").append(t("dl_s3_here")).append("</b></p>")
            .append("<form method=\"post\" action=\"").append(PhoneLogin.esc(path)).append("\">")
            .append("<input name=\"key\" autocomplete=\"off\" autocapitalize=\"off\" ")
            .append("autocorrect=\"off\" spellcheck=\"false\" placeholder=\"xxxxxxxx-xxxx-…\">")
            .append("<button type=\"submit\">").append(t("dl_w_send")).append("</button>")
            .append("</form>")
            .append("<p class=\"muted\">").append(t("dl_privacy")).append("</p>")
            .append("</main></body></html>")
        // The form posts back to path, escaped as an attribute value. The input turns off
        // autocomplete, capitalization, autocorrect and spellcheck so the pasted key is not
        // altered.
        return sb.toString()
    }
}
