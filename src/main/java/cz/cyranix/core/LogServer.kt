/*
 * A small HTTP server that serves the current run's journals as a page, download, text or JSON,
 * plus an image, a batch list and zipped batch folders, picking the answer with LogShare.route
 * from the request line and the access code. start binds a ServerSocket and runs a daemon accept
 * thread that passes each connection to a two-thread pool, where handle reads the request head,
 * answers and closes the socket. Content comes from the constructor callbacks at request time, so
 * each answer reflects the host's state at that moment. stop closes the socket, which ends the
 * accept loop; open() returning false or too many wrong codes make the server stop itself and call
 * onStop.
 */
package cz.cyranix.core

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

// Mini-server záznamu: podle kódu vrátí lidsky čitelný
// záznam (+ stažení) nebo stroj-čitelný JSON.
class LogServer(
    val code: String,
    private val parts: () -> List<Pair<String, String>>,        // názvy × žurnály běhu
    private val secrets: () -> Collection<String> = { emptyList() },
    private val open: () -> Boolean = { true },                 // false = odpověď 404 a zastavení
    private val onStop: () -> Unit = {},                        // volá se po samovolném zastavení
    private val log: (String) -> Unit = {},
    private val lang: () -> Lang = { Lang.CS },                 // jazyk stránky
    private val image: () -> ByteArray? = { null },             // aktuální obrázek; null = 404
    private val batches: () -> String = { "{\"davky\":[]}" },   // JSON se seznamem dávek
    private val batchDir: (Int) -> File? = { null },            // adresář dávky podle čísla; null = 404
) {
    // Holds the port actually bound, which differs from preferredPort when that port could not be
    // bound; stop does not reset it.
    @Volatile var port: Int = 0; private set

    @Volatile private var server: ServerSocket? = null

    @Volatile private var pool: ExecutorService? = null

    // Počet chybných kódů; po více než 30 se server zastaví.
    @Volatile private var wrong = 0

    // Becomes false as soon as stop clears server, even before the socket finishes closing.
    val running: Boolean get() = server?.let { !it.isClosed } ?: false

    // Rozjede poslech (předvolba, jinak náhodný). True = naslouchá.
    @Synchronized fun start(preferredPort: Int = LogShare.PORT, bind: InetAddress? = null): Boolean {
        // Calling start while already listening binds nothing new and reports success.
        if (running) return true
        // Port 0 lets the system pick any free port when the preferred one fails; if both fail, no
        // fields change.
        val s = open(preferredPort, bind) ?: open(0, bind) ?: run {
            log("log cannot listen")
            return false
        }
        server = s
        port = s.localPort
        // At most two requests are handled at once; further connections wait in the pool's queue,
        // and daemon threads do not keep the process alive.
        val p = Executors.newFixedThreadPool(2) { r ->
            Thread(r, "tp-zaznam").apply { isDaemon = true }
        }
        pool = p
        Thread({
            // Closing the socket in stop makes accept throw, which ends this loop; if the pool is
            // already shut down, execute throws and the connection is closed unanswered.
            while (!s.isClosed) {
                val c = try {
                    s.accept()
                } catch (_: Throwable) {
                    break
                }
                try {
                    p.execute { handle(c) }
                } catch (_: Throwable) {
                    close(c)
                }
            }
        }, "tp-zaznam-accept").apply { isDaemon = true }.start()
        log("log on port $port")
        return true
    }

    // Backlog of 4 pending connections; reuseAddress is set before bind so that the port of a
    // just-closed server can be bound again.
    private fun open(p: Int, bind: InetAddress?): ServerSocket? =
        runCatching {
            ServerSocket().apply {
                reuseAddress = true
                bind(InetSocketAddress(bind, p), 4)
            }
        }.getOrNull()

    // Clearing server first makes running false and makes a second stop return early; shutdown
    // lets handlers already queued finish.
    @Synchronized fun stop() {
        val s = server ?: return
        server = null
        runCatching { s.close() }
        pool?.shutdown()
        pool = null
        log("log closed")
    }

    private fun close(c: Socket) {
        runCatching { c.close() }
    }

    private fun handle(c: Socket) {
        try {
            // Nepovolené protějšky zavřít bez odpovědi.
            if (!LogShare.allowedPeer(c.inetAddress?.hostAddress)) return
            if (!open()) {
                // sdílení je vypnuté: odpovědět 404 a zastavit se
                send(c, 404, "?")
                stopSelf()
                return
            }
            // An 8-second read timeout raises an exception that the catch below swallows, so a
            // silent client only holds a pool thread that long.
            c.soTimeout = 8000
            // A null head (stream ended, or no blank line within 8 KiB) closes the connection
            // without a reply.
            val head = readHead(c.getInputStream()) ?: return
            val first = head.substringBefore("\r\n")
            val route = LogShare.route(first, code)
            when (route) {
                LogShare.Route.PAGE, LogShare.Route.DOWNLOAD -> {
                    // Page and download use the same text; the page wraps it in HTML, the download
                    // sends it as an attachment named with the minute-precision timestamp.
                    val text = LogShare.text(parts(), secrets())
                    val day = SimpleDateFormat("yyyy-MM-dd-HHmm", Locale.ROOT).format(Date())
                    val name = LogShare.fileName(day)
                    val bytes = if (route == LogShare.Route.PAGE)
                        LogShare.response(200, LogShare.page(text, code, name, lang()), htmlPage = true)
                    else LogShare.response(200, text, download = name)
                    c.getOutputStream().let { it.write(bytes); it.flush() }
                    log("log served ${if (route == LogShare.Route.PAGE) "page" else "file"}")
                }
                LogShare.Route.TEXT, LogShare.Route.JSON -> {
                    val p = parts()
                    val s = secrets()
                    val body = if (route == LogShare.Route.JSON)
                        LogShare.json(p, s) else LogShare.text(p, s)
                    send(c, 200, body, json = route == LogShare.Route.JSON)
                    log("log served ${if (route == LogShare.Route.JSON) "json" else "text"}")
                }
                LogShare.Route.IMAGE -> {
                    // Returning send's Unit ends handle after the 404.
                    val img = image() ?: return send(c, 404, "?")
                    c.getOutputStream().let { it.write(LogShare.jpeg(img)); it.flush() }
                    log("log served image")
                }
                LogShare.Route.BATCHES -> {
                    send(c, 200, batches(), json = true)
                    log("log served batches")
                }
                LogShare.Route.BATCH -> {
                    // The batch number comes from the request target, the second word of the
                    // request line; an unreadable number or a missing folder both give 404.
                    val n = SnapBatches.requested(first.split(' ').getOrNull(1) ?: "")
                    val dir = n?.let(batchDir) ?: return send(c, 404, "?")
                    c.soTimeout = 60_000 // celá dávka může trvat déle než osm vteřin
                    val out = BufferedOutputStream(c.getOutputStream(), 64 * 1024)
                    out.write(SnapBatches.zipHead(dir.name))
                    SnapBatches.zip(dir, out)                  // ZIP se zapisuje přímo do spojení
                    out.flush()
                    log("log served batch ${dir.name}")
                }
                LogShare.Route.BAD_CODE -> {
                    // The increment is synchronized because both pool threads may count at once;
                    // the counter is never reset, so the request that pushes it past MAX_WRONG
                    // still gets its 403 before the server stops.
                    send(c, 403, "?"); val n = synchronized(this) { ++wrong }
                    if (n > LogShare.MAX_WRONG) {
                        log("log too many wrong codes"); stopSelf()
                    }
                }
                LogShare.Route.BAD_METHOD -> send(c, 405, "?")
                LogShare.Route.NOT_FOUND -> send(c, 404, "?")
                LogShare.Route.BAD_REQUEST -> send(c, 400, "?")
            }
        } catch (_: Throwable) {
        } finally {
            close(c)
        }
    }

    // Zastaví server a dá vědět hostiteli.
    private fun stopSelf() {
        // stop runs before onStop, so the host already sees running as false.
        stop(); onStop()
    }

    private fun send(c: Socket, status: Int, body: String, json: Boolean = false) {
        c.getOutputStream().let {
            it.write(LogShare.response(status, body, json = json)); it.flush()
        }
    }

    companion object {
        /** Hlava HTTP požadavku do prázdného řádku (bez něj), nejvýš 8 KiB; jinak null. Čte i [LoginServer]. */
        internal fun readHead(input: InputStream): String? {
            val end = "\r\n\r\n"
            val out = ByteArrayOutputStream()
            var match = 0
            // After 8192 bytes without a blank line the loop ends and null is returned.
            while (out.size() < 8 * 1024) {
                val b = input.read()
                if (b < 0) return null
                out.write(b)
                match = if (b == end[match].code) match + 1
                        else if (b == end[0].code) 1 else 0
                if (match == end.length)
                    return String(out.toByteArray(), 0, out.size() - end.length, Charsets.ISO_8859_1)
            }
            return null
        }
    }
}
