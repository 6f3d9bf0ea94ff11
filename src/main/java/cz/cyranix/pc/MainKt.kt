package cz.cyranix.pc

import java.io.File
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities
import kotlin.system.exitProcess

/**
 * Vstupní bod čtečky.
 *
 * Kam jde výstup, volí přepínač `--vystup`: `pc` (výchozí), `tv` nebo `oboje`.
 *
 * Přepínače:
 *   `--python CESTA`
 *   `--pomocnik cteni.py`
 *   `--okno NAZEV_OKNA`
 *   `--jazyk cs`
 *   `--vystup pc|tv|oboje`
 *   `--port 8787`
 *   `--deepl` — překládat přes DeepL, je-li uložen klíč
 *   `--deepl-klic SOUBOR` — uloží klíč DeepL ze souboru
 *   `--zaznam`
 *   `--hra gta6|gta5|rdr2|diablo4|…`
 *   `--jen-titulky`
 *   `--menu`
 *
 * `--rozbor` předá argumenty do [Rozbor] a skončí.
 * Příkaz `--zkouska-mac` spustí [MacZkouska] a skončí s jejím kódem.
 * Neznámý `--vystup` nebo nečíselný `--port` vypíše použití a skončí s kódem 2,
 * čtečka skončená ve stavu CHYBA s kódem 1.
 */
fun main(args: Array<String>) {
    SeznamHer.priprav({ println(it) })   // hlášení seznamu her jdou na standardní výstup

    // This runs before the --vystup check, so an invalid output mode does not stop the analysis.
    if ("--rozbor" in args) {
        Rozbor.spust(args.toList())
        return
    }

    // The self-test does not depend on the reader's switches, so it comes before their check.
    if ("--zkouska-mac" in args) {
        exitProcess(MacZkouska.spust(nechat = "--nechat" in args))
    }

    val okno = arg(args, "--okno")
    val jazyk = arg(args, "--jazyk", "cs")
    val vystup = arg(args, "--vystup", "pc")
    val port = arg(args, "--port", "8787").toIntOrNull()
    // An unknown mode or a non-numeric port prints usage and exits with code 2.
    if (vystup !in listOf("pc", "tv", "oboje") || port == null) {
        println("Použití: [--python CESTA] [--pomocnik cteni.py] [--okno NÁZEV_OKNA] " +
                "[--jazyk cs] [--vystup pc|tv|oboje] [--port 8787] [--deepl] [--deepl-klic SOUBOR] " +
                "[--zaznam] [--hra gta6|gta5|rdr2|diablo4|…] [--jen-titulky] [--menu]\n" +
                "   nebo: --rozbor [ZÁZNAM] | --zkouska-mac [--nechat] | --zkouska-okno [SEKUND] | --stahni-chiaki | --hledej-ps5")
        exitProcess(2)
    }

    // testovací okno zůstane otevřené zadaný počet sekund (výchozí 120) — viz MacZkouska.zkusebniOkno()
    if ("--zkouska-okno" in args) {
        SwingUtilities.invokeLater {
            MacZkouska.zkusebniOkno().apply {
                setLocation(40, 60)
                isVisible = true
            }
        }
        println("OKNO pid:${ProcessHandle.current().pid()}")
        // A missing or non-numeric value, such as "--zkouska-okno --x", falls back to 120 seconds.
        Thread.sleep((arg(args, "--zkouska-okno", "120").toLongOrNull() ?: 120L) * 1000)
        exitProcess(0)
    }

    if ("--stahni-chiaki" in args) {
        val chyba = Chiaki.stahni(postup = {}, log = ::log)
        log(if (chyba == null) "chiaki-ng: ${Chiaki.exe()}" else "chiaki-ng se nestáhl: $chyba")
        exitProcess(if (chyba == null) 0 else 1)
    }
    if ("--hledej-ps5" in args) {                     // vypíše spárované konzole a PS5 nalezené v síti
        log("chiaki-ng: ${Chiaki.exe() ?: "chybí"}; spárované: ${Chiaki.konzole().joinToString {
            it.jmeno + if (it.probuzeni != null) " (probuzení ok)" else ""
        }.ifEmpty { "žádné" }}")
        log("čtečka pro TV (profil cyranix): ${Chiaki.konzole("cyranix").joinToString { it.jmeno }.ifEmpty { "nespárováno" }}")
        // When nothing is found, the message is logged and an empty list keeps the loop below a
        // no-op.
        val ps = Chiaki.hledej(3000).ifEmpty { (log("PS5 v síti nenalezena.").let { emptyList() }) }
        ps.forEach { log("PS5 ${it.jmeno} · ${it.adresa} · ${if (it.pripravena) "zapnutá" else if (it.klid) "klidový režim" else "?"}") }
        return
    }

    val deeplKlic = arg(args, "--deepl-klic")
    if (deeplKlic.isNotEmpty()) {
        // An unreadable file is reported like a file without a key, and the reader still starts.
        val text = runCatching { File(deeplKlic).readText() }.getOrNull()
        log(if (text == null) "Soubor $deeplKlic nejde přečíst." else if (DeeplPc.uloz(text)) "Klíč DeepL uložen." else "V souboru není klíč DeepL.")
    }

    // herní okno se sleduje jen mimo TV a je-li zadané; bez zadaného okna se bere celá obrazovka
    val hra = if (vystup != "tv" && okno.isNotEmpty()) OknoHry(okno) else null
    // This is re-evaluated on each call. With a window name given but no game window tracked, it
    // yields null rather than the full screen.
    val oblast = {
        hra?.oblast()
            ?: if (okno.isEmpty()) celaObrazovka() else null
    }

    var chyba = false
    val ctecka = Ctecka(
        jazyk = jazyk,
        okno = okno,
        vystup = vystup,
        pruh = if (vystup == "tv") null else Pruh(oblast = oblast),
        pruhUkolu = if (vystup == "tv") null else Pruh(true, oblast),
        log = ::log,
        port = port,
        python = arg(args, "--python", Nastroje.python.path),
        pomocnik = File(arg(args, "--pomocnik", Nastroje.pomocnik.path)),
        deepl = "--deepl" in args && DeeplPc.ma(),
        zaznamy = if ("--zaznam" in args) Nastroje.zaznamy() else null,
        hra = arg(args, "--hra", "all"),
        pokyny = "--jen-titulky" !in args,
        ukol = "--jen-titulky" !in args,
        menu = "--menu" in args,
        zmena = { chyba = it.faze == Stav.Faze.CHYBA },
    )
    // exitProcess and Ctrl+C both run this hook. On Ctrl+C it waits (up to 3 s) for bez to end and
    // clean up (strip hidden, helper stopped, translation memory saved) before the JVM halts.
    val hotovo = CountDownLatch(1)
    Runtime.getRuntime().addShutdownHook(Thread { ctecka.zastav(); hotovo.await(3, TimeUnit.SECONDS) })
    ctecka.bez()
    hotovo.countDown()
    exitProcess(if (chyba) 1 else 0)
}

/**
 * Only the first occurrence counts, and the next token is taken even if it is another flag. A flag
 * given last yields the default.
 */
private fun arg(args: Array<String>, name: String, default: String = ""): String {
    val i = args.indexOf(name)
    return if (i >= 0 && i + 1 < args.size) args[i + 1] else default
}

private fun log(m: String) {
    println("${LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"))} $m")
}
