package cz.cyranix.pc

import com.sun.jna.Native
import com.sun.jna.platform.win32.User32
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.ptr.IntByReference

/**
 * Najde okno hry podle podřetězce v názvu okna nebo podle "pid:".
 */
class OknoHry(nazev: String) {
    private val hledat = nazev.lowercase()

    // "pid:1234" hledá okno konkrétního procesu; bere se jeho největší viditelné okno.
    private val procesu = hledat.removePrefix("pid:").toIntOrNull()
        .takeIf { hledat.startsWith("pid:") }

    private val mojePid = ProcessHandle.current().pid().toInt()

    private var hwnd: WinDef.HWND? = null
    private val mac = if (Os.mac) MacOknoHry(nazev) else null

    private fun najdi(): WinDef.HWND? {
        if (!Os.windows) return null
        var nalezeno: WinDef.HWND? = null
        var nejvetsi = 0

        // A callback result of false stops enumeration. Title mode takes the first match; pid mode
        // scans every window to find the largest.
        User32.INSTANCE.EnumWindows({ h, _ ->
            if (User32.INSTANCE.IsWindowVisible(h)) {
                val pid = IntByReference()
                User32.INSTANCE.GetWindowThreadProcessId(h, pid)
                if (procesu != null) {
                    if (procesu != null && pid.value == procesu) {
                        val r = WinDef.RECT()
                        User32.INSTANCE.GetWindowRect(h, r)
                        // For example, 1920x1080 gives 2073600. Since nejvetsi starts at 0, an
                        // empty window never wins.
                        val plocha = (r.right - r.left) * (r.bottom - r.top)
                        if (plocha > nejvetsi) { nejvetsi = plocha; nalezeno = h }
                    }
                    return@EnumWindows true
                }
                val n = User32.INSTANCE.GetWindowTextLength(h)
                if (n > 0) {
                    // One extra char for the terminating null, where Native.toString stops.
                    val buf = CharArray(n + 1)
                    User32.INSTANCE.GetWindowText(h, buf, n + 1)
                    // This skips the app's own windows, so its own title containing the search
                    // text never matches.
                    if (pid.value == mojePid) return@EnumWindows true // vlastní okna přeskočíme
                    val s = Native.toString(buf).lowercase()
                    if (s.contains(hledat)) { nalezeno = h; return@EnumWindows false }
                }
            }
            true
        }, null)
        return nalezeno
    }

    /** Zda je okno hry minimalizované; hledají se jen viditelná okna. */
    fun minimalizovane(): Boolean {
        if (!Os.windows) return false
        // The cached handle is reused while it is still a window; otherwise the search reruns and
        // its result, null included, is cached.
        val h = hwnd?.takeIf { U32.i.IsWindow(it) } ?: najdi().also { hwnd = it } ?: return false
        return U32.i.IsIconic(h)
    }

    fun existuje(): Boolean {
        mac?.let { return it.existuje() }
        val h = hwnd?.takeIf { U32.i.IsWindow(it) } ?: najdi().also { hwnd = it }
        return h != null
    }

    /** Obnoví hru z minimalizace, aniž by dostala fokus. */
    fun obnov() {
        if (!Os.windows) return
        val h = hwnd?.takeIf { U32.i.IsWindow(it) } ?: najdi().also { hwnd = it } ?: return
        if (U32.i.IsIconic(h)) User32.INSTANCE.ShowWindow(h, 4 /* SW_SHOWNOACTIVATE */)
    }

    fun oblast(): Obdelnik? {
        mac?.let { return it.oblast() }
        val h = hwnd?.takeIf { U32.i.IsWindow(it) } ?: najdi().also { hwnd = it } ?: return null
        // A minimized window has no usable area.
        if (U32.i.IsIconic(h)) return null
        val r = WinDef.RECT()
        if (!User32.INSTANCE.GetClientRect(h, r)) return null
        val p = WinDef.POINT(0, 0)
        // The client origin is converted to screen coordinates, so the area excludes the title bar
        // and borders.
        if (!U32.i.ClientToScreen(h, p)) return null
        val w = r.right - r.left
        val v = r.bottom - r.top
        if (w < 320 || v < 180) return null // příliš malé okno se nebere
        return Obdelnik(p.x, p.y, w, v)
    }
}

/**
 * Názvy otevřených oken pro výběr okna hry, bez opakování: na Macu [macOtevrenaOkna],
 * ve Windows viditelná pojmenovaná okna jiných procesů od 320×180, bez skrytých (cloaked) oken;
 * jinde prázdný seznam.
 */
fun otevrenaOkna(): List<String> {
    if (Os.mac) return macOtevrenaOkna()
    if (!Os.windows) return emptyList()
    val mojePid = ProcessHandle.current().pid().toInt()
    val nazvy = ArrayList<String>()
    User32.INSTANCE.EnumWindows({ h, _ ->
        val n = User32.INSTANCE.GetWindowTextLength(h)
        if (User32.INSTANCE.IsWindowVisible(h) && n > 0) {
            val pid = IntByReference()
            User32.INSTANCE.GetWindowThreadProcessId(h, pid)
            val r = WinDef.RECT()
            User32.INSTANCE.GetWindowRect(h, r)
            // DWMWA_CLOAKED (14): windows of suspended or other-desktop apps are visible but not shown.
            val skryte = IntByReference()
            val schovane = Dwm.I.DwmGetWindowAttribute(h, 14, skryte, 4) == 0 && skryte.value != 0
            if (pid.value != mojePid && !schovane && r.right - r.left >= 320 && r.bottom - r.top >= 180) {
                val buf = CharArray(n + 1)
                User32.INSTANCE.GetWindowText(h, buf, n + 1)
                Native.toString(buf).takeIf { it.isNotBlank() }?.let(nazvy::add)
            }
        }
        true
    }, null)
    return nazvy.distinct()
}
