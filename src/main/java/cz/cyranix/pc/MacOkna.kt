/*
 * Lists open windows through CoreGraphics and CoreFoundation via JNA, turning each window
 * dictionary into a MacOkno. It also checks and requests screen-recording permission and estimates
 * a window's title bar height. Dictionary keys are CFStrings created once and cached. Text and
 * number reads fall back to "" and 0.0, so a missing field never fails a window.
 */
package cz.cyranix.pc

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.ptr.DoubleByReference
import java.awt.GraphicsEnvironment
import kotlin.math.abs

/**
 * Seznam otevřených oken na macOS (CoreGraphics přes JNA) a oprávnění
 * k záznamu obrazovky.
 */
internal object MacOkna {

    // CoreGraphics a CoreFoundation se nahrají až při prvním použití.

    private val cg: CG by lazy { Native.load("CoreGraphics", CG::class.java) }
    private val cf: CF by lazy { Native.load("CoreFoundation", CF::class.java) }

    private const val UTF8 = 0x08000100
    private const val CISLO_DOUBLE = 13 // kCFNumberDoubleType

    /**
     * Caches CFString keys by name, so each key is created once and reused by every later lookup.
     */
    private val klice = HashMap<String, Pointer>()

    const val TITULEK = 28.0

    /**
     * The lock stops concurrent callers from creating the same key twice or corrupting the
     * HashMap. A failed creation throws instead of caching null.
     */
    private fun klic(k: String): Pointer = synchronized(klice) {
        klice.getOrPut(k) {
            cf.CFStringCreateWithCString(null, k, UTF8) ?: error("CFString")
        }
    }

    private fun text(d: Pointer, k: String): String {
        val v = cf.CFDictionaryGetValue(d, klic(k)) ?: return ""
        // CFStringGetCString fails when the text plus its terminator does not fit in the 1024
        // bytes, so a longer title comes back as "".
        val buf = ByteArray(1024)
        return if (cf.CFStringGetCString(v, buf, buf.size.toLong(), UTF8) != 0.toByte())
            Native.toString(buf, "UTF-8") else ""
    }

    private fun cislo(d: Pointer, k: String): Double {
        val v = cf.CFDictionaryGetValue(d, klic(k)) ?: return 0.0
        val o = DoubleByReference()
        // A missing or unconvertible number becomes 0.0, so such a window gets pid 0, layer 0 or
        // zero size.
        return if (cf.CFNumberGetValue(v, CISLO_DOUBLE, o) != 0.toByte()) o.value else 0.0
    }

    /**
     * Otevřená okna, pořadí kreslení zepředu dozadu.
     * `vse = false` vrátí jen okna na obrazovce.
     */
    fun seznam(vse: Boolean = false): List<MacOkno> {
        if (!Os.mac) return emptyList()
        // With vse = false the option is 1 or 16 = 17; with vse = true it is 16.
        val option = (if (vse) 0 else 1) or 16 // ExcludeDesktopElements
        val pole = cg.CGWindowListCopyWindowInfo(option, 0) ?: return emptyList()
        // The copied array is owned here and released in finally, even if mapping throws.
        // Dictionaries fetched from it are not owned and are not released.
        return try {
            val n = cf.CFArrayGetCount(pole)
            (0 until n).mapNotNull { i ->
                val d = cf.CFArrayGetValueAtIndex(pole, i) ?: return@mapNotNull null
                // A window without a bounds dictionary is skipped rather than given a zero frame.
                val b = cf.CFDictionaryGetValue(d, klic("kCGWindowBounds")) ?: return@mapNotNull null
                MacOkno(
                    cislo = cislo(d, "kCGWindowNumber").toLong(),
                    pid = cislo(d, "kCGWindowOwnerPID").toInt(),
                    vlastnik = text(d, "kCGWindowOwnerName"),
                    titulek = text(d, "kCGWindowName"),
                    x = cislo(b, "X"),
                    y = cislo(b, "Y"),
                    w = cislo(b, "Width"),
                    h = cislo(b, "Height"),
                    vrstva = cislo(d, "kCGWindowLayer").toInt(),
                )
            }
        } finally {
            cf.CFRelease(pole)
        }
    }

    /** Je povolený záznam obrazovky. */
    fun povoleno(): Boolean = !Os.mac ||
        runCatching { cg.CGPreflightScreenCaptureAccess() != 0.toByte() }.getOrDefault(true)

    /**
     * Požádá macOS o oprávnění k záznamu obrazovky a otevře jeho stránku v Nastavení.
     */
    fun pozadej() {
        // Both steps swallow failures and ignore results, so a missing library or a failing open
        // never reaches the caller.
        runCatching { cg.CGRequestScreenCaptureAccess() }
        runCatching {
            ProcessBuilder(
                "open",
                "x-apple.systempreferences:com.apple.preference.security?Privacy_ScreenCapture",
            ).start()
        }
    }

    /**
     * Výška titulkového pruhu okna; 0 pro okno přes celou šířku obrazovky,
     * které sahá k jejímu dolnímu okraji.
     */
    fun titulek(o: MacOkno): Double {
        for (s in GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices) {
            val b = s.defaultConfiguration.bounds
            // The check allows 2 points of tolerance. For example, a screen at 0,0 sized 1440×900
            // and a window with x 0, w 1440, y 25 and h 875 ends at 900, and 875 ≥ 840, so the
            // result is 0.
            val presnePres = abs(o.x - b.x) < 2 && abs(o.w - b.width) < 2 &&
                abs(o.y + o.h - (b.y + b.height)) < 2 && o.h >= b.height - 60
            if (presnePres) return 0.0 // okno přes celou obrazovku
        }
        return TITULEK
    }

    /**
     * JNA binds these methods by name. The Byte results are C booleans, where nonzero means true.
     */
    private interface CG : Library {
        fun CGWindowListCopyWindowInfo(option: Int, relativeToWindow: Int): Pointer?
        fun CGPreflightScreenCaptureAccess(): Byte
        fun CGRequestScreenCaptureAccess(): Byte
    }

    private interface CF : Library {
        fun CFArrayGetCount(a: Pointer): Long
        fun CFArrayGetValueAtIndex(a: Pointer, i: Long): Pointer?
        fun CFDictionaryGetValue(d: Pointer, key: Pointer): Pointer?
        fun CFStringCreateWithCString(alloc: Pointer?, text: String, encoding: Int): Pointer?
        fun CFStringGetCString(s: Pointer, buf: ByteArray, size: Long, encoding: Int): Byte
        fun CFNumberGetValue(n: Pointer, type: Int, out: DoubleByReference): Byte
        fun CFRelease(p: Pointer)
    }
}
