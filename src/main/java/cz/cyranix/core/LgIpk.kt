/*
 * Builds webOS ipk packages from a map of path to bytes and reads them back for checking. build
 * takes the id and version from appInfo, places the files under the application root and a
 * generated packageinfo.json under the package root, and adds every parent folder. It then packs
 * both trees with tar, compresses them with gzip and joins them with ar. read undoes these layers
 * through the ar headers, GZIPInputStream and untar, and verify compares the result with what
 * build would have produced from the same files. The object keeps no state; each function works
 * only on its arguments.
 */
package cz.cyranix.core

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.zip.CRC32
import java.util.zip.Deflater
import java.util.zip.GZIPInputStream

/**
 * Staví a čte balíčky ipk pro webOS.
 *
 * IPK je ar se třemi členy v pevném pořadí (debian-binary, control.tar.gz, data.tar.gz).
 * Uvnitř jsou tar: složky mají mode 755, soubory 644, vlastník 0/0 a všechny položky
 * mají pevný čas.
 *
 * Obsahy souborů ukládá tak, jak je dostal. Jediné, co z nich bere, je id a verze
 * z appinfo.json (kvůli názvu souboru a packageinfo.json).
 */
object LgIpk {

    const val APP_ID = "cz.cyranix.tv"

    // Pevný čas všech položek v ar i tar.
    const val TIME = 946684800L  // 1. 1. 2000

    /** id a verze z appinfo.json. */
    fun appInfo(json: String): Pair<String, String> {
        // Finds the first "key": "value" pair anywhere in the text, not only at the top level, and
        // the value may not contain a quote; e.g. "id" : "a.b" yields a.b, while a missing key
        // throws IllegalArgumentException.
        fun str(k: String) = Regex("\"$k\"\\s*:\\s*\"([^\"]*)\"").find(json)?.groupValues?.get(1)
            ?: throw IllegalArgumentException("appinfo.json: chybí $k")
        val id = str("id")
        val version = str("version")
        // The id becomes part of the install paths and the file name, and this keeps it to
        // lowercase letters, digits, '.', '+' and '-'.
        require(id.matches(Regex("[a-z0-9.+-]+"))) { "appinfo.json: neplatné id" }
        // Requires exactly three dot-separated numbers of 1 to 8 digits, so 1.0.12 passes while
        // 1.0 and 1.0.0-beta are rejected.
        require(version.matches(Regex("[0-9]{1,8}\\.[0-9]{1,8}\\.[0-9]{1,8}"))) { "appinfo.json: neplatná verze" }
        return id to version
    }

    /**
     * E.g. id a.b with version 1.2.3 gives a.b_1.2.3_all.ipk.
     */
    fun fileName(id: String, version: String) = "${id}_${version}_all.ipk"

    /** Obsah packageinfo.json. */
    fun packageInfo(id: String, version: String) =
        "{\n  \"id\": \"$id\",\n  \"version\": \"$version\",\n  \"app\": \"$id\"\n}\n"

    /** Obsah souboru control v control.tar.gz. */
    fun control(id: String, version: String, installedSize: Long) = listOf(
        "Package: $id",
        "Version: $version",
        "Section: misc",
        "Priority: optional",
        "Architecture: all",
        "Installed-Size: $installedSize",
        "Maintainer: N/A <nobody@example.com>",
        "Description: This is a webOS application.",
        "webOS-Package-Format-Version: 2",
        "webOS-Packager-Version: x.y.x",
    ).joinToString("\n", postfix = "\n")

    /** Sestaví ipk z mapy cesta → obsah (musí obsahovat appinfo.json); packageinfo.json doplní sám. */
    fun build(files: Map<String, ByteArray>): ByteArray {
        // Only the key exactly "appinfo.json", at the root of the map, is accepted.
        val infoBytes = files["appinfo.json"] ?: throw IllegalArgumentException("chybí appinfo.json")
        val (id, version) = appInfo(String(infoBytes))
        val appRoot = "usr/palm/applications/$id/"
        val pkgRoot = "usr/palm/packages/$id/"
        val data = sortedMapOf<String, ByteArray>()      // data.tar se balí seřazeně
        // Rejects empty or absolute paths and any empty, "." or ".." segment, so a//b and a/ fail;
        // a following check then allows only printable ASCII without spaces.
        files.forEach { (path, bytes) ->
            require(path.isNotEmpty() && !path.startsWith("/") &&
                    path.split('/').none { it.isEmpty() || it == "." || it == ".." }) { "neplatná cesta $path" }
            require(path.all { it in '!'..'~' }) { "název souboru jen anglickými písmeny: $path" }
            data[appRoot + path] = bytes
        }
        // Lives under the package root rather than the application root, so it cannot collide with
        // a user file.
        data[pkgRoot + "packageinfo.json"] = packageInfo(id, version).toByteArray()

        // složky do tar patří taky, každá nadřazená cesta zvlášť
        val folders = sortedSetOf<String>()
        // Every '/' in a key ends one folder path. E.g. usr/palm/x/a.js gives usr/, usr/palm/ and
        // usr/palm/x/, each with its trailing slash, and the sorted set drops duplicates.
        data.keys.forEach { f -> var i = f.indexOf('/'); while (i >= 0) { folders.add(f.substring(0, i + 1)); i = f.indexOf('/', i + 1) } }
        // Folders come before files and carry null data, which tar writes as directories; in
        // sorted order each parent precedes its children.
        val dataEntries = folders.map { it to null } + data.map { it.key to it.value }
        val dataTar = tar(dataEntries)
        // Installed-Size is the sum of the file byte lengths, packageinfo.json included, and not
        // the tar size.
        val control = control(id, version, data.values.sumOf { it.size.toLong() })
        val controlTar = tar(listOf("control" to control.toByteArray()))

        // read rejects any other member order than this one.
        return ar(listOf(
            "debian-binary" to "2.0\n".toByteArray(),
            "control.tar.gz" to gzip(controlTar),
            "data.tar.gz" to gzip(dataTar),
        ))
    }

    // ---------- čtení ----------

    class Entry(val name: String, val mode: Int, val uid: Int, val gid: Int, val mtime: Long, val dir: Boolean, val data: ByteArray)

    /**
     * Holds the raw times, owners and member order so that verify can check them and not only the
     * file contents.
     */
    class Contents(
        val members: List<String>,       // pořadí členů v ar
        val control: String,             // obsah control
        val data: List<Entry>,           // položky data.tar
        val controlEntries: List<Entry>, // položky control.tar
        val arTimes: List<Long>,         // čas z hlaviček ar
    ) {
        /**
         * Returns the bytes of the first non-folder entry with exactly this full path, or null.
         */
        fun file(name: String) = data.firstOrNull { !it.dir && it.name == name }?.data
    }

    fun read(ipk: ByteArray): Contents {
        // Needs the 8-byte ar magic plus at least one more byte.
        require(ipk.size > 8 && String(ipk, 0, 8, Charsets.US_ASCII) == "!<arch>\n") { "není to archiv ar" }
        val members = ArrayList<String>()
        val arTimes = ArrayList<Long>()
        var dataTar: List<Entry> = emptyList()
        var controlTar: List<Entry> = emptyList()
        // o is the offset of the next member header, just past the magic.
        var o = 8
        var size = 0
        while (o < ipk.size) {
            require(o + 60 <= ipk.size) { "useknutá hlavička ar" }
            val header = String(ipk, o, 60, Charsets.US_ASCII)
            require(header.endsWith("`\n")) { "vadná hlavička ar" }
            // The name field is 16 bytes; trimming and dropping a trailing '/' make a padded name
            // and a slash-terminated one read the same.
            val name = header.substring(0, 16).trim().removeSuffix("/")
            // The decimal time field occupies bytes 16 to 27; toLong throws on text that is not a
            // number.
            arTimes.add(header.substring(16, 28).trim().toLong())
            // The decimal size field occupies bytes 48 to 57.
            size = header.substring(48, 58).trim().toInt()
            require(o + 60 + size <= ipk.size) { "useknutý archiv" }
            val body = ipk.copyOfRange(o + 60, o + 60 + size)
            members.add(name)
            // Members with other names are recorded but their bodies are ignored.
            when (name) {
                "data.tar.gz" -> dataTar = untar(GZIPInputStream(ByteArrayInputStream(body)).readBytes())
                "control.tar.gz" -> controlTar = untar(GZIPInputStream(ByteArrayInputStream(body)).readBytes())
                "debian-binary" -> require(String(body, Charsets.US_ASCII) == "2.0\n") { "debian-binary" }
            }
            // Members begin at even offsets, so an odd size skips one padding byte; size 5
            // advances o by 66.
            o += 60 + size + (size % 2)
        }
        // Checked after the loop, so an extra, missing or repeated member fails here.
        require(members == listOf("debian-binary", "control.tar.gz", "data.tar.gz")) { "nečekané pořadí souborů: $members" }
        val ctl = controlTar.firstOrNull { it.name == "control" } ?: throw IllegalArgumentException("chybí control")
        return Contents(members, String(ctl.data), dataTar, controlTar, arTimes)
    }

    /** Ověří, že ipk odpovídá tomu, co by z `files` sestavil build; vrátí id a verzi. */
    fun verify(ipk: ByteArray, files: Map<String, ByteArray>): Pair<String, String> {
        // id and version come from the given files, not from the ipk; getValue throws if
        // appinfo.json is absent.
        val (id, version) = appInfo(String(files.getValue("appinfo.json")))
        val c = read(ipk)
        val entries = c.data + c.controlEntries
        // 493 and 420 are the decimal values that tar writes in octal as 755 and 644; both trees
        // must match.
        require(entries.all { it.mtime == TIME && it.uid == 0 && it.gid == 0 && it.mode == (if (it.dir) 493 else 420) }) { "čas nebo vlastník v tar" }
        require(c.arTimes.all { it == TIME }) { "čas v ar" }

        // Mirrors the layout of build: the same roots plus the generated packageinfo.json. Folders
        // are not compared.
        val expected = files.mapKeys { "usr/palm/applications/$id/${it.key}" } +
            ("usr/palm/packages/$id/packageinfo.json" to packageInfo(id, version).toByteArray())
        val inData = c.data.filter { !it.dir }.associate { it.name to it.data }
        // associate keeps only one entry per name, so a repeated file makes the map smaller than
        // the count.
        require(inData.size == c.data.count { !it.dir }) { "soubor v balíčku dvakrát" }
        // The message lists the extra paths first, then the missing ones.
        require(inData.keys == expected.keys) { "jiné soubory v balíčku: ${inData.keys - expected.keys}${expected.keys - inData.keys}" }
        expected.forEach { (k, v) -> require(inData.getValue(k).contentEquals(v)) { "jiný obsah: $k" } }
        // Only the Package and Version lines of control are checked.
        require(c.control.lines().let { "Package: $id" in it && "Version: $version" in it }) { "control" }
        return id to version
    }

    // ---------- metadata ----------

    fun sha256(data: ByteArray) = MessageDigest.getInstance("SHA-256").digest(data)
        .joinToString("") { "%02x".format(it) }

    /**
     * Values are inserted without escaping; size and sha256 describe the given ipk bytes, and file
     * is the name that fileName gives.
     */
    fun manifest(id: String, version: String, ipk: ByteArray): String {
        return "{\n  \"schema\": 1,\n  \"platform\": \"webos\",\n  \"id\": \"$id\",\n  \"version\": \"$version\",\n" +
            "  \"file\": \"${fileName(id, version)}\",\n  \"size\": ${ipk.size},\n" +
            "  \"sha256\": \"${sha256(ipk)}\"\n}\n"
    }

    // ---------- ar ----------

    private fun ar(members: List<Pair<String, ByteArray>>): ByteArray {
        val out = ByteArrayOutputStream()
        out.write("!<arch>\n".toByteArray(Charsets.US_ASCII))
        for ((name, data) in members) {
            // Fields are space-padded as in any ar, so read can trim() them.
            val header = name.padEnd(16) + "$TIME".padEnd(12) +
                "0".padEnd(6) + "0".padEnd(6) + "100644".padEnd(8) +
                "${data.size}".padEnd(10) + "`\n"
            // 16+12+6+6+8+10+2 = 60; padEnd never truncates, so a name over 16 characters or a
            // size over 10 digits fails here with IllegalStateException.
            check(header.length == 60)
            out.write(header.toByteArray(Charsets.US_ASCII))
            out.write(data)
            // Keeps the next header at an even offset; read skips this byte.
            if (data.size % 2 == 1) out.write('\n'.code)
        }
        return out.toByteArray()
    }

    // ---------- tar (ustar) ----------

    /** data: null = složka (mode 755), jinak soubor (mode 644). Vlastník vždy 0/0. */
    private fun tar(entries: List<Pair<String, ByteArray?>>): ByteArray {
        val out = ByteArrayOutputStream()
        for ((name, data) in entries) {
            val header = ByteArray(512)
            var shortName = name
            var prefix = ""
            // The ustar name field holds 100 bytes, so longer paths are split.
            if (name.length > 100) {
                // dlouhou cestu rozdělíme v posledním lomítku na prefix a název
                val cut = name.lastIndexOf('/', name.length - 2)
                // The prefix must be non-empty and fit in 155 bytes; putField then checks that the
                // remaining name fits in 100.
                require(cut in 1 until 156) { "příliš dlouhá cesta $name" }
                prefix = name.substring(0, cut)
                shortName = name.substring(cut + 1)
            }
            putField(header, 0, 100, shortName)            // name
            // putOct writes octal, so 493 becomes 0000755 followed by NUL.
            putOct(header, 100, 8, if (data == null) 493 else 420)  // mode 755 / 644
            putOct(header, 108, 8, 0)                       // uid
            putOct(header, 116, 8, 0)                       // gid
            putOct(header, 124, 12, (data?.size ?: 0).toLong()) // size
            putOct(header, 136, 12, TIME)                   // mtime
            // '5' marks a directory and '0' a regular file.
            header[156] = (if (data == null) '5' else '0').code.toByte() // typeflag
            putField(header, 257, 6, "ustar\u0000")
            putField(header, 263, 2, "00")
            putField(header, 345, 155, prefix)             // prefix
            // ustar sums the header with the checksum field counted as eight spaces.
            for (i in 148 until 156) header[i] = ' '.code.toByte() // součet se počítá s mezerami
            var checksum = 0
            header.forEach { checksum += it.toInt() and 0xff }
            // Six octal digits, then NUL and a space; e.g. a sum of 5000 is written as 011610.
            putField(header, 148, 8, checksum.toString(8).padStart(6, '0') + "\u0000 ")

            out.write(header)
            if (data != null) {
                out.write(data)
                // Pads the data up to a 512-byte boundary: 700 bytes gain 324 zeros, and an exact
                // multiple gains none because of the outer % 512.
                out.write(ByteArray((512 - data.size % 512) % 512))
            }
        }
        out.write(ByteArray(1024))                          // dva nulové bloky na konci
        // A record is 10240 bytes (20 blocks); e.g. 3072 bytes written so far get 7168 bytes of
        // padding.
        out.write(ByteArray((10240 - out.size() % 10240) % 10240)) // doplnění na celý záznam 10240 B
        return out.toByteArray()
    }

    /**
     * Copies the ASCII bytes to off and leaves the rest of the field at the zeros of the new
     * header; text longer than len throws.
     */
    private fun putField(h: ByteArray, off: Int, len: Int, s: String) {
        val b = s.toByteArray(Charsets.US_ASCII)
        require(b.size <= len) { "příliš dlouhé: $s" }
        b.copyInto(h, off)
    }

    /**
     * Writes len-1 octal digits plus NUL, e.g. len 8 with value 0 gives 0000000 and NUL; padStart
     * does not truncate, so a larger value fails in putField.
     */
    private fun putOct(h: ByteArray, off: Int, len: Int, v: Long) =
        putField(h, off, len, v.toString(8).padStart(len - 1, '0') + "\u0000")

    // ---------- tar číst ----------

    private fun untar(t: ByteArray): List<Entry> {
        val entries = ArrayList<Entry>()
        var pos = 0
        while (pos + 512 <= t.size) {
            // An all-zero block ends the archive, and the padding after it is ignored.
            if ((0 until 512).all { t[pos + it] == 0.toByte() }) break
            val stored = untarNum(t, pos + 148, 8)
            var checksum = 0L
            // Computes the same sum that tar writes, with the checksum bytes counted as spaces
            // (32).
            for (i in 0 until 512) checksum += if (i in 148 until 156) 32 else t[pos + i].toLong() and 0xff
            require(checksum == stored) { "vadný kontrolní součet tar" }
            val prefix = untarStr(t, pos + 345, 155)
            // Joins prefix and name with '/', undoing the split made in tar.
            val name = (if (prefix.isEmpty()) "" else "$prefix/") + untarStr(t, pos, 100)
            val type = t[pos + 156].toInt().toChar()
            // NUL is accepted as a regular file, as in older tar files.
            require(type == '0' || type == '5' || type == '\u0000') { "nepodporovaný typ položky: $type" }
            val size = untarNum(t, pos + 124, 12).toInt()
            val data = t.copyOfRange(pos + 512, pos + 512 + size)
            // The trailing slash is removed, so folder names compare without it.
            entries.add(Entry(name.removeSuffix("/"), untarNum(t, pos + 100, 8).toInt(),
                untarNum(t, pos + 108, 8).toInt(), untarNum(t, pos + 116, 8).toInt(),
                untarNum(t, pos + 136, 12), type == '5', data))
            // Skips the header plus the data rounded up to 512 bytes; a size of 700 advances by
            // 1536.
            pos += 512 + (size + 511) / 512 * 512
        }
        return entries
    }

    /**
     * Reads up to the first NUL or len bytes, whichever comes first.
     */
    private fun untarStr(t: ByteArray, off: Int, len: Int): String {
        var end = off
        while (end < off + len && t[end] != 0.toByte()) end++
        return String(t, off, end - off, Charsets.US_ASCII)
    }

    /**
     * Surrounding spaces are trimmed, an empty field counts as 0, and the text is parsed as octal.
     */
    private fun untarNum(t: ByteArray, off: Int, len: Int) =
        untarStr(t, off, len).trim().ifEmpty { "0" }.toLong(8)

    // ---------- gzip (hlavička bez času) ----------

    private fun gzip(data: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        // A fixed ten-byte gzip header whose time field is zero, so the output depends only on
        // data.
        out.write(byteArrayOf(0x1f, 0x8b.toByte(), 8, 0, 0, 0, 0, 0, 2, 0xff.toByte()))
        // With nowrap the deflater writes raw deflate with no zlib wrapper, and the gzip header
        // and trailer are written here by hand.
        val deflater = Deflater(Deflater.BEST_COMPRESSION, true)  // nowrap = raw deflate
        deflater.setInput(data); deflater.finish()
        val buf = ByteArray(8192)
        // Each deflate call fills at most buf, so the loop runs until all input is compressed.
        while (!deflater.finished()) { val n = deflater.deflate(buf); out.write(buf, 0, n) }
        // Frees the native resources of the deflater.
        deflater.end()
        val crc = CRC32().apply { update(data) }.value
        // The gzip trailer is the CRC-32 and then the input length, each as four little-endian
        // bytes.
        listOf(crc, data.size.toLong()).forEach { v ->
            repeat(4) { out.write(((v shr (8 * it)) and 0xff).toInt()) }
        }
        return out.toByteArray()
    }
}
