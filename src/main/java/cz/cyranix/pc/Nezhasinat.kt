/*
 * Keeps the computer awake and the display on while a translation runs. On Windows it sets the
 * thread execution state through kernel32, loaded with JNA; on Mac it runs a caffeinate child
 * process tied to this process's pid; on any other system it does nothing. drzet is the entry
 * point and calls zapnout or uvolnit only when the wanted state changes. drzi records the held
 * state, so each change is logged once.
 */
package cz.cyranix.pc

import com.sun.jna.Native
import com.sun.jna.win32.StdCallLibrary

/**
 * Nenechá počítač usnout ani displej zhasnout, dokud běží překlad.
 */
class Nezhasinat(private val log: (String) -> Unit) {
    private var drzi = false

    // Na Macu drží systém vzhůru podproces caffeinate.
    private var kofein: Process? = null

    fun drzet(chce: Boolean) {
        // Skips the call when the state already matches. On Mac, holding also needs a live
        // caffeinate, so with chce=true, drzi=true and a caffeinate that has exited, it goes on to
        // zapnout and starts a new one.
        if (chce == drzi && (!chce || !Os.mac || kofein?.isAlive == true)) return
        if (chce) zapnout() else uvolnit()
    }

    private fun zapnout() {
        try {
            if (Os.windows) {
                val k = kernel32 ?: return
                // A return of 0 means the call failed. drzi is still set to true, so the failure
                // is logged once and later drzet calls do not retry it.
                if (k.SetThreadExecutionState(ES_CONTINUOUS or ES_SYSTEM_REQUIRED or ES_DISPLAY_REQUIRED) == 0) {
                    if (!drzi) log("SCREEN|nezhasínat se nepovedlo")
                    drzi = true
                    return
                }
            } else if (Os.mac) {
                // Stops any earlier caffeinate before starting a new one, so a restart never
                // leaves two running. -w makes caffeinate exit when this process exits.
                kofein?.destroy()
                kofein = ProcessBuilder("/usr/bin/caffeinate", "-dimsu", "-w", ProcessHandle.current().pid().toString())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
            } else return
            if (!drzi) log(Os.text("SCREEN|PC neusne a displej nezhasne, dokud běží překlad"))
            drzi = true
        } catch (e: Throwable) {
            // Any failure also marks the state as held, for the same reason as the Windows failure
            // above.
            if (!drzi) log("SCREEN|nezhasínat se nepovedlo: ${e.message}")
            drzi = true
        }
    }

    fun uvolnit() {
        if (!drzi && kofein == null) return
        try {
            // Errors here are ignored so that the caffeinate cleanup below still runs.
            if (Os.windows) kernel32?.SetThreadExecutionState(ES_CONTINUOUS)
        } catch (_: Throwable) {
        }
        try {
            kofein?.destroy()
        } catch (_: Throwable) {
        }
        kofein = null
        if (drzi) log(Os.text("SCREEN|PC smí zase usnout"))
        drzi = false
    }

    private companion object {
        /**
         * Int.MIN_VALUE sets only the sign bit, which is where the 0x80000000 flag falls in a
         * 32-bit Int.
         */
        const val ES_CONTINUOUS = Int.MIN_VALUE
        const val ES_SYSTEM_REQUIRED = 0x00000001
        const val ES_DISPLAY_REQUIRED = 0x00000002
    }

    private interface Kernel32 : StdCallLibrary {
        // Určuje, zda Windows smí uspat počítač nebo zhasnout displej.
        fun SetThreadExecutionState(esFlags: Int): Int
    }

    // Kernel32 se načítá líně a jen na Windows; když se načíst nepodaří, je null.
    private val kernel32: Kernel32? by lazy {
        if (!Os.windows) null else runCatching { Native.load("kernel32", Kernel32::class.java) }.getOrNull()
    }
}
