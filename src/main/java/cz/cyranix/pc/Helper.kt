package cz.cyranix.pc

import cz.cyranix.core.MenuLine
import cz.cyranix.core.OcrLine

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStreamWriter

/** Vazba na Python pomocníka cteni.py přes roury (stdin/stdout), jeden řádek na příkaz. */
class Helper(
    python: String, script: File, model: String, lang: String,
    window: String, errors: File?, record: File?
) {
    private val process: Process
    private val out: BufferedWriter
    private val input: BufferedReader

    sealed class Read {
        data class Frame(
            val lines: List<OcrLine>, val w: Int, val h: Int,
            val x0: Int, val y0: Int, val ms: Long
        ) : Read()
        object Same : Read()
        data class Error(val text: String) : Read()
    }

    /** Výsledek příkazu MENU: rozpoznané řádky a rozměry snímku. */
    class Menu(val lines: List<MenuLine>, val w: Int, val h: Int, val ms: Long)

    init {
        // --okno jen při neprázdném názvu okna
        val cmd = mutableListOf(python, script.absolutePath, "--model", model, "--jazyk", lang)
        if (window.isNotEmpty()) cmd += listOf("--okno", window)
        if (record != null) cmd += listOf("--zaznam", record.absolutePath)
        val pb = ProcessBuilder(cmd)
        // na macOS přesměrujeme bytecode cache Pythonu do vlastní složky aplikace
        if (Os.mac) pb.environment()["PYTHONPYCACHEPREFIX"] = File(Nastroje.slozka, "pyc").path
        // chybový výstup pomocníka do souboru, jinak zděděný
        if (errors != null) {
            errors.parentFile?.mkdirs()
            pb.redirectError(ProcessBuilder.Redirect.to(errors))
        } else {
            pb.redirectError(ProcessBuilder.Redirect.INHERIT)
        }
        process = pb.start()
        out = BufferedWriter(OutputStreamWriter(process.outputStream, Charsets.UTF_8), 8192)
        input = BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8), 8192)
        // počkáme na připravenost (řádek „PRIPRAVENO" od pomocníka)
        while (true) {
            val line = input.readLine() ?: throw IllegalStateException("pomocník cteni.py se nespustil (chybí knihovny Pythonu nebo model?)")
            // Any lines the helper prints before PRIPRAVENO are skipped. If the stream closes
            // first, the constructor fails instead of hanging.
            if (line == "PRIPRAVENO") break
        }
    }

    private fun ask(vararg parts: String): String {
        // Each command is one tab-separated line. The flush is needed because the helper waits for
        // the whole line before replying.
        out.write(parts.joinToString("\t")); out.write("\n"); out.flush()
        // Every command expects exactly one reply line. Extra lines (OK with a count) are read by
        // the caller.
        return input.readLine() ?: throw IllegalStateException("pomocník cteni.py skončil")
    }

    /** Požádá pomocníka o přečtení snímku; force se posílá jako 1/0, demoText (s zakódovanými konci řádků)
     * jako třetí pole. */
    fun read(force: Boolean, demoText: String?): Read {
        val resp = if (demoText == null) ask("CTI", if (force) "1" else "0")
        else ask("CTI", if (force) "1" else "0", demoText.replace("\n", "\\n"))
        val head = resp.split('\t')
        return when (head[0]) {
            "STEJNE" -> Read.Same
            "OK" -> {
                // After OK, head[1] gives how many line records follow. head[2..6] give w, h, x0,
                // y0 and ms.
                val n = head[1].toInt()
                val lines = (0 until n).mapNotNull {
                    // Limit 5 keeps any tabs in the recognised text within p[4]. The four
                    // coordinates come first.
                    val p = (input.readLine() ?: throw IllegalStateException("pomocník cteni.py skončil")).split('\t', limit = 5)
                    // Records with fewer than five fields are dropped, so the result can hold
                    // fewer than n lines. They are still read, so the stream stays in step.
                    if (p.size < 5) null else OcrLine(p[4], p[0].toInt(), p[1].toInt(), p[2].toInt(), p[3].toInt())
                }
                Read.Frame(lines, head[2].toInt(), head[3].toInt(), head[4].toInt(), head[5].toInt(), head[6].toLong())
            }
            else -> Read.Error(head.getOrElse(1) { "?" })
        }
    }

    /** Přesměruje snímání na okno daného názvu. */
    fun window(name: String) {
        // A tab would split the name into two fields.
        ask("OKNO", name.replace('\t', ' '))
    }

    /** Přeloží text pomocníkem. Při selhání nebo prázdném výsledku null. */
    fun translate(text: String): String? {
        // Tabs and newlines are flattened so the text stays one field on one line.
        val r = ask("PRELOZ", text.replace('\t', ' ').replace('\n', ' ')).split('\t', limit = 2)
        return if (r[0] == "OK") r.getOrElse(1) { "" }.ifBlank { null } else null
    }

    /** Barva (ARGB) oblasti l, t, r, b podle pomocníka. null při chybě. */
    fun barva(l: Int, t: Int, r: Int, b: Int): Int? {
        val p = ask("BARVA", l.toString(), t.toString(), r.toString(), b.toString()).split('\t')
        // Alpha is always 0xff. For example, a reply of 255, 128, 0 gives 0xFFFF8000.
        return if (p[0] == "OK" && p.size >= 4)
            (0xff shl 24) or (p[1].toInt() shl 16) or (p[2].toInt() shl 8) or p[3].toInt()
        else null
    }

    /** Příkaz MENU: přečte řádky nabídky z obrazovky. null, když pomocník neodpoví OK. */
    fun menu(): Menu? {
        val head = ask("MENU").split('\t')
        if (head[0] != "OK") return null
        val n = head[1].toInt()
        val lines = (0 until n).mapNotNull {
            // Limit 6 keeps tabs inside the text in p[5]. The record has five numeric fields
            // before it.
            val p = (input.readLine() ?: throw IllegalStateException("pomocník cteni.py skončil")).split('\t', limit = 6)
            if (p.size < 6) null else MenuLine(p[5], p[0].toInt(), p[1].toInt(), p[2].toInt(), p[3].toInt(), p[4].toInt())
        }
        return Menu(lines, head[2].toInt(), head[3].toInt(), head[4].toLong())
    }

    fun stop() {
        // Any failure while ending the process is ignored, so stopping never throws.
        try { process.destroy() } catch (_: Throwable) {}
    }
}
