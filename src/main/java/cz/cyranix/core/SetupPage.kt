package cz.cyranix.core

import cz.cyranix.core.PhoneLogin.esc
import java.net.URLEncoder

/**
 * The setup wizard the TV serves to a phone or computer: Sony account, PS5
 * pairing, DeepL key and, when available, the live settings.
 */
object SetupPage {

    const val OP_INFO = "info"
    const val OP_ACCOUNT = "ucet"
    const val OP_CODE = "kod"

    /**
     * What has been set up so far, as reported to the page by op=info.
     */
    data class Status(
        val account: String?,
        val pair: Pair,
        val console: String?,
        val deepl: Boolean,
        /** Sent as "multi"; the page then shows mp_multi for a failed pairing. */
        val multiPs5: Boolean = false,
    )

    /**
     * Where PS5 pairing stands.
     */
    enum class Pair { IDLE, BUSY, OK, FAIL }

    fun status(s: Status, web: String? = null): String {
        val core = statusCore(s)
        // Relies on statusCore always ending with "}": that brace is dropped and "web" is added as
        // the last field, e.g. {"acc":null,…,"deepl":false} becomes
        // {"acc":null,…,"deepl":false,"web":…}. web is inserted as it stands, so it must already
        // be JSON text.
        return if (web == null) core else core.dropLast(1) + ",\"web\":" + web + "}"
    }

    private fun statusCore(s: Status): String {
        // A missing account or console is written as JSON null. The script tests acc!==null to
        // tell a signed-in account apart.
        val acc = s.account?.let { RemoteSetup.json(it) } ?: "null"
        val ps5 = s.console?.let { RemoteSetup.json(it) } ?: "null"
        // The pair is sent in lower case ("idle", "busy", "ok", "fail") because the script
        // compares s.pair against those exact words.
        return "{\"acc\":$acc,\"pair\":\"${s.pair.name.lowercase()}\"," +
            "\"ps5\":$ps5,\"deepl\":${s.deepl}" +
            (if (s.multiPs5) ",\"multi\":true" else "") + "}"
    }

    /** the PIN as typed, with spaces and dashes dropped */
    fun pin(input: String?): Int? =
        Ps5.parsePin((input ?: "").replace(" ", "").replace("-", ""))

    /**
     * Wraps a cyranix:// link as an Android intent link. Without the app
     * installed the browser falls back to the APK URL, which has to be
     * URL-encoded inside the intent.
     */
    fun intentLink(cyranixLink: String, apkUrl: String): String {
        val rest = cyranixLink.removePrefix("cyranix://")
        // Encoded so that a ";" or "#" in the APK URL cannot end the intent early. URLEncoder
        // writes a space as "+".
        val fallback = URLEncoder.encode(apkUrl, "UTF-8")
        return "intent://$rest" +
            "#Intent;scheme=cyranix;package=cz.cyranix;" +
            "S.browser_fallback_url=$fallback;end"
    }

    /**
     * The pairing target as a cyranix://kod link for the phone app.
     */
    fun scanLink(t: PhoneLogin.Target): String =
        "cyranix://kod?h=${t.host}&p=${t.port}&k=${t.key}"

    /**
     * Parses a scanned cyranix://kod link and returns the target only if it
     * has a home address, a valid port and a valid key.
     */
    fun parseScanLink(link: String?): PhoneLogin.Target? {
        val l = link?.trim() ?: return null
        if (!l.startsWith("cyranix://kod?")) return null
        // The text after the first "?" is used, with any "#" fragment cut off.
        val query = l.substringAfter('?').substringBefore('#')
        val f = PhoneLogin.parseForm(query)
        val h = f["h"] ?: return null
        // A missing or non-numeric port gives null.
        val port = f["p"]?.toIntOrNull() ?: return null
        val k = f["k"] ?: return null
        // The host must be a home address and the port must be in 1..65535. A key that fails
        // validKey also gives null.
        if (!PhoneLogin.isHomeAddress(h) || port !in 1..65535 || !PhoneLogin.validKey(k)) return null
        return PhoneLogin.Target(h, port, k)
    }

    fun page(
        lang: Lang,
        tvName: String,
        target: PhoneLogin.Target?,
        apkUrl: String,
        loginUrl: String,
        signupUrl: String,
        keysUrl: String,
        shortcutUrl: String? = null,
        /** The cyranix:// link that opens the app; null leaves out the app card. */
        appModeLink: String? = null,
        /** Live web settings; null leaves out the settings card. */
        web: WebSettings.Options? = null,
        /** Hides the app card, steps 1 and 2 and the legend. */
        xbox: Boolean = false,
    ): String {
        // Every text the script reads as T.<key> has to be listed here, or it is undefined in the
        // page. The result looks like {"sp_acc_ok":"…","sp_acc_none":"…",…}.
        val strings = listOf(
            "sp_acc_ok", "sp_acc_none", "sp_ps5_h", "sp_ps5_how", "sp_pair_btn", "sp_pair_busy",
            "sp_pair_ok", "sp_pair_fail", "sp_need_acc", "sp_bad_url", "sp_bad_pin",
            "sp_deepl_ok", "sp_deepl_bad", "sp_sent", "sp_change", "sp_repair", "mp_multi",
            "l_lang", "l_src_lang", "gp_profile", "l_opacity", "l_size", "l_pos", "l_original",
            "gp_prompts", "obj_row", "gp_menu", "dl_toggle", "on", "off",
        ).joinToString(",", "{", "}") {
            RemoteSetup.json(it) + ":" + RemoteSetup.json(text(lang, it))
        }
        val accLegend = esc(text(lang, "acc_legend"))
        return buildString {
            append("<!doctype html><html lang=\"").append(lang.code).append("\"><head>")
            append("<meta charset=\"utf-8\">")
            append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
            append("<title>CyraNix</title><style>")
            append("body{margin:0;background:#0e1014;color:#f2f2f2;font:17px/1.45 system-ui,sans-serif}")
            append("main{max-width:34em;margin:0 auto;padding:18px 16px 44px}")
            append("h1{font-size:23px;margin:6px 0 2px}h2{font-size:18px;margin:0 0 6px}")
            append("p{margin:8px 0}.muted{color:#9aa4ae;font-size:15px}")
            append(".card{background:#1b1f27;border-radius:14px;padding:14px 16px;margin:12px 0}")
            append(".legend{border-left:4px solid #4a90e2;white-space:pre-line}")
            append(".st{font-weight:600;margin:4px 0 8px}.ok{color:#4ade80}")
            append(".wait{color:#9aa4ae}.bad{color:#ef4444}")
            append("a.btn,button{display:block;width:100%;box-sizing:border-box;text-align:center;")
            append("background:#f2c14e;color:#1a1405;font:600 18px system-ui,sans-serif;border:0;")
            append("border-radius:12px;padding:14px;margin:10px 0 4px;text-decoration:none}")
            append("a.btn.plain,button.plain{background:#2a303b;color:#f2f2f2}")
            append("input{width:100%;box-sizing:border-box;font-size:17px;padding:13px;border-radius:12px;")
            append("border:2px solid #3a4250;background:#0e1014;color:#f2f2f2;margin-top:6px}")
            append("summary{cursor:pointer;color:#f2c14e;margin:10px 0}")
            // #stav, #c4, #done and #off stay hidden until the script has an answer to show them
            // for.
            append("#done{display:none;border-left:4px solid #4ade80}#off{display:none}#stav,#c4{display:none}")
            append(".dot{display:inline-block;width:11px;height:11px;border-radius:50%;margin-right:10px}")
            append("label.row{display:block;margin:10px 0 0}")
            append("select{width:100%;box-sizing:border-box;font-size:17px;padding:11px;border-radius:12px;")
            append("border:2px solid #3a4250;background:#0e1014;color:#f2f2f2;margin-top:4px}")
            // A progress strip, shown by the script while a step waits on the TV.
            append(".wb{display:none;position:relative;overflow:hidden;height:4px;max-width:20em;")
            append("border-radius:2px;margin:-2px 0 10px;opacity:.45;background:rgba(242,193,78,.3)}")
            append(".wb i{position:absolute;left:0;top:0;width:40%;height:100%;border-radius:2px;")
            append("background:#f2c14e;-webkit-animation:wb 1.4s linear infinite;animation:wb 1.4s linear infinite}")
            append("@-webkit-keyframes wb{from{-webkit-transform:translateX(-100%)}to{-webkit-transform:translateX(250%)}}")
            append("@keyframes wb{from{transform:translateX(-100%)}to{transform:translateX(250%)}}")
            // The rule uses !important so an inline display set from the script cannot bring these
            // parts back on the Xbox page.
            append(if (xbox) "#appmode,#c1,#c2,.legend{display:none!important}" else "")
            append("</style></head><body><main>")

            // Title, TV name and the notice shown when the TV does not answer.
            append("<h1>").append(escText(lang, "rs_page_title")).append("</h1>")
            append("<p class=\"muted\">").append(esc(tvName)).append("</p>")
            append("<p id=\"off\" class=\"card bad\">").append(escText(lang, "sp_off")).append("</p>")

            // Status rows, filled in by the script from op=info.
            append("<div class=\"card\" id=\"stav\"><h2>").append(escText(lang, "web_status_h")).append("</h2>")
            append("<div id=\"rows\"></div></div>")

            append("<div class=\"card legend\">").append(accLegend).append("</div>")

            // ── Optional card: open the app on Android, or go on in the browser.
            if (appModeLink != null) {
                append("<div class=\"card\" id=\"appmode\"><h2>").append(escText(lang, "sp_how_h")).append("</h2>")
                // Escaped because the intent link holds "&" and ";" inside an attribute.
                append("<a class=\"btn\" href=\"").append(esc(intentLink(appModeLink, apkUrl)))
                append("\">").append(escText(lang, "sp_app_mode")).append("</a>")
                append("<p class=\"muted\">").append(escText(lang, "sp_app_mode_d")).append("</p>")
                append("<a class=\"btn plain\" href=\"#c1\" id=\"webgo\">")
                append(escText(lang, "sp_web_go")).append("</a>")
                append("<p class=\"muted\">").append(escText(lang, "sp_web_d")).append("</p></div>")
            }

            // ── Collapsed help: where to find things.
            append("<details class=\"card\"><summary>").append(escText(lang, "sp_where_h")).append("</summary>")
            append("<p style=\"white-space:pre-line\">").append(escText(lang, "sp_where")).append("</p></details>")

            // ── 1 · sign in to Sony.
            append("<div class=\"card\" id=\"c1\"><h2>").append(escText(lang, "sp_1_h")).append("</h2>")
            append("<p id=\"accst\" class=\"st wait\">").append(escText(lang, "sp_acc_none")).append("</p>")
            append(waitBar("accw"))
            append("<a href=\"#\" id=\"accx\" class=\"muted\" style=\"display:none\">")
            append(escText(lang, "sp_change")).append("</a>")

            // hidden once the account is known, unless reopened
            append("<div id=\"acc\">")

            // App button; the script hides it off Android.
            if (target != null) {
                append("<div id=\"app\"><a class=\"btn\" href=\"")
                    .append(esc(PhoneLogin.appIntentLink(target, lang, apkUrl)))
                    .append("\">").append(escText(lang, "wp_app_btn")).append("</a>")
                    .append("<p class=\"muted\">").append(paragraph(lang, "wp_app_inst")).append("</p></div>")
            }

            // Sign-in in the browser: open Sony, copy the resulting address, paste it here.
            append("<details id=\"web\" open><summary>").append(escText(lang, "wp_web_h")).append("</summary>")
            append("<p>").append(paragraph(lang, "wp_1")).append("</p>")
            append("<a id=\"l\" class=\"btn plain\" target=\"_blank\" rel=\"noopener\" href=\"")
            append(esc(loginUrl)).append("\">").append(escText(lang, "wp_login_btn")).append("</a>")
            // how to copy the address, with a sketch
            append("<p>").append(paragraph(lang, "sp_copy_how")).append("</p>")
            append(picture(text(lang, "sp_copy_word")))
            append("<p>").append(paragraph(lang, "wp_3")).append("</p>")
            append("<input id=\"u\" autocomplete=\"off\" autocapitalize=\"off\" spellcheck=\"false\" ")
            append("placeholder=\"https://…/redirect?code=…\">")
            append("<button id=\"ub\">").append(escText(lang, "wp_send")).append("</button>")
            append("<p id=\"um\" class=\"bad\"></p>")

            // Shortcut link; off Android the script adds ?tv= with this page's address.
            if (shortcutUrl != null) {
                // data-base keeps the bare address, so the script builds ?tv= from it instead of
                // adding to an href it may already have changed.
                append("<a id=\"sc\" class=\"btn plain\" data-base=\"").append(esc(shortcutUrl)).append("\" href=\"")
                    .append(esc(shortcutUrl)).append("\">").append(escText(lang, "sp_shortcut")).append("</a>")
            }
            append("</details></div></div>")

            // ── 2 · pair the PS5 by PIN. The title gets the account name from op=info.
            append("<div class=\"card\" id=\"c2\"><h2 id=\"ps5h\">").append(esc(text(lang, "sp_ps5_h").replace("%s", "…"))).append("</h2>")
            append("<p id=\"pairst\" class=\"st wait\"></p>")
            append(waitBar("pairw"))
            // The text is escaped before each "\n" becomes <br>, so those breaks are the only
            // markup that reaches the page.
            append("<p id=\"ps5how\">").append(esc(text(lang, "sp_ps5_how").replace("%s", "…")).replace("\n", "<br>")).append("</p>")
            append("<a href=\"#\" id=\"pairx\" class=\"muted\" style=\"display:none\">")
            append(escText(lang, "sp_repair")).append("</a>")
            // maxlength 9 leaves room for eight digits plus one space or dash. The script strips
            // non-digits before it checks the count.
            append("<input id=\"pin\" inputmode=\"numeric\" autocomplete=\"off\" maxlength=\"9\" placeholder=\"12345678\">")
            append("<button id=\"pb\">").append(escText(lang, "sp_pair_btn")).append("</button>")
            // opens the app with the pairing target (Android only)
            if (target != null) {
                append("<a id=\"scan\" class=\"btn plain\" href=\"")
                    .append(esc(intentLink(scanLink(target), apkUrl)))
                    .append("\">").append(escText(lang, "sp_scan")).append("</a>")
            }
            append("<p id=\"scanios\" class=\"muted\">").append(escText(lang, "sp_scan_ios")).append("</p>")
            append("<p id=\"pm\" class=\"bad\"></p></div>")

            // ── 3 · DeepL key
            append("<div class=\"card\" id=\"c3\"><h2>").append(escText(lang, "sp_3_h")).append("</h2>")
            append("<p id=\"dlst\" class=\"st wait\"></p>")
            append(waitBar("dlw"))
            append("<a href=\"#\" id=\"dlx\" class=\"muted\" style=\"display:none\">")
            append(escText(lang, "sp_change")).append("</a><div id=\"dl\">")
            append("<a class=\"btn plain\" target=\"_blank\" rel=\"noopener\" href=\"")
            append(esc(signupUrl)).append("\">").append(escText(lang, "dl_tv_1")).append("</a>")
            append("<a class=\"btn plain\" target=\"_blank\" rel=\"noopener\" href=\"")
            append(esc(keysUrl)).append("\">").append(escText(lang, "dl_tv_2")).append("</a>")
            append("<input id=\"dk\" autocomplete=\"off\" autocapitalize=\"off\" spellcheck=\"false\" ")
            append("placeholder=\"xxxxxxxx-xxxx-…\">")
            append("<button id=\"db\">").append(escText(lang, "dl_tv_3")).append("</button>")
            append("<p id=\"dm\" class=\"bad\"></p></div></div>")

            // ── live settings, built by the script from the option lists below
            if (web != null) {
                append("<div class=\"card\" id=\"c4\"><h2>").append(escText(lang, "web_h")).append("</h2>")
                append("<div id=\"set\"></div></div>")
                // escaped so the JSON cannot close the script tag
                append("<script type=\"application/json\" id=\"o\">")
                // Turning "</" into "<\/" keeps the HTML parser from seeing a closing script tag
                // inside the data. In JSON "\/" is a valid escape for "/", so JSON.parse in the
                // script still gets the same text.
                append(WebSettings.optionsJson(web).replace("</", "<\\/"))
                append("</script>")
            }
            append("<div class=\"card\" id=\"done\"><p class=\"st ok\">").append(escText(lang, "sp_done")).append("</p></div>")

            // texts for the live parts, escaped against </script
            append("<script type=\"application/json\" id=\"t\">").append(strings.replace("</", "<\\/")).append("</script>")

            // feedback link
            append("<p class=\"muted\" style=\"text-align:center;margin-top:18px\">")
            append("<a target=\"_blank\" rel=\"noopener\" href=\"").append("https://social.example/page").append("\">")
            append(escText(lang, "fb_row")).append("</a></p>")

            // ── the wizard's behaviour, plain JS
            append("<script>(function(){")
            // Every request is posted to the path this page was served from.
            append("var P=location.pathname,T={};")
            append("try{T=JSON.parse(document.getElementById('t').textContent)}catch(e){}")
            append("function \$(i){return document.getElementById(i)}")
            append("function post(d,cb){var x=new XMLHttpRequest();x.open('POST',P);")
            append("x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
            // A non-200 status and a network error both pass null, which info() shows as the TV
            // not answering.
            append("x.onload=function(){cb(x.status==200?x.responseText:null)};")
            append("x.onerror=function(){cb(null)};x.send(d)}")

            // ── Off Android the app links go; on Android the iOS hint goes and the
            // browser sign-in starts collapsed when the app button is there.
            append("var android=/Android/i.test(navigator.userAgent);")
            append("if(!android){")
            append("if(\$('app'))\$('app').style.display='none';")
            append("if(\$('appmode'))\$('appmode').style.display='none';")
            append("if(\$('scan'))\$('scan').style.display='none'")
            append("}else{")
            append("if(\$('app')&&\$('web'))\$('web').open=false;")
            append("\$('scanios').style.display='none'")
            append("}")
            append("var sc=\$('sc');if(sc){if(android)sc.style.display='none';")
            append("else sc.href=sc.getAttribute('data-base')+'?tv='+encodeURIComponent(location.protocol+'//'+location.host+P)}")

            // ── continue in the browser: hide the app card and scroll to step 1
            append("if(\$('webgo'))\$('webgo').addEventListener('click',function(e){e.preventDefault();")
            append("\$('appmode').style.display='none';")
            append("try{\$('c1').scrollIntoView()}catch(x){}});")

            // ── state from op=info; the open* flags reopen a finished step
            append("var acc=null,busy=false,openAcc=false,openPair=false,openDl=false;")
            // progress bars; the account wait gives up after ten minutes
            append("var sending=false,waitAcc=0,dlBusy=false;")
            append("function bar(id,on){var e=\$(id);if(e)e.style.display=on?'block':'none'}")
            // The account bar shows while a URL is being sent, or for 600000 ms (ten minutes)
            // after waitAccount() while no account is known. A stamp of 0 means no wait.
            append("function bars(){bar('accw',sending||(acc===null&&waitAcc&&new Date().getTime()-waitAcc<600000));bar('pairw',busy);bar('dlw',dlBusy)}")
            append("function waitAccount(){waitAcc=new Date().getTime();bars()}")
            // Calls info() after the flag changes, so a reopened step shows without waiting for
            // the next poll.
            append("function link(id,f){\$(id).addEventListener('click',function(e){e.preventDefault();f();info()})}")
            append("function st(id,txt,cls){var e=\$(id);e.textContent=txt;e.className='st '+cls}")
            append("function info(){post('op=info',function(r){")
            append("var s=null;try{s=r&&JSON.parse(r)}catch(e){}")
            // #off is shown whenever op=info gives no parsable answer, and the rest is left as it
            // was.
            append("\$('off').style.display=s?'none':'block';if(!s)return;")
            // Once an account is known the ten-minute wait ends. Without an account the name shows
            // as '?'.
            append("acc=s.acc;var name=acc||'?';if(acc!==null)waitAcc=0;if(acc!==null){st('accst',T.sp_acc_ok.replace('%s',name),'ok');")
            append("\$('acc').style.display=openAcc?'block':'none';\$('accx').style.display=openAcc?'none':'inline'}")
            append("else{st('accst',T.sp_acc_none,'wait');\$('acc').style.display='block';\$('accx').style.display='none'}")
            append("\$('ps5h').textContent=T.sp_ps5_h.replace('%s',name);")
            // set as text, with the line breaks added by hand
            append("\$('ps5how').innerHTML='';var lines=T.sp_ps5_how.replace('%s',name).split('\\n');")
            append("for(var i=0;i<lines.length;i++){if(i)\$('ps5how').appendChild(document.createElement('br'));")
            append("\$('ps5how').appendChild(document.createTextNode(lines[i]))}")
            // busy follows the TV's own pairing state on every poll. This is also what clears the
            // busy flag that sendPin sets, since sendPin never resets it.
            append("busy=s.pair=='busy';\$('pb').textContent=busy?T.sp_pair_busy:T.sp_pair_btn;bars();")
            // the PIN field shows until pairing succeeds, or when reopened
            append("var pinOn=s.pair!='ok'||openPair;\$('pin').style.display=pinOn?'block':'none';\$('pb').style.display=pinOn?'block':'none';")
            append("if(\$('scan'))\$('scan').style.display=(pinOn&&android)?'block':'none';")
            append("\$('scanios').style.display=(pinOn&&!android)?'block':'none';")
            append("\$('pairx').style.display=(s.pair=='ok'&&!openPair)?'inline':'none';")
            append("if(s.pair=='ok'){st('pairst',T.sp_pair_ok.replace('%s',s.ps5||'PS5'),'ok')}")
            // A failed pairing shows mp_multi when the TV reports more than one PS5.
            append("else{if(s.pair=='fail')st('pairst',s.multi?T.mp_multi:T.sp_pair_fail.replace('%s',name),'bad');")
            append("else if(acc===null)st('pairst',T.sp_need_acc,'wait');else st('pairst','','wait')}")
            append("if(s.deepl){st('dlst',T.sp_deepl_ok,'ok');\$('dl').style.display=openDl?'block':'none';")
            append("\$('dlx').style.display=openDl?'none':'inline'}")
            append("else{st('dlst','','wait');\$('dl').style.display='block';\$('dlx').style.display='none'}")
            // account and PS5 both done: show the closing card
            append("\$('done').style.display=(acc!==null&&s.pair=='ok')?'block':'none';")
            // status rows and live settings
            append("if(s.web){rows(s.web.rows);settings(s.web)}")
            append("})}")

            append("function rows(r){var b=\$('rows');b.innerHTML='';")
            append("for(var i=0;i<r.length;i++){var p=document.createElement('p');")
            append("var d=document.createElement('span');d.className='dot';")
            // Each row is [state, text]: 'ok' gives a green dot, 'pozor' orange, anything else
            // grey.
            append("d.style.background=r[i][0]=='ok'?'#4ade80':r[i][0]=='pozor'?'#f2a03c':'#9aa4ae';")
            append("p.appendChild(d);p.appendChild(document.createTextNode(r[i][1]));b.appendChild(p)}")
            // The status card stays hidden while there are no rows.
            append("\$('stav').style.display=r.length?'block':'none'}")

            // settings are not rebuilt while one of them has focus
            append("var O=null;try{O=JSON.parse(\$('o').textContent)}catch(e){}")
            append("function settings(w){var c=\$('set');")
            // Without the focus check the two-second poll would rebuild the list under an open
            // select and throw away the choice being made. With no option data in O there is
            // nothing to build.
            append("if(!O||!c||c.contains(document.activeElement))return;c.innerHTML='';")
            append("\$('c4').style.display='block';")
            // One <select> per setting; a change is posted as op=web and
            // followed by info().
            append("function row(label,opts,cur,klic){var l=document.createElement('label');l.className='row';")
            append("l.appendChild(document.createTextNode(label));")
            append("var s=document.createElement('select'),hit=0;for(var i=0;i<opts.length;i++){")
            append("var o=document.createElement('option');o.value=opts[i][0];o.textContent=opts[i][1];")
            // Values are compared as strings so that a number in the settings matches the same
            // value held as text, e.g. 1 and '1'.
            append("if(String(opts[i][0])==String(cur)){o.selected=true;hit=1}s.appendChild(o)}")
            // a value missing from the list shows as a disabled dash, not as the first option
            append("if(!hit){var x=document.createElement('option');x.value='';")
            append("x.textContent='–';x.selected=true;x.disabled=true;s.insertBefore(x,s.firstChild)}")
            // klic is passed in unencoded, as the callers use fixed keys; only the chosen value is
            // encoded.
            append("s.addEventListener('change',function(){post('op=web&klic='+klic+'&hodnota='+")
            // The blur lets the next info() rebuild the settings, because a focused select would
            // make settings() return early.
            append("encodeURIComponent(s.value),function(){s.blur();info()})});")
            append("l.appendChild(s);c.appendChild(l)}")
            append("var yn=[['1',T.on],['0',T.off]],g=null,games=[],sizes=[],opac=[];")
            // Entries 2 and 3 of a game are used further down as flags for the prompt/objective
            // rows and the menu row.
            append("for(var i=0;i<O.games.length;i++){games.push([O.games[i][0],O.games[i][1]]);")
            append("if(O.games[i][0]==w.game)g=O.games[i]}")
            // size 0 is labelled with sizeGame
            append("for(i=0;i<O.sizes.length;i++)sizes.push([O.sizes[i],")
            // A size of 0 is falsy, so it takes the O.sizeGame label. Any other size shows as its
            // number, e.g. 24 becomes "24".
            append("O.sizes[i]?String(O.sizes[i]):O.sizeGame]);")
            append("for(i=0;i<O.opac.length;i++)opac.push([O.opac[i],O.opac[i]+' %']);")
            append("row(T.l_lang,O.langs,w.lang,'lang');")
            append("row(T.l_src_lang,O.srcs,w.src,'src');")
            append("row(T.gp_profile,games,w.game,'game');")
            append("row(T.l_size,sizes,w.velikost,'velikost');")
            append("row(T.l_opacity,opac,w.pruhlednost,'pruhlednost');")
            append("row(T.l_pos,O.pos,w.poloha,'poloha');")
            append("row(T.l_original,yn,w.original?'1':'0','original');")
            // prompt, objective and menu rows only for games that have them
            append("if(g&&g[2]){")
            append("row(T.gp_prompts,yn,w.pokyny?'1':'0','pokyny');")
            append("row(T.obj_row,yn,w.ukol?'1':'0','ukol')}")
            append("if(g&&g[3])row(T.gp_menu,yn,w.menu?'1':'0','menu');")
            // the DeepL toggle only when a key is set
            append("if(w.deeplKey)row(T.dl_toggle,yn,w.deepl?'1':'0','deepl')")
            append("}")

            // ── send the copied sign-in URL to the TV
            append("function sendUrl(){var v=\$('u').value;")
            // The only check here is that "code=" appears somewhere in the text; the TV decides
            // whether the URL is valid.
            append("if(v.indexOf('code=')<0){\$('um').textContent=T.sp_bad_url;return}\$('um').textContent=T.sp_sent;")
            append("sending=true;bars();")
            append("post('op=ucet&url='+encodeURIComponent(v),function(r){")
            // After a success the field is cleared and the step closes again.
            append("sending=false;bars();if(r=='OK'){openAcc=false;\$('um').textContent='';\$('u').value='';")
            // close the sign-in tab opened by this page
            append("try{if(window.sonyTab)window.sonyTab.close()}catch(e){}")
            append("}else \$('um').textContent=T.sp_bad_url;info()})}")
            append("\$('ub').addEventListener('click',sendUrl);")
            // a pasted URL with code= is sent right away
            append("\$('u').addEventListener('paste',function(){setTimeout(function(){")
            // The paste event fires before the field holds the pasted text, so the value is read
            // 80 ms later.
            append("if(\$('u').value.indexOf('code=')>=0)sendUrl()},80)});")
            // Open the sign-in tab from the click to be able to close it later;
            // if that fails the link itself opens it.
            append("var l=\$('l');l.addEventListener('click',function(e){var w=null;")
            append("try{w=window.open(l.href,'_blank')}catch(x){}")
            // The default click is cancelled only when window.open returned a window. Otherwise
            // the link opens the tab itself and there is no handle to close it later.
            append("waitAccount();if(w){window.sonyTab=w;e.preventDefault()}});")
            // the app button starts the account wait as well
            append("if(\$('app')){var al=\$('app').getElementsByTagName('a');")
            append("if(al.length)al[0].addEventListener('click',waitAccount)}")

            // Refresh when the page is visible again; focus the URL field while
            // the account is still missing.
            append("document.addEventListener('visibilitychange',function(){")
            append("if(!document.hidden){info();")
            // When the page comes back from the sign-in tab with no account yet, the URL field
            // gets focus so the address can be pasted.
            append("if(window.sonyTab&&acc===null){try{\$('u').focus()}catch(e){}}}});")

            // ── send the PIN
            append("function sendPin(){if(busy)return;var v=\$('pin').value.replace(/[^0-9]/g,'');")
            append("if(v.length!=8){\$('pm').textContent=T.sp_bad_pin;return}\$('pm').textContent='';")
            append("busy=true;\$('pb').textContent=T.sp_pair_busy;bars();")
            append("post('op=kod&pin='+v,function(r){")
            // NOACC means the TV has no account yet to pair with.
            append("if(r=='NOACC')\$('pm').textContent=T.sp_need_acc;")
            append("else if(r!='OK')\$('pm').textContent=T.sp_bad_pin;")
            // On success openPair is reset, so the finished step folds away on the next info().
            append("else{\$('pin').value='';openPair=false}info()})}")
            append("\$('pb').addEventListener('click',sendPin);")
            // links that reopen a finished step
            append("link('accx',function(){openAcc=true});")
            append("link('pairx',function(){openPair=true});")
            append("link('dlx',function(){openDl=true});")
            // eight digits typed: send at once
            append("\$('pin').addEventListener('input',function(){")
            append("if(\$('pin').value.replace(/[^0-9]/g,'').length==8)sendPin()});")

            // ── DeepL key: sent to the TV, which answers OK or not
            append("\$('db').addEventListener('click',function(){var v=\$('dk').value.trim();if(!v)return;")
            append("\$('dm').textContent=T.sp_sent;")
            append("dlBusy=true;bars();")
            append("post('op=deepl&key='+encodeURIComponent(v),function(r){")
            // Anything other than OK, including no answer, counts as a rejected key.
            append("dlBusy=false;bars();\$('dm').textContent=r=='OK'?'':T.sp_deepl_bad;")
            append("if(r=='OK'){\$('dk').value='';openDl=false}info()})});")

            // ── a URL handed over as ?u= is filled in, dropped from the address and sent
            append("var m=/[?&]u=([^&]+)/.exec(location.search);if(m){")
            append("try{\$('u').value=decodeURIComponent(m[1]);")
            append("if(history.replaceState)history.replaceState(null,'',P)}catch(e){}")
            append("if(\$('u').value.indexOf('code=')>=0)sendUrl()}")

            // poll every two seconds
            append("info();setInterval(info,2000);")
            append("})();</script>")

            append("</main></body></html>")
        }
    }

    /** a text as a paragraph: newlines become breaks */
    private fun paragraph(lang: Lang, k: String): String = esc(text(lang, k)).replace("\n", "<br>")

    /**
     * A thin animated progress strip, hidden until the script shows it.
     */
    private fun waitBar(id: String) = "<div class=\"wb\" id=\"$id\"><i></i></div>"

    /**
     * A small SVG sketch of the sign-in result: 1 · the address bar with the
     * redirect URL, 2 · the copy action labelled with [copyWord].
     */
    private fun picture(copyWord: String): String {
        // All shapes below use coordinates in this 320 × 150 box, and the drawing scales to the
        // width it is given.
        val w = 320; val h = 150
        return buildString {
            append("<svg viewBox=\"0 0 $w $h\" width=\"100%\" role=\"img\" ")
            append("style=\"max-width:420px;display:block;margin:6px auto\">")
            // the screen
            append("<rect x=\"8\" y=\"8\" width=\"304\" height=\"134\" rx=\"16\" ")
            append("fill=\"#1b1f27\" stroke=\"#3a4250\" stroke-width=\"2\"/>")
            // the address bar with the redirect URL
            append("<rect x=\"22\" y=\"22\" width=\"276\" height=\"32\" rx=\"9\" fill=\"#2a303b\" ")
            append("stroke=\"#f2c14e\" stroke-width=\"3\"/>")
            append("<text x=\"34\" y=\"43\" fill=\"#f2f2f2\" font-size=\"13\" ")
            append("font-family=\"system-ui,sans-serif\">…playstation.net/…/redirect?code=…</text>")
            // step marker 1
            append("<circle cx=\"262\" cy=\"38\" r=\"13\" fill=\"#f2c14e\" opacity=\".55\"/>")
            append("<text x=\"262\" y=\"43\" fill=\"#1a1405\" font-size=\"14\" font-weight=\"700\" ")
            append("text-anchor=\"middle\" font-family=\"system-ui,sans-serif\">1</text>")
            // step 2: the copy bubble
            append("<rect x=\"170\" y=\"64\" width=\"120\" height=\"34\" rx=\"8\" fill=\"#f2f2f2\"/>")
            // A small triangle on top of the bubble points up at the address bar.
            append("<path d=\"M222 64 l8 -8 l8 8 z\" fill=\"#f2f2f2\"/>")
            append("<text x=\"230\" y=\"86\" fill=\"#1a1405\" font-size=\"15\" font-weight=\"600\" ")
            append("text-anchor=\"middle\" font-family=\"system-ui,sans-serif\">2 · ")
                .append(esc(copyWord)).append("</text>")
            append("<text x=\"34\" y=\"126\" fill=\"#9aa4ae\" font-size=\"16\" ")
            append("font-family=\"system-ui,sans-serif\">redirect</text>")
            append("</svg>")
        }
    }

    private fun text(lang: Lang, k: String) = I18n.t(lang, k)
    private fun escText(lang: Lang, k: String) = esc(text(lang, k))
}
