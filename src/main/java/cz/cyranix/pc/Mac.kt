package cz.cyranix.pc

import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

/**
 * Spustí systémový příkaz s časovým limitem.
 * Vrátí `(návrat, výstup)`; když příkaz do limitu neskončí, ukončí se a návrat je `-1`.
 */
internal fun prikaz(cmd: Array<String>, vstup: String? = null, sekund: Long = 20L): Pair<Int, String> {
    val p = ProcessBuilder(*cmd).redirectErrorStream(true).start()
    // Stdin is closed even without input, so a command that reads it gets end of input instead of
    // waiting.
    if (vstup != null) p.outputStream.use { it.write(vstup.toByteArray()) } else p.outputStream.close()
    // Output is drained while waiting so the process cannot stall on a full pipe. Stderr is
    // merged into it.
    val buf = ByteArrayOutputStream()
    val cteni = Thread { runCatching { p.inputStream.use { it.transferTo(buf) } } }.apply { isDaemon = true; start() }
    if (!p.waitFor(sekund, TimeUnit.SECONDS)) {
        p.destroyForcibly()
        return -1 to buf.toString(Charsets.UTF_8)
    }
    cteni.join()
    return p.exitValue() to buf.toString(Charsets.UTF_8)
}

/**
 * Názvy otevřených běžných oken bez opakování.
 * Vynechá okna mimo základní vrstvu, okna této aplikace, okna menší než 320×180
 * a okna systémových procesů.
 */
internal fun macOtevrenaOkna(): List<String> {
    val moje = ProcessHandle.current().pid().toInt()
    val systemova = setOf(
        "Dock", "Window Server", "Control Center", "Ovládací centrum",
        "Spotlight", "Notification Center",
    )
    return MacOkna.seznam()
        .filter {
            it.vrstva == 0 && it.pid != moje &&
                it.w >= 320.0 && it.h >= 180.0 &&
                it.vlastnik !in systemova
        }
        .map { it.nazev }
        .filter { it.isNotBlank() }
        .distinct()
}
