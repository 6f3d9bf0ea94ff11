/*
 * Resolves where the tool's files live: a per-user data folder whose path differs on macOS, and a
 * program folder taken from the cyranix.pc property. python prefers the bundled interpreter under
 * pc and otherwise uses the venv in slozka. pripraveno reports readiness only when python, a
 * language model and cteni.py all exist.
 */
package cz.cyranix.pc

import java.io.File

/**
 * Umístění nástrojů a dat čtečky.
 */
object Nastroje {
    val slozka: File = if (Os.mac) {
        File(System.getProperty("user.home"), "Library/Application Support/CyraNixTools")
    } else {
        // If LOCALAPPDATA is not set, the home directory is used instead.
        File(System.getenv("LOCALAPPDATA") ?: System.getProperty("user.home"), "CyraNixTools")
    }
    /**
     * Without the cyranix.pc property, the working directory is used.
     */
    val pc: File = File(System.getProperty("cyranix.pc", "."))
    val pribaleny: File = File(
        pc, if (Os.windows) "python/python.exe" else "python/bin/python3"
    )
    val pomocnik: File = File(pc, "cteni.py")
    val priprava: File = File(pc, if (Os.windows) "priprava.ps1" else "priprava.sh")
    val chyby: File = File(slozka, "cteni-chyby.txt")

    /** Přibalený Python, pokud existuje, jinak Python z venv ve složce nástrojů. */
    val python: File
        get() = pribaleny.takeIf { it.exists() }
            ?: File(slozka, if (Os.windows) "venv/Scripts/python.exe" else "venv/bin/python3")

    fun zaznamy(): File = if (Os.mac) {
        File(slozka, "zaznamy")
    } else {
        // Elsewhere the records sit beside pc, in its parent folder; when pc is a filesystem root,
        // pc itself is used.
        File(pc.absoluteFile.parentFile ?: pc.absoluteFile, "zaznamy")
    }

    /**
     * Returns the first subdirectory, or null when the folder is missing or has no subdirectory.
     */
    fun model(jazyk: String): File? =
        File(slozka, "modely/en_$jazyk").listFiles()?.firstOrNull { it.isDirectory }

    fun pripraveno(jazyk: String) =
        python.exists() && model(jazyk) != null && pomocnik.exists()
}
