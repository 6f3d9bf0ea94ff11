package cz.cyranix.core

/**
 * Version checks and package checks for the TV apps (LG webOS and
 * Samsung Tizen).
 */
object TvUpdate {
    const val VERSION_FILE = "tv-verze.txt"
    const val LG_FILE = "CyraNix-LG.ipk"
    const val SAMSUNG_FILE = "CyraNix-Samsung.wgt"

    // The bounds reject an HTML error page or a truncated download.
    const val MAX_SIZE = 4 * 1024 * 1024
    /**
     * At least 1024 bytes also keeps the end-record offset data.size - 22 in checkSamsung at 1002
     * or more.
     */
    const val MIN_SIZE = 1024

    // How often the page re-fetches tv-verze.txt.
    const val PAGE_EVERY_MS = 10 * 60 * 1000L

    // How often the other checks run.
    const val CHECK_EVERY_MS = 6 * 60 * 60 * 1000L

    /**
     * Each part has up to 8 digits, so it always fits a Long. matches() needs the whole string, so
     * "1.2.3-beta" fails.
     */
    private val VERSION = Regex("[0-9]{1,8}\\.[0-9]{1,8}\\.[0-9]{1,8}")

    /**
     * The version named by the first word of tv-verze.txt, or null when it
     * is not a version.
     */
    fun parse(text: String?): String? {
        // Null or blank text splits to one empty word, which fails the pattern and gives null.
        val tag = (text ?: "").trim().split(Regex("\\s+")).firstOrNull()
        return tag?.takeIf { it.matches(VERSION) }
    }

    /** -1, 0 or 1 once it can be told, null for an unknown end. */
    fun compare(a: String?, b: String?): Int? {
        if (a == null || b == null || !a.matches(VERSION) || !b.matches(VERSION)) return null
        // Parts compare as numbers, so 1.10.0 is newer than 1.9.0, though it sorts lower as text.
        val x = a.split('.').map { it.toLong() }
        val y = b.split('.').map { it.toLong() }
        for (i in 0 until 3) if (x[i] != y[i]) return x[i].compareTo(y[i])
        return 0
    }

    /**
     * True when [ver] is a real version newer than [than]; a missing or
     * unreadable [ver] is never newer. When [than] itself is missing or
     * unreadable, ANY real version counts as newer.
     */
    fun newer(ver: String?, than: String?): Boolean =
        if (than == null || !than.matches(VERSION)) ver != null && ver.matches(VERSION) else compare(ver, than) == 1

    /** Of [versions], the newest one; null when none qualifies. */
    fun best(vararg versions: String?): String? =
        versions.filter { it != null && it.matches(VERSION) }.fold(null) { acc: String?, v -> if (newer(v, acc)) v else acc }

    /** Should the published TV files be fetched?
     *  Only when they beat both the bundled and the downloaded copy. */
    fun shouldDownload(remote: String?, bundled: String?, downloaded: String?): Boolean =
        newer(remote, bundled) && newer(remote, downloaded)

    /** Whether the downloaded copy is newer than the bundled one. */
    fun useDownloaded(bundled: String?, downloaded: String?): Boolean = newer(downloaded, bundled)

    /** Is a check due? Never tried before, or a clock moved back, re-allows at once. */
    fun shouldCheck(lastTry: Long, now: Long, page: Boolean): Boolean =
        lastTry <= 0 || now < lastTry || now - lastTry >= (if (page) PAGE_EVERY_MS else CHECK_EVERY_MS)

    /**
     * The manifest of a downloaded LG package, or null when it is not a
     * package of the app at the [expected] version.
     */
    fun checkLg(data: ByteArray, expected: String): String? = try {
        require(data.size in MIN_SIZE..MAX_SIZE && expected.matches(VERSION))
        val c = LgIpk.read(data)
        // Lines are matched whole, so "Version: 1.2.3" does not accept a control line reading
        // "Version: 1.2.30".
        val control = c.control.lines()
        require("Package: cz.cyranix.tv" in control && "Version: $expected" in control)
        // A package without this appinfo.json is rejected through the catch below.
        val meta = String(c.file("usr/palm/applications/cz.cyranix.tv/appinfo.json") ?: throw IllegalArgumentException("appinfo"), Charsets.UTF_8)
        require(LgIpk.appInfo(meta) == "cz.cyranix.tv" to expected)
        LgIpk.manifest("cz.cyranix.tv", expected, data)
    } catch (e: Exception) {
        // Any exception from the checks or the parsers ends as null, not a partial result.
        null
    }

    /**
     * The manifest of a downloaded Samsung package, or null when it is not
     * an unsigned package of the app at the [expected] version.
     */
    fun checkSamsung(data: ByteArray, expected: String): String? = try {
        require(data.size in MIN_SIZE..MAX_SIZE && expected.matches(VERSION))
        // A zip starts with PK, and its end record is marked by PK\05\06 -
        // the cheap checks run before the parser.
        require(data[0] == 0x50.toByte() && data[1] == 0x4B.toByte())
        // A zip with no archive comment ends with its 22-byte end record, so one carrying a
        // comment is rejected here.
        val e = data.size - 22
        require(data[e] == 0x50.toByte() && data[e + 1] == 0x4B.toByte() && data[e + 2] == 0x05.toByte() && data[e + 3] == 0x06.toByte())
        val files = SamsungWgt.read(data)
        // Packages carrying signature files are rejected.
        require(files.keys.none { SamsungWgt.isSignature(it.substringAfterLast('/')) })
        // Only a config.xml at the package root counts.
        val config = String(files["config.xml"] ?: throw IllegalArgumentException("config.xml"), Charsets.UTF_8)
        require(SamsungWgt.config(config) == SamsungWgt.APP_ID to expected)
        SamsungWgt.manifest(SamsungWgt.APP_ID, expected, data)
    } catch (e: Exception) {
        null
    }
}
