/*
 * Binds dwmapi through JNA so Kotlin can call DwmGetWindowAttribute.
 */
package cz.cyranix.pc

import com.sun.jna.Native
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.ptr.IntByReference
import com.sun.jna.win32.StdCallLibrary

/**
 * JNA rozhraní k dwmapi.dll (Desktop Window Manager).
 */
interface Dwm : StdCallLibrary {
    /**
     * Returns an HRESULT, and size is the byte count behind value, so 4 for an IntByReference.
     */
    fun DwmGetWindowAttribute(hwnd: WinDef.HWND, attr: Int, value: IntByReference, size: Int): Int

    companion object {
        val I: Dwm = Native.load("dwmapi", Dwm::class.java)
    }
}
