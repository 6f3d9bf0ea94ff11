/*
 * Downloads, finds and starts chiaki-ng, and reads and writes its per-user settings. Each Mac case
 * is handed to ChiakiMac; otherwise the Windows registry under HKEY_CURRENT_USER is used. stahni
 * gets release data through http, picks one asset, downloads and extracts it into slozka, and
 * checks the result with exe(). Profiles are registry keys built by reg(). pripravProfil seeds a
 * profile, uloz writes a registered console into it, and konzole reads consoles back, with
 * probuzeni deriving the number that probud sends. hledej broadcasts discovery over UDP to the
 * targets from vysilani, and hraj launches the stream as a child process. Binary values are stored
 * as "@ByteArray(...)" text in UTF-16LE, written by qtBajty and read back by hodnota and bajty.
 */
package cz.cyranix.pc

import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.WinReg
import cz.cyranix.core.Ps5
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketTimeoutException
import java.net.URI
import java.util.zip.ZipInputStream

/**
 * Správa chiaki-ng: stažení z GitHubu, profily v registru, hledání
 * a probuzení konzole a spuštění streamu.
 */
object Chiaki {

    /**
     * Install folder that stahni empties and refills; exe() searches it first.
     */
    val slozka = File(Nastroje.slozka, "chiaki-ng")

    private const val REPO = "streetpea/chiaki-ng"

    /**
     * Base key of the main profile; reg() appends "-name" for any other profile, so profile "x"
     * lives under REG + "-x".
     */
    private const val REG = "Software\\Chiaki\\Chiaki"

    /** Adresa posledního vydání; nastavení `cyranix.chiaki.url` ji nahradí (náhradní server), pak se ani Mac nezkouší přímo. */
    private val API get() = System.getProperty("cyranix.chiaki.url") ?: "https://api.github.com/repos/$REPO/releases/latest"

    /**
     * Checks the install folder, then Program Files, then the local programs folder, skipping any
     * that is not a directory. In each one it looks at most three levels deep for a file named
     * chiaki.exe, ignoring case, and returns the first hit or null.
     */
    fun exe(): File? {
        if (Os.mac) return ChiakiMac.exe()
        val mista = listOf(
            slozka,
            File(System.getenv("ProgramFiles") ?: "C:\\Program Files", "chiaki-ng"),
            File(System.getenv("LOCALAPPDATA") ?: "", "Programs\\chiaki-ng"),
        )
        return mista.filter { it.isDirectory }.firstNotNullOfOrNull { dir ->
            dir.walkTopDown().maxDepth(3).firstOrNull { it.isFile && it.name.equals("chiaki.exe", true) }
        }
    }

    /**
     * Stáhne poslední přenosnou verzi chiaki-ng a rozbalí ji do [slozka].
     * Vrátí null při zdaru, jinak důvod.
     */
    fun stahni(postup: (Int) -> Unit, log: (String) -> Unit): String? = try {
        // Anything other than an aarch64 JVM gets the x64 asset.
        val arch = if (System.getProperty("os.arch").contains("aarch64")) "win_arm64" else "win_x64"

        // A direct Mac address is tried only when no override URL is set, because the override
        // must always go through the release query.
        val macAdresa = if (Os.mac && System.getProperty("cyranix.chiaki.url") == null) ChiakiMac.adresa(REPO) else null
        val vydani = if (macAdresa != null) {
            // Zkusíme přímou adresu, a když neprojde, zbývá API.
            val ok = runCatching {
                http(macAdresa).disconnect()
            }.isSuccess
            // On success a one-field fake of the release JSON is built, so the same regex below
            // extracts the direct address.
            if (ok) "\"browser_download_url\": \"$macAdresa\"" else http(API).readText()
        } else {
            http(API).readText()
        }
        // Takes the first asset URL that fits. On Windows aarch64 it must contain "win_arm64" and
        // "portable" and end in ".zip"; if none matches, error() throws and the catch turns it
        // into the returned message.
        val adresa = Regex("\"browser_download_url\"\\s*:\\s*\"([^\"]+)\"").findAll(vydani)
            .map { it.groupValues[1] }
            .firstOrNull {
                if (Os.mac) ChiakiMac.jeBalicek(it)
                else it.contains(arch) && it.contains("portable") && it.endsWith(".zip")
            } ?: error(
            if (Os.mac) "ve vydání chiaki-ng není verze pro Mac"
            else "ve vydání chiaki-ng není přenosná verze pro $arch")

        log("Stahuji ${adresa.substringAfterLast('/')}…")
        val zip = File(Nastroje.slozka, if (Os.mac) "chiaki-ng.dmg" else "chiaki-ng.zip")
        zip.parentFile?.mkdirs()
        val c = http(adresa)
        // Is -1 when the server sends no length, which disables progress reporting below.
        val celkem = c.contentLengthLong
        var hotovo = 0L
        var procent = -1
        c.inputStream.use { vstup ->
            zip.outputStream().use { vystup ->
                val buf = ByteArray(65536)
                while (true) {
                    val n = vstup.read(buf).takeIf { it >= 0 } ?: break
                    vystup.write(buf, 0, n)
                    hotovo += n
                    if (celkem > 0) {
                        ((hotovo * 100) / celkem).toInt().let {
                            if (it != procent) { procent = it; postup(it) }
                        }
                    }
                }
            }
        }

        log("Rozbaluji…")
        // The old install is removed before extraction, so the folder holds only the new release.
        slozka.deleteRecursively()
        if (Os.mac) MacDmg.rozbal(zip, slozka, "chiaki-ng.app")
        else rozbal(zip, slozka)
        zip.delete()
        // Extraction can end without an executable, so exe() is the final check; null means
        // success and any text is the reason for failure.
        if (exe() == null) "v balíčku chiaki-ng chybí " + (if (Os.mac) "aplikace chiaki-ng" else "chiaki.exe") else null
    } catch (e: Exception) {
        // Every exception becomes the returned reason; a message-less one falls back to its
        // toString.
        e.message ?: e.toString()
    }

    /** Otevře spojení a sám projde nejvýš pět přesměrování; jiný stav než 200 je chyba. */
    private fun http(url: String): HttpURLConnection {
        var u = url
        // Up to five responses are read; redirects are followed by hand, and when the fifth
        // response is also a redirect the loop ends in "moc přesměrování".
        repeat(5) {
            val c = URI(u).toURL().openConnection() as HttpURLConnection
            // Automatic following is off so each Location is seen here and reopened with the same
            // timeouts and User-Agent.
            c.instanceFollowRedirects = false
            c.connectTimeout = 10_000
            c.readTimeout = 30_000
            c.setRequestProperty("User-Agent", "CyraNix")
            val s = c.responseCode
            if (s in 300..399) {
                u = c.getHeaderField("Location") ?: error("přesměrování bez adresy")
                c.disconnect()
                return@repeat
            }
            // Any non-redirect status other than 200 throws, so callers get an open connection
            // only for a successful response.
            check(s == 200) { "GitHub odpověděl $s" }
            return c
        }
        error("moc přesměrování")
    }

    private fun HttpURLConnection.readText(): String =
        inputStream.use { String(it.readBytes(), Charsets.UTF_8) }

    private fun rozbal(zip: File, kam: File) {
        // Canonical form resolves "..", so the prefix test below compares real paths.
        val koren = kam.canonicalFile
        ZipInputStream(zip.inputStream().buffered()).use { z ->
            while (true) {
                val e = z.nextEntry ?: break
                val cil = File(koren, e.name).canonicalFile
                // Položky mimo cílovou složku se přeskočí.
                if (!cil.path.startsWith(koren.path + File.separator)) continue
                if (e.isDirectory) cil.mkdirs() else {
                    // Parents are created because an archive may list a file before its directory
                    // entry.
                    cil.parentFile.mkdirs()
                    cil.outputStream().use { z.copyTo(it) }
                }
            }
        }
    }

    /** Klíč registru pro [profil]; bez profilu hlavní klíč chiaki. */
    private fun reg(profil: String?) =
        if (profil.isNullOrEmpty()) REG else "$REG-$profil"

    // Klíče, které se při zakládání profilu z hlavního nastavení nekopírují.
    private val NEKOPIROVAT = setOf(
        "current_profile", "geometry", "stream_geometry", "window_type",
        "audio_volume", "audio_out_device", "audio_in_device", "auto_connect_mac")

    /**
     * Only a profile without a settings key is created and seeded; an existing one keeps its
     * values except for audio_volume.
     */
    fun pripravProfil(profil: String = PROFIL_CTECKY) {
        if (Os.mac) { ChiakiMac.pripravProfil(profil, NEKOPIROVAT); return }
        val hk = WinReg.HKEY_CURRENT_USER
        if (!Advapi32Util.registryKeyExists(hk, reg(profil) + "\\settings")) {
            // Keys are created from the base down, so each parent exists before its child.
            Advapi32Util.registryCreateKey(hk, REG)
            Advapi32Util.registryCreateKey(hk, reg(profil))
            Advapi32Util.registryCreateKey(hk, reg(profil) + "\\settings")
            // Nový profil převezme nastavení z hlavního profilu chiaki,
            // kromě NEKOPIROVAT a klíčů začínajících na psn.
            val podle = "Software\\Chiaki\\Chiaki\\settings"
            if (Advapi32Util.registryKeyExists(hk, podle)) {
                for ((n, v) in Advapi32Util.registryGetValues(hk, podle)) {
                    // Copy e.g. a "psn_token" value is skipped by the prefix test, as is every
                    // name in NEKOPIROVAT.
                    if (n in NEKOPIROVAT || n.startsWith("psn")) continue
                    // Each value is written on its own, so one failing write does not stop the
                    // rest; types other than the four listed are not copied.
                    runCatching {
                        when (v) {
                            is String -> Advapi32Util.registrySetStringValue(hk, reg(profil) + "\\settings", n, v)
                            is Int -> Advapi32Util.registrySetIntValue(hk, reg(profil) + "\\settings", n, v)
                            is Long -> Advapi32Util.registrySetLongValue(hk, reg(profil) + "\\settings", n, v)
                            is ByteArray -> Advapi32Util.registrySetBinaryValue(hk, reg(profil) + "\\settings", n, v)
                        }
                    }
                }
            }
            // Written after the copy; window_type is in NEKOPIROVAT, so it is never taken from the
            // main profile.
            Advapi32Util.registrySetStringValue(hk, reg(profil) + "\\settings", "window_type", "Selected Resolution")
        }
        // Zvuk vypnutý i v existujícím profilu.
        Advapi32Util.registrySetIntValue(hk, reg(profil) + "\\settings", "audio_volume", 0)
    }

    /** Profil, který má chiaki nastavený jako aktuální. */
    fun aktualniProfil(): String? = runCatching {
        // Returns null on a platform that is neither Mac nor Windows, when the value is missing,
        // or when any registry call throws.
        if (Os.mac) return@runCatching ChiakiMac.aktualniProfil()
        if (!Os.windows) return@runCatching null
        val k = "Software\\Chiaki\\Chiaki\\settings"
        val hk = WinReg.HKEY_CURRENT_USER
        if (Advapi32Util.registryKeyExists(hk, k) && Advapi32Util.registryValueExists(hk, k, "current_profile"))
            Advapi32Util.registryGetStringValue(hk, k, "current_profile") else null
    }.getOrNull()

    /** Vrátí aktuální profil chiaki na [puvodni]; chyby se spolknou. */
    fun obnovProfil(puvodni: String?) {
        // runCatching is inline, so the returns inside leave obnovProfil itself and every
        // exception is dropped.
        runCatching {
            if (Os.mac) { ChiakiMac.obnovProfil(puvodni); return }
            if (!Os.windows) return
            val k = "Software\\Chiaki\\Chiaki\\settings"
            val hk = WinReg.HKEY_CURRENT_USER
            if (!Advapi32Util.registryKeyExists(hk, k)) return
            val ted = if (Advapi32Util.registryValueExists(hk, k, "current_profile"))
                Advapi32Util.registryGetStringValue(hk, k, "current_profile") else null
            // A value read earlier with aktualniProfil can be passed here; nothing is written when
            // it already matches.
            if (ted == puvodni) return // beze změny
            // null removes the value rather than storing an empty name.
            if (puvodni == null) Advapi32Util.registryDeleteValue(hk, k, "current_profile")
            else Advapi32Util.registrySetStringValue(hk, k, "current_profile", puvodni)
        }
    }

    /**
     * Default profile name for pripravProfil.
     */
    const val PROFIL_CTECKY = "cyranix"

    /** Běžící procesy chiaki-ng. */
    fun bezi(): List<ProcessHandle> = ProcessHandle.allProcesses().filter {
        // A process whose command path the OS does not reveal counts as not running, via
        // orElse(false).
        it.info().command().map { c -> File(c).name.equals(if (Os.windows) "chiaki.exe" else "chiaki", ignoreCase = true) }.orElse(false)
    }.toList()

    /** Konzole z registru profilu. */
    data class Konzole(val jmeno: String, val probuzeni: ULong?)

    /**
     * Returns an empty list on other platforms, when the profile has no registered_hosts key, or
     * on any registry error.
     */
    fun konzole(profil: String? = null): List<Konzole> = runCatching {
        if (Os.mac) return@runCatching ChiakiMac.konzole(profil)
        if (!Os.windows) return@runCatching emptyList()
        val k = "${reg(profil)}\\registered_hosts"
        val hk = WinReg.HKEY_CURRENT_USER
        if (!Advapi32Util.registryKeyExists(hk, k)) return@runCatching emptyList()
        // Subkeys sort by numeric index, e.g. "2" before "10"; a non-numeric name sorts as 0.
        Advapi32Util.registryGetKeys(hk, k)
            .sortedBy { it.toIntOrNull() ?: 0 }
            .mapNotNull { index ->
                val klic = "$k\\$index"
                // Entries without a non-blank nickname are dropped, since the name is required.
                val jmeno = hodnota(klic, "server_nickname")?.trim()?.takeIf { it.isNotEmpty() }
                    ?: return@mapNotNull null
                Konzole(jmeno, hodnota(klic, "rp_regist_key")?.let { probuzeni(it) })
            }
    }.getOrDefault(emptyList())

    /** Hodnota z registru jako text; binární hodnota se čte jako UTF-16LE. */
    private fun hodnota(klic: String, jmeno: String): String? {
        val hk = WinReg.HKEY_CURRENT_USER
        if (!Advapi32Util.registryValueExists(hk, klic, jmeno)) return null
        // Binary data is decoded as UTF-16LE to match how qtBajty writes it.
        return when (val v = Advapi32Util.registryGetValue(hk, klic, jmeno)) {
            is String -> v
            is ByteArray -> String(v, Charsets.UTF_16LE)
            else -> v?.toString()
        }
    }

    /** Číslo pro probuzení z hex zápisu „@ByteArray(…)"; jinak null. */
    internal fun probuzeni(ulozeno: String): ULong? {
        // Takes the run of letters and digits after the prefix, e.g. "@ByteArray(1a2b)" gives
        // "1a2b".
        val v = ulozeno.removePrefix("@ByteArray(").takeWhile { it.isLetterOrDigit() }
        // "1a2b" passes and yields 0x1a2b = 6699; "zz" fails the hex test and gives null, and more
        // than 16 hex digits overflow to null in toULongOrNull.
        if (v.isEmpty() || !v.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }) return null
        return v.toULongOrNull(16)
    }

    /** Konzole, která odpověděla na hledání v síti. */
    data class Nalez(val adresa: String, val jmeno: String, val pripravena: Boolean, val klid: Boolean)

    /** Po dobu [ms] opakovaně vysílá hledací paket na UDP 9302 a vrátí konzole PS5, které odpověděly. */
    fun hledej(ms: Int = 1500): List<Nalez> {
        /**
         * Keyed by sender address, so repeated replies keep one entry, updated to the latest, in
         * first-seen order.
         */
        val vysledek = LinkedHashMap<String, Nalez>()
        DatagramSocket().use { s ->
            s.broadcast = true
            // The short receive timeout makes the loop return often to check the deadline and
            // resend time.
            s.soTimeout = 250
            val zprava = Ps5.searchPacket(true)
            val cile = vysilani()
            val konec = System.currentTimeMillis() + ms
            var dalsi = 0L
            val buf = ByteArray(2048)
            while (System.currentTimeMillis() < konec) {
                if (System.currentTimeMillis() >= dalsi) {
                    // Sends go out at most every 500 ms; a failed send to one target is ignored so
                    // the others still go out.
                    cile.forEach { runCatching { s.send(DatagramPacket(zprava, zprava.size, it, Ps5.DISCOVERY_PORT_PS5)) } }
                    dalsi = System.currentTimeMillis() + 500
                }
                try {
                    val p = DatagramPacket(buf, buf.size)
                    s.receive(p)
                    // Replies that do not parse are skipped.
                    val nalez = Ps5.parseDiscoveryReply(String(p.data, 0, p.length, Charsets.UTF_8)) ?: continue
                    // A reply is kept when its type mentions PS5 or is empty.
                    if (!nalez.type.contains("PS5", ignoreCase = true) && nalez.type.isNotEmpty()) continue
                    vysledek[p.address.hostAddress] = Nalez(p.address.hostAddress, nalez.name, nalez.ready, nalez.standby)
                } catch (_: SocketTimeoutException) {}
            }
        }
        return vysledek.values.toList()
    }

    /**
     * Adresy pro vysílání: obecná 255.255.255.255 a vysílací adresy
     * aktivních rozhraní; nastavení `cyranix.ps5.adresa` je nahradí jednou adresou (náhrada konzole).
     */
    private fun vysilani(): List<InetAddress> = buildList {
        // This return leaves vysilani, not just the builder, so an override yields exactly that
        // one address.
        System.getProperty("cyranix.ps5.adresa")?.let { return listOf(InetAddress.getByName(it)) }
        add(InetAddress.getByName("255.255.255.255"))
        // If listing interfaces throws, only the global broadcast remains.
        runCatching {
            NetworkInterface.getNetworkInterfaces().asSequence()
                .filter { it.isUp && !it.isLoopback && !it.isVirtual }
                .flatMap { it.interfaceAddresses.asSequence() }
                .mapNotNull { it.broadcast }
                .forEach(::add)
        }
    }.distinct()

    /** Probudí konzoli na [adresa] číslem z registru — jen UDP, žádný stream. */
    fun probud(adresa: String, cislo: ULong) {
        // user-credential carries the number from probuzeni, in decimal.
        val zprava = ("WAKEUP * HTTP/1.1\nclient-type:vr\nauth-type:R\nmodel:w\n" +
            "app-type:r\nuser-credential:$cislo\ndevice-discovery-protocol-version:00030010\n").toByteArray(Charsets.UTF_8)
        // The datagram is sent three times, since UDP may drop one and no reply is awaited.
        DatagramSocket().use { s ->
            repeat(3) { s.send(DatagramPacket(zprava, zprava.size, InetAddress.getByName(adresa), Ps5.DISCOVERY_PORT_PS5)) }
        }
    }

    /**
     * Spustí stream v chiaki-ng; výstup jde do chiaki-vystup.txt.
     * Proces skončí spolu se streamem.
     */
    fun hraj(exe: File, konzole: String, adresa: String, profil: String? = null, celaObrazovka: Boolean = true): Process {
        // Options come before the "stream" subcommand. With a profile and full screen: exe,
        // --profile, name, --exit-app-on-stream-exit, --fullscreen, stream, console, address.
        val cmd = mutableListOf(exe.path)
        if (!profil.isNullOrEmpty()) { cmd += "--profile"; cmd += profil }
        cmd += "--exit-app-on-stream-exit"
        if (celaObrazovka) cmd += "--fullscreen"
        cmd += listOf("stream", konzole, adresa)
        // Runs from the executable's folder; stderr is merged into stdout, and the output file is
        // truncated on each start.
        return ProcessBuilder(cmd)
            .directory(exe.parentFile)
            .redirectErrorStream(true)
            .redirectOutput(File(Nastroje.slozka, "chiaki-vystup.txt"))
            .start()
    }

    /**
     * Zapíše registrovanou konzoli do registered_hosts profilu;
     * záznam se stejnou MAC se přepíše, jinak vznikne nový.
     */
    fun uloz(k: Registrace.Konzole, profil: String? = null) {
        if (Os.mac) { ChiakiMac.uloz(k, profil); return }
        val hk = WinReg.HKEY_CURRENT_USER
        val pole = reg(profil) + "\\registered_hosts"
        // The MAC match reads each index through hodnota and bajty and compares raw bytes.
        if (!Advapi32Util.registryKeyExists(hk, pole)) Advapi32Util.registryCreateKey(hk, pole)
        val indexy = Advapi32Util.registryGetKeys(hk, pole).mapNotNull { it.toIntOrNull() }
        val stejny = indexy.firstOrNull { i ->
            bajty(hodnota("$pole\\$i", "server_mac"))?.contentEquals(k.mac) == true
        }
        // Without a match the next index is max+1: indices 1, 2, 5 give 6, and an empty list gives
        // 1.
        val i = stejny ?: ((indexy.maxOrNull() ?: 0) + 1)
        val h = "$pole\\$i"
        if (!Advapi32Util.registryKeyExists(hk, h)) Advapi32Util.registryCreateKey(hk, h)
        Advapi32Util.registrySetIntValue(hk, h, "target", 1000100)
        for ((n, v) in k.ap) {
            Advapi32Util.registrySetStringValue(hk, h, n, qtText(v))
        }
        Advapi32Util.registrySetStringValue(hk, h, "server_nickname", qtText(k.jmeno))
        Advapi32Util.registrySetBinaryValue(hk, h, "server_mac", qtBajty(k.mac))
        Advapi32Util.registrySetBinaryValue(hk, h, "rp_regist_key", qtBajty(k.klicRegistrace))
        Advapi32Util.registrySetIntValue(hk, h, "rp_key_type", k.typKlice)
        Advapi32Util.registrySetBinaryValue(hk, h, "rp_key", qtBajty(k.klicRelace))
        Advapi32Util.registrySetStringValue(hk, h, "console_pin", "")
        // size covers the highest index: new 6 over 1, 2, 5 gives 6, and rewriting 2 keeps 5.
        Advapi32Util.registrySetIntValue(hk, pole, "size", maxOf(i, indexy.maxOrNull() ?: 0))
    }

    /** Text začínající „@" se zdvojí, aby se nečetl jako zvláštní hodnota. */
    internal fun qtText(s: String): String = if (s.startsWith("@")) "@$s" else s

    /** Bajty v zápisu „@ByteArray(…)" uložené jako UTF-16LE. */
    private fun qtBajty(b: ByteArray): ByteArray =
        ("@ByteArray(" + String(b, Charsets.ISO_8859_1) + ")").toByteArray(Charsets.UTF_16LE)

    /** Obsah zápisu „@ByteArray(…)" jako bajty; jinak null. */
    private fun bajty(ulozeno: String?): ByteArray? {
        if (ulozeno == null) return null
        if (ulozeno.startsWith("@ByteArray(") && ulozeno.endsWith(")")) {
            // Index 11 skips "@ByteArray(" and the last char drops ")"; text without both markers
            // gives null.
            return ulozeno.substring(11, ulozeno.length - 1).toByteArray(Charsets.ISO_8859_1)
        }
        return null
    }
}
