package cz.cyranix.pc

import com.sun.jna.Callback
import com.sun.jna.Function
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.NativeLibrary
import com.sun.jna.Pointer
import java.awt.Window
import java.util.Collections
import java.util.HashSet
import kotlin.math.abs

/**
 * Mac: nastaví nativnímu oknu pruhu úroveň, chování v prostorech,
 * průchodnost pro myš a vypne stín (přes Objective-C runtime na hlavní frontě).
 */
internal object MacPruh {

    /** Diagnostika: poslední výsledek nastavení nebo text chyby. */
    @Volatile
    var stav = ""
        private set

    // získá selektor podle jména
    private fun zvolSelektor(sel: com.sun.jna.Function, n: String): Pointer =
        sel.invokePointer(arrayOf<Any>(n))

    /** GCD: spustí práci asynchronně na zadané frontě. */
    private interface Dispatch : Library {
        fun dispatch_async_f(fronta: Pointer, kontext: Pointer?, prace: Prace)
    }

    // to, co GCD chce: void(*)(void *context)
    private interface Prace : Callback {
        fun invoke(kontext: Pointer?)
    }

    /** Drží naplánované práce, dokud nedoběhnou. */
    private val cekajici = Collections.synchronizedSet(HashSet<Prace>())

    /**
     * @param okno pruh. Najde k němu nativní okno vlastního procesu podle geometrie.
     * @return true = nastavení bylo naplánováno na hlavní frontě; false = okno
     * nenalezeno nebo chyba.
     */
    fun nastav(okno: Window): Boolean = runCatching {
        val b = okno.bounds
        val moje = ProcessHandle.current().pid().toInt()

        // nativní okno tohoto procesu se stejnou polohou a velikostí
        val okno1 = MacOkna.seznam(true).firstOrNull {
            // Java bounds and native geometry may differ by rounding, so each value may be off by
            // up to 1. The first match wins.
            it.pid == moje && abs(it.x - b.x) < 2 && abs(it.y - b.y) < 2 &&
                abs(it.w - b.width) < 2 && abs(it.h - b.height) < 2
        } ?: run { stav = "okno nenalezeno"; return@runCatching false }
        val cislo = okno1.cislo

        val objc = NativeLibrary.getInstance("objc")
        val posli = objc.getFunction("objc_msgSend")
        val trida = objc.getFunction("objc_getClass")
        val sel = objc.getFunction("sel_registerName")
        // The address of _dispatch_main_q is the main queue itself. AppKit window calls are sent
        // there so they run on the main thread.
        val fronta = NativeLibrary.getInstance("System").getGlobalVariableAddress("_dispatch_main_q")
        val dispatch = Native.load("System", Dispatch::class.java)

        val prace = object : Prace {
            override fun invoke(kontext: Pointer?) {
                try {
                    val app = posli.invokePointer(arrayOf<Any>(
                        trida.invokePointer(arrayOf<Any>("NSApplication")),
                        zvolSelektor(sel, "sharedApplication")))
                    val okna = posli.invokePointer(arrayOf<Any>(app, zvolSelektor(sel, "windows")))
                    val n = posli.invokeLong(arrayOf<Any>(okna, zvolSelektor(sel, "count")))
                    for (i in 0 until n) {
                        val w = posli.invokePointer(arrayOf<Any>(
                            okna, zvolSelektor(sel, "objectAtIndex:"), i)) ?: continue
                        // The number comes from the native window list, so only that NSWindow is
                        // changed.
                        if (posli.invokeLong(arrayOf<Any>(w, zvolSelektor(sel, "windowNumber"))) != cislo) continue
                        posli.invokeLong(arrayOf<Any>(w, zvolSelektor(sel, "setIgnoresMouseEvents:"), 1L))
                        posli.invokeLong(arrayOf<Any>(w, zvolSelektor(sel, "setLevel:"), UROVEN))
                        posli.invokeLong(arrayOf<Any>(w, zvolSelektor(sel, "setCollectionBehavior:"), CHOVANI))
                        posli.invokeLong(arrayOf<Any>(w, zvolSelektor(sel, "setHasShadow:"), 0L))
                        // If no window matches, stav keeps its previous value.
                        stav = "nastaveno"
                    }
                } catch (t: Throwable) {
                    // Errors on the main queue reach only stav, because nastav has already
                    // returned.
                    stav = t.toString()
                } finally {
                    cekajici.remove(this)
                }
            }
        }
        // The set keeps a strong reference to the callback until GCD runs it, because JNA
        // callbacks that get garbage-collected can no longer be called. The finally block removes
        // it.
        cekajici += prace
        dispatch.dispatch_async_f(fronta!!, null, prace)
        // True only means the work was queued. The outcome shows up in stav later.
        true
    }.getOrDefault(false)

    // úroveň okna pro setLevel: (25 = stavová úroveň)
    private const val UROVEN = 25L
    // příznaky pro setCollectionBehavior:
    // 337 = fullScreenAuxiliary(1<<8) | ignoresCycle(1<<6) | stationary(1<<4) | canJoinAllSpaces(1<<0)
    private const val CHOVANI = 337L
}
