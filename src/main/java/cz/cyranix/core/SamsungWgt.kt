package cz.cyranix.core

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.CRC32
import java.util.zip.Deflater
import java.util.zip.ZipInputStream

/**
 * Sestaví, čte a ověřuje nepodepsaný Samsung Tizen WGT balíček.
 *
 * Se stavbou pro webOS sdílí `app.js`, `index.html`, `style.css` a složku `fonty/`;
 * rozdíly v nich ukáže `sharedDiff`.
 */
object SamsungWgt {

    /** Logický balíček; plná identita je `$PACKAGE.CyraNix`. */
    const val PACKAGE = "CyraNixTV1"
    const val APP_ID = "$PACKAGE.CyraNix"

    /** Čas razítka všech položek archivu: 1980-01-01 00:00. */
    private const val DOS_DATE = 33
    /**
     * DOS_DATE 33 is year offset 0, plus month 1 shifted left by 5 (32), plus day 1. Time 0 is
     * 00:00:00.
     */
    private const val DOS_TIME = 0

    val SHARED = listOf("app.js", "index.html", "style.css")
    val SHARED_DIRS = listOf("fonty/")
    private val VERSION = Regex("""[0-9]{1,8}\.[0-9]{1,8}\.[0-9]{1,8}""")

    fun fileName(version: String) = "CyraNix-Samsung-$version-nepodepsany.wgt"

    /** `author-signature.xml` a soubory jako `signature1.xml` jsou podpisy. */
    fun isSignature(name: String) =
        name == "author-signature.xml" || Regex("""signature[0-9]+\.xml""").matches(name)

    /** Z `config.xml` vrátí id aplikace a verzi a ověří jejich tvar. */
    fun config(xml: String): Pair<String, String> {
        // Atribut `version` se hledá jen na `<widget>`.
        val version = Regex("""<widget[^>]*\sversion="([^"]*)"""")
            .find(xml)?.groupValues?.get(1)
            ?: throw IllegalArgumentException("config.xml: chybí verze")
        val id = Regex("""<tizen:application[^>]*\sid="([^"]*)"""")
            .find(xml)?.groupValues?.get(1)
            ?: throw IllegalArgumentException("config.xml: chybí tizen:application id")
        val pkg = Regex("""<tizen:application[^>]*\spackage="([^"]*)"""")
            .find(xml)?.groupValues?.get(1)
            ?: throw IllegalArgumentException("config.xml: chybí package")
        require(VERSION.matches(version)) { "config.xml: neplatná verze $version" }
        // The package needs exactly 10 characters, which PACKAGE "CyraNixTV1" fits.
        require(Regex("""[0-9A-Za-z]{10}""").matches(pkg)) {
            "config.xml: balíček musí mít 10 písmen/číslic: $pkg"
        }
        // App id je `balíček.jméno`, jméno má 1–52 písmen nebo číslic.
        require(id.startsWith("$pkg.") && Regex("""[0-9A-Za-z]{1,52}""").matches(id.substring(pkg.length + 1))) {
            "config.xml: id aplikace $id"
        }
        return id to version
    }

    /** Verze platformy z `platforma.js`. */
    fun platformVersion(js: String): String =
        Regex("""(?:VERZE\s*=|verze\s*:)\s*'([^']*)'""").find(js)?.groupValues?.get(1)
            ?: throw IllegalArgumentException("platforma.js: chybí verze")

    /** Sdílené soubory, kde Tizen a WebOS stavba nejsou shodné. */
    fun sharedDiff(webos: Map<String, ByteArray>, tizen: Map<String, ByteArray>): List<String> {
        // Files under fonty/ are compared byte for byte, and a file present on only one side is
        // listed.
        val dirs = (webos.keys + tizen.keys)
            .filter { n -> SHARED_DIRS.any { n.startsWith(it) } }
            .sorted()
            .distinct()
            .filter { n ->
                val a = webos[n]
                val b = tizen[n]
                !(a != null && b != null && a.contentEquals(b))
            }

        // Porovnává se text bez rozdílu v koncích řádků.
        fun norm(b: ByteArray?) = b?.toString(Charsets.UTF_8)?.replace("\r\n", "\n")
        // Unlike fonty/, these files are compared after CRLF normalization. A file missing from
        // webOS is always listed.
        return SHARED.filter { n -> norm(webos[n]) == null || norm(webos[n]) != norm(tizen[n]) } + dirs
    }

    /**
     * Složí nepodepsaný WGT (ZIP, deflate) ze souborů seřazených podle názvu,
     * všechny položky s pevným razítkem.
     */
    fun build(files: Map<String, ByteArray>): ByteArray {
        // config.xml se před balením ověří.
        config(String(files["config.xml"] ?: throw IllegalArgumentException("chybí config.xml")))

        val out = ByteArrayOutputStream()
        val central = ByteArrayOutputStream()
        var count = 0
        // Name order and the fixed timestamp together make equal input give byte-identical
        // archives.
        for ((name, data) in files.toSortedMap()) {
            // The empty-segment test also rejects trailing slashes and "a//b", so no directory
            // entries are ever written.
            require(name.isNotEmpty() && !name.startsWith("/") &&
                name.split('/').none { it.isEmpty() || it == "." || it == ".." }) {
                "neplatná cesta $name"
            }
            // Jen tisknutelné znaky ASCII.
            require(name.all { it in '!'..'~' }) {
                "název souboru jen anglickými písmeny: $name"
            }
            // Only the last segment is checked, so signature names are refused in any folder.
            require(!isSignature(name.substringAfterLast('/'))) { "podpis do balíčku nepatří: $name" }

            val packed = deflate(data)
            val crc = CRC32().apply { update(data) }.value
            val nameBytes = name.toByteArray(Charsets.US_ASCII)
            val offset = out.size()

            // Lokální záhlaví
            out.le32(0x04034B50); out.le16(20); out.le16(0); out.le16(8)
            // Flags are 0, so there is no data descriptor. The CRC and both sizes must go into
            // this header, which is why each entry is compressed in full first.
            out.le16(DOS_TIME); out.le16(DOS_DATE); out.le32(crc)
            // Sizes and offsets are 32 bits and the count is 16 bits, with no ZIP64 fields, so
            // input must stay under 4 GiB and 65535 files.
            out.le32(packed.size.toLong()); out.le32(data.size.toLong())
            out.le16(nameBytes.size); out.le16(0)
            out.write(nameBytes); out.write(packed)

            // Centrální adresář (host 3 = Unix, režim souboru `rw-r--r--`).
            central.le32(0x02014B50); central.le16(0x0314); central.le16(20)
            central.le16(0); central.le16(8)
            central.le16(DOS_TIME); central.le16(DOS_DATE); central.le32(crc)
            central.le32(packed.size.toLong()); central.le32(data.size.toLong())
            central.le16(nameBytes.size); central.le16(0); central.le16(0); central.le16(0)
            // The upper 16 bits hold the Unix mode 0x81A4, octal 100644: a regular file with
            // rw-r--r--. The lower 16 bits carry no DOS attributes.
            central.le16(0); central.le32(0x81A40000L); central.le32(offset.toLong())
            central.write(nameBytes)
            count++
        }
        val cdOffset = out.size()
        out.write(central.toByteArray())
        out.le32(0x06054B50); out.le16(0); out.le16(0)
        // The entry count appears twice, once for this disk and once in total. The last 0 is the
        // comment length.
        out.le16(count); out.le16(count); out.le32(central.size().toLong()); out.le32(cdOffset.toLong()); out.le16(0)
        return out.toByteArray()
    }

    /** Rozbalí balíček; odmítne složky, zdvojené soubory a prázdný archiv. */
    fun read(wgt: ByteArray): Map<String, ByteArray> {
        val m = linkedMapOf<String, ByteArray>()
        ZipInputStream(ByteArrayInputStream(wgt)).use { z ->
            while (true) {
                val e = z.nextEntry ?: break
                require(!e.isDirectory) { "složka v balíčku: ${e.name}" }
                // put returns the earlier value, so non-null means a repeated name.
                require(m.put(e.name, z.readBytes()) == null) { "soubor v balíčku dvakrát: ${e.name}" }
            }
        }
        // Bytes that are not a ZIP give no entries, so an empty map also covers damaged input.
        require(m.isNotEmpty()) { "prázdný nebo poškozený balíček" }
        return m
    }

    /** Jména souborů v balíčku; při chybě prázdný seznam. */
    fun names(wgt: ByteArray): List<String> = runCatching { read(wgt).keys.toList() }.getOrDefault(emptyList())

    /** Ověří, že balíček nese právě dané soubory s týmž obsahem; vrátí id a verzi. */
    fun verify(wgt: ByteArray, files: Map<String, ByteArray>): Pair<String, String> {
        val read = read(wgt)
        require(read.keys == files.keys) { "jiné soubory v balíčku: ${read.keys - files.keys}" + (files.keys - read.keys) }
        for ((name, content) in files) {
            require(read.getValue(name).contentEquals(content)) { "jiný obsah: $name" }
        }
        return config(String(files.getValue("config.xml")))
    }

    fun manifest(id: String, version: String, wgt: ByteArray) = buildString {
        append("{\n")
        append("  \"schema\": 1,\n")
        append("  \"platform\": \"tizen\",\n")
        append("  \"id\": \"$id\",\n")
        // The package is the text before the first dot of the id.
        append("  \"package\": \"${id.substringBefore('.')}\",\n")
        append("  \"version\": \"$version\",\n")
        append("  \"file\": \"${fileName(version)}\",\n")
        append("  \"size\": ${wgt.size},\n")
        append("  \"sha256\": \"${LgIpk.sha256(wgt)}\",\n")
        append("  \"signed\": false\n")
        append("}\n")
    }

    private fun ByteArrayOutputStream.le16(v: Int) { write(v and 0xFF); write((v shr 8) and 0xFF) }
    /**
     * The low byte is written first. le32(Int) masks to unsigned, so negative values keep their
     * bit pattern.
     */
    private fun ByteArrayOutputStream.le32(v: Long) { for (i in 0..3) write(((v shr (8 * i)) and 0xFF).toInt()) }
    private fun ByteArrayOutputStream.le32(v: Int) = le32(v.toLong() and 0xFFFFFFFFL)

    private fun deflate(data: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        // nowrap gives raw deflate with no zlib header or checksum, which ZIP method 8 expects.
        val d = Deflater(Deflater.BEST_COMPRESSION, true).apply { setInput(data); finish() }
        val buf = ByteArray(8192)
        // The loop is needed because compressed output can exceed one 8192-byte buffer. end() then
        // frees the native deflater.
        while (!d.finished()) out.write(buf, 0, d.deflate(buf))
        d.end()
        return out.toByteArray()
    }
}
