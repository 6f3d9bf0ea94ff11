package cz.cyranix.core

import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Stránka pro přihlášení z telefonu: malý HTTP server na domácí síti, který obsluhuje jen
 * [PhoneLogin.path] s klíčem [key]. GET vrátí [Custom.get], POST předá rozparovaný formulář
 * [Custom.post], jiný klíč dostane [Custom.gone]. Odpovídá jen tomuto PC a domácím adresám.
 */
class LoginServer private constructor(
    private val lang: () -> Lang,
    private val custom: Custom,
    private val log: (String) -> Unit,
) {
    /** Stránky, které server vrací. */
    interface Custom {
        fun get(path: String): String
        fun gone(): String
        fun post(path: String, form: Map<String, String>): String
    }

    companion object {
        fun forPage(lang: () -> Lang, custom: Custom, log: (String) -> Unit = {}): LoginServer =
            LoginServer(lang, custom, log)
    }

    /** Klíč v adrese stránky; nový pro každý server. */
    val key: String = PhoneLogin.newKey()

    @Volatile var port: Int = 0; private set

    @Volatile private var server: ServerSocket? = null

    @Volatile private var pool: ExecutorService? = null

    val running: Boolean get() = server?.let { !it.isClosed } ?: false

    // Rozjede poslech na PhoneLogin.PORT, jinak na náhodném portu. True = naslouchá.
    @Synchronized fun start(): Boolean {
        if (running) return true
        val s = open(PhoneLogin.PORT) ?: open(0) ?: run {
            log("nelze naslouchat")
            return false
        }
        server = s
        port = s.localPort
        val p = Executors.newFixedThreadPool(2) { r ->
            Thread(r, "tp-prihlaseni").apply { isDaemon = true }
        }
        pool = p
        Thread({
            // stop() closes the socket, which makes accept() throw and ends the loop.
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
        }, "tp-prihlaseni-accept").apply { isDaemon = true }.start()
        log("port $port, jazyk ${lang().code}")
        return true
    }

    // All interfaces: the phone comes from the home network, handle() turns other peers away.
    private fun open(p: Int): ServerSocket? =
        runCatching {
            ServerSocket().apply {
                reuseAddress = true
                bind(InetSocketAddress(p), 4)
            }
        }.getOrNull()

    @Synchronized fun stop() {
        val s = server ?: return
        server = null
        runCatching { s.close() }
        pool?.shutdown()
        pool = null
        log("zavřena")
    }

    private fun close(c: Socket) {
        runCatching { c.close() }
    }

    private fun handle(c: Socket) {
        try {
            // Nepovolené protějšky zavřít bez odpovědi.
            if (!LogShare.allowedPeer(c.inetAddress?.hostAddress)) return
            c.soTimeout = 8000
            val input = c.getInputStream()
            val head = LogServer.readHead(input) ?: return
            val lines = head.split("\r\n")
            val (method, path) = PhoneLogin.requestLine(lines.first())
                ?: return send(c, PhoneLogin.response(400, "?", html = false))
            val own = PhoneLogin.path(key)
            val reply = when {
                method != "GET" && method != "POST" -> PhoneLogin.response(405, "?", html = false)
                !path.startsWith("/p/") -> PhoneLogin.response(404, "?", html = false)
                path != own -> PhoneLogin.response(404, custom.gone())
                method == "GET" -> PhoneLogin.response(200, custom.get(own))
                else -> {
                    // The form is a pasted address, so 16 KiB is plenty.
                    val n = PhoneLogin.contentLength(lines.drop(1)).coerceAtMost(16 * 1024)
                    val body = String(input.readNBytes(n), Charsets.UTF_8)
                    PhoneLogin.response(200, custom.post(own, PhoneLogin.parseForm(body)))
                }
            }
            send(c, reply)
            if (path.startsWith("/p/")) log(if (path == own) method else "$method neplatný klíč")
        } catch (_: Throwable) {
        } finally {
            close(c)
        }
    }

    private fun send(c: Socket, bytes: ByteArray) {
        c.getOutputStream().let { it.write(bytes); it.flush() }
    }
}
