package cz.cyranix.pc

import java.io.File

/** Rozbalení aplikace z macOS instalačního obrazu: připojení, zkopírování, odpojení. */
object MacDmg {

    /** Připojí obraz [dmg], zkopíruje z něj aplikaci do [kam] a po připojení obraz vždycky odpojí.
     *  Při neúspěchu vyhodí výjimku s důvodem. */
    fun rozbal(dmg: File, kam: File, jmeno: String) {
        // přípojný bod vedle cílové složky
        val bod = File(kam.parentFile, kam.name + "-dmg")
        // Clears a stale mount point left by an earlier run.
        bod.deleteRecursively(); bod.mkdirs()
        val (k, v) = prikaz(arrayOf(
            "/usr/bin/hdiutil", "attach", "-nobrowse", "-readonly", "-noautoopen",
            "-mountpoint", bod.path, dmg.path), sekund = 120)
        // The message keeps only the last 120 characters of the tool's output.
        if (k != 0) throw IllegalStateException("obraz disku nejde otevřít (${v.trim().takeLast(120)})")
        // The try starts only after a successful attach, so detach runs only for a mounted image.
        try {
            // aplikace v kořeni obrazu: nejdřív podle jména, jinak první .app
            val app = File(bod, jmeno).takeIf { it.isDirectory }
                ?: bod.listFiles()?.firstOrNull { it.isDirectory && it.name.endsWith(".app") }
                ?: throw IllegalStateException("v obrazu disku není aplikace")
            kam.mkdirs()
            val (k2, v2) = prikaz(arrayOf("/usr/bin/ditto", app.path, File(kam, app.name).path), sekund = 300)
            if (k2 != 0) throw IllegalStateException("kopírování aplikace selhalo (${v2.trim().takeLast(120)})")
        } finally {
            // Forced detach runs even when the copy fails. The delete only succeeds once the mount
            // point is empty.
            prikaz(arrayOf("/usr/bin/hdiutil", "detach", bod.path, "-force"), sekund = 60)
            bod.delete()
        }
    }
}
