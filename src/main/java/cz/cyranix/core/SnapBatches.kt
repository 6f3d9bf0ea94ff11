package cz.cyranix.core

import java.io.File
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.abs

/**
 * „Dávky snímků“. Dávka = složka snimky/davka-<číslo>-<HHmmss>/ s JPEGy
 * snimek-NNNN.jpg a souborem index.txt.
 *
 * Pouhé jádro (jméno dávky, další číslo, stopa, mazání přes limit)
 * v objektu skládá snadno ověřitelné jednotlivosti.
 */
object SnapBatches {
    const val DIR = "snimky"
    const val INDEX = "index.txt"

    const val CAP_BYTES = 300L * 1024 * 1024     // pojistka úložiště; smaže se nejstarší

    const val MAX_MS = 600_000L
    const val POLL_MS = 250L
    const val INTERVAL_MS = 1_000L
    const val FAST_MS = 250L
    const val CALM_MS = 600L
    const val MAX_W = 1280
    const val JPEG_QUALITY = 80

    fun dirName(n: Int, hhmmss: String): String = "davka-$n-$hhmmss"
    private val NAME = Regex("""davka-(\d{1,6})-(\d{6})""")
    private val SNAP = Regex("""snimek-\d{4,6}\.jpg""")

    /** Stopa obrazu (TW×TH průměrných jasů). */
    const val TW = 64
    const val TH = 36
    const val SMALL_LEVEL = 6                  // práh malé změny v poli
    const val BIG_LEVEL = 20                   // práh velké změny v poli

    /** HHmmss z okamžiku. */
    fun dirName(n: Int, time: Long): String =
        dirName(n, SimpleDateFormat("HHmmss", Locale.ROOT).format(Date(time)))

    /** Číslo dávky ze jména složky; pro jiné složky null. */
    fun number(name: String): Int? = NAME.matchEntire(name)?.groupValues?.get(1)?.toIntOrNull()

    /** Další číslo = nejvyšší existující + 1 (bez dávek 1). */
    fun next(names: Collection<String>): Int = (names.mapNotNull { number(it) }.maxOrNull() ?: 0) + 1

    /** Jméno snímku s číslem doplněným nulami na 4 místa. */
    fun snapName(i: Int): String = "snimek-${i.toString().padStart(4, '0')}.jpg"

    /** Jen dávkové snímky, ne index.txt ani jiné soubory. */
    fun isSnap(name: String): Boolean = SNAP.matches(name)

    data class Info(
        val n: Int,
        val name: String,
        val snaps: Int,
        val bytes: Long,
        val start: Long,
        val end: Long
    )

    /** Všechny dávky ve složce seřazené podle čísla. Čas je z dat změny souborů
     *  (nejstarší a nejnovější), bez nich čas složky. */
    fun scan(root: File): List<Info> = (root.listFiles() ?: emptyArray())
        .filter { it.isDirectory }
        .mapNotNull { d ->
            val n = number(d.name) ?: return@mapNotNull null
            val files = (d.listFiles() ?: emptyArray()).filter { it.isFile }
            val snaps = files.filter { isSnap(it.name) }
            // lastModified returns 0 when the time is unavailable, so those values are dropped.
            // With no times left, the folder's own time is used.
            val times = files.map { it.lastModified() }.filter { it > 0 }
            Info(n, d.name, snaps.size, files.sumOf { it.length() }, times.minOrNull() ?: d.lastModified(), times.maxOrNull() ?: d.lastModified())
        }
        .sortedBy { it.n }

    /** Složka dávky [n], nebo null. */
    fun find(root: File, n: Int): File? = (root.listFiles() ?: emptyArray())
        .firstOrNull { it.isDirectory && number(it.name) == n }

    /** Dávky ke smazání, dokud součet nespadne na [cap] – nejstarší (nejnižší číslo)
     *  první, [keep] se ponechá. */
    fun toDelete(list: List<Info>, cap: Long, keep: String?): List<Info> {
        var total = list.sumOf { it.bytes }
        val out = ArrayList<Info>()
        // The lowest number is treated as the oldest and is removed first.
        for (i in list.sortedBy { it.n }) {
            // The stop check comes before the skip. The kept batch's bytes stay in total, so the
            // result can end above cap when only that batch is large.
            if (total <= cap) break
            if (i.name == keep) continue
            out += i
            total -= i.bytes
        }
        return out
    }

    /** Smaže dávky přes limit. Vrátí, kolik jich ubylo. */
    fun prune(root: File, cap: Long = CAP_BYTES, keep: String? = null): Int {
        val del = toDelete(scan(root), cap, keep)
        // The return value is the number of batches selected for deletion; it ignores whether
        // deleteRecursively succeeded.
        for (it in del) File(root, it.name).deleteRecursively()
        return del.size
    }

    private fun stamp(t: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date(t))

    /** Výčet dávek jako JSON; `nahrava` značí dávku [recording]. */
    fun json(list: List<Info>, recording: String?): String =
        list.joinToString(",", "{\"davky\":[", "]}") { i ->
            """{"n":${i.n},"nazev":${TvSender.json(i.name)},"snimku":${i.snaps},"bajtu":${i.bytes},"zacatek":${TvSender.json(stamp(i.start))},"konec":${TvSender.json(stamp(i.end))},"nahrava":${i.name == recording}}"""
        }

    /** ?n=číslo z cíle dotazu (1–6 číslic). */
    fun requested(target: String): Int? =
        LogShare.query(target).get("n")?.takeIf { it.length in 1..6 && it.all(Char::isDigit) }
            ?.toIntOrNull()

    /** Obsah složky (index.txt a snímky) do [out] jako ZIP – snímky bez komprese,
     *  index.txt komprimovaný. Čte se po 64 KiB, celá dávka se do paměti nenačítá. */
    fun zip(dir: File, out: OutputStream) {
        (dir.listFiles() ?: emptyArray())
            .filter { it.isFile && (it.name == INDEX || isSnap(it.name)) }.sortedBy { it.name }
            .let { files ->
                val z = ZipOutputStream(out)
                val buf = ByteArray(64 * 1024)
                for (f in files) {
                    // The level set here applies to the next entry. JPEGs are stored as they are,
                    // and only the text index is deflated.
                    z.setLevel(if (f.name == INDEX) Deflater.DEFAULT_COMPRESSION else Deflater.NO_COMPRESSION)
                    z.putNextEntry(ZipEntry(f.name).apply { time = f.lastModified() })
                    try { f.inputStream().use { s -> var r = s.read(buf); while (r >= 0) { z.write(buf, 0, r); r = s.read(buf) } } }
                    catch (_: Throwable) { /* položka zůstane zkrácená, archiv pokračuje dál */ }
                    z.closeEntry()
                }
                // finish without close leaves the caller's stream open.
                z.finish(); z.flush()
            }
    }

    /** HTTP záhlaví odpovědi se ZIPem; bez Content-Length, spojení se po odeslání zavře. */
    fun zipHead(name: String): ByteArray =
        ("HTTP/1.1 200 OK\r\nContent-Type: application/zip\r\nContent-Disposition: attachment; filename=\"$name.zip\"\r\nCache-Control: no-store\r\nX-Content-Type-Options: nosniff\r\nConnection: close\r\n\r\n")
            .toByteArray(Charsets.US_ASCII)

    /** Záhlaví index.txt; řádky [lines] jdou hned pod první řádek. */
    fun header(n: Int, start: Long, lines: List<String>): String =
        "CyraNix – dávka snímků $n, začátek ${stamp(start)}\n" +
            lines.joinToString("") { "$it\n" } +
            "Formát: #číslo čas +sekundy od začátku soubor šířka×výška důvod (prvni/zmena/velka); pod tím co aplikace od minulého snímku zapsala (události) a četla (CTENI: surový text → co z něj vzala).\n\n"

    /** Jeden záznam index.txt: řádek snímku (čas s milisekundami), pod ním posledních
     *  40 událostí a 40 čtení. */
    fun entry(
        i: Int, time: Long, sinceStartMs: Long, file: String, w: Int, h: Int,
        why: String, events: List<String>, reads: List<Pair<String, String>>
    ): String = buildString {
        // A new formatter is created on every call, because SimpleDateFormat is not thread-safe.
        val clock = SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(Date(time))
        append('#').append(i.toString().padStart(4, '0')).append(' ').append(clock)
            .append(" +").append(String.format(Locale.ROOT, "%.1f", sinceStartMs / 1000.0))
            .append("s ").append(file).append(' ').append(w).append('×').append(h)
            .append(' ').append(why).append('\n')
        // Newlines are flattened so each event stays on one indented line.
        for (e in events.takeLast(40)) append("  ").append(e.replace('\n', ' ').take(300)).append('\n')
        for ((raw, taken) in reads.takeLast(40)) append("  CTENI: ").append(raw.take(300)).append(" → ").append(taken.take(200)).append('\n')
    }

    /** Míra změny snímku proti předchozímu. */
    enum class Change { NONE, SMALL, BIG }

    /**
     * The first snapshot is always "prvni". SMALL and NONE both read "zmena".
     */
    fun whyText(c: Change, first: Boolean) = if (first) "prvni" else if (c == Change.BIG) "velka" else "zmena"

    /** Stopa obrazu z roviny Y (jas), [stride] bytů na řádek: průměr jasu v každém
     *  z TW×TH polí, vzorkovaný nejvýš 8×8 body. Null, když je obraz menší než stopa
     *  nebo buffer nestačí. */
    fun thumb(y: ByteArray, stride: Int, w: Int, h: Int): IntArray? {
        // The last row needs only w bytes, not a full stride. For example, w=1280, h=720,
        // stride=1280 needs 1280·719+1280 = 921600 bytes.
        if (w < TW || h < TH || stride < w || y.size < stride * (h - 1) + w) return null
        val out = IntArray(TW * TH)
        for (cy in 0 until TH) for (cx in 0 until TW) {
            // Integer division places the boundaries so the cells tile the whole width with no gap
            // or overlap. Because w ≥ TW, every cell is at least 1 px wide.
            val x0 = cx * w / TW; val x1 = (cx + 1) * w / TW
            val y0 = cy * h / TH; val y1 = (cy + 1) * h / TH
            // Steps thin out the sampling in large cells. For w=1280, a cell is 20 px wide and the
            // step is 2, so 10 samples are taken per row.
            val sx = maxOf(1, (x1 - x0) / 8); val sy = maxOf(1, (y1 - y0) / 8)
            var sum = 0; var n = 0
            var yy = y0
            while (yy < y1) { val row = yy * stride; var xx = x0
                // Bytes are signed, so the mask turns them into 0–255 brightness.
                while (xx < x1) { sum += y[row + xx].toInt() and 0xFF; n++; xx += sx }
                yy += sy
            }
            out[cy * TW + cx] = if (n > 0) sum / n else 0
        }
        return out
    }

    /** BIG, když se aspoň 8 % polí liší o ≥[BIG_LEVEL]; SMALL, když se některé liší
     *  o ≥[SMALL_LEVEL]; jinak NONE. */
    fun diff(a: IntArray?, b: IntArray?): Change {
        // A missing thumb or a size mismatch counts as a big change.
        if (a == null || b == null || a.size != b.size) return Change.BIG // bez stopy jako velká změna
        var any = false; var big = 0
        for (i in a.indices) { val d = abs(a[i] - b[i]); if (d >= SMALL_LEVEL) any = true; if (d >= BIG_LEVEL) big++ }
        // The 8 % share is checked in integers. With 64×36 = 2304 fields, 185 big fields give
        // 18500 ≥ 18432 (BIG), while 184 give 18400 (not BIG).
        return when { big * 100 >= a.size * 8 -> Change.BIG; any -> Change.SMALL; else -> Change.NONE }
    }
}
