package cz.cyranix.pc

import com.sun.jna.Native
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.win32.StdCallLibrary

/**
 * JNA rozhraní k user32.dll: IsIconic a ClientToScreen, která jna-platform nemá, a IsWindow,
 * které [OknoHry] volá spolu s nimi.
 */
interface U32 : StdCallLibrary {
    fun IsWindow(hwnd: WinDef.HWND): Boolean
    fun IsIconic(hwnd: WinDef.HWND): Boolean
    fun ClientToScreen(hwnd: WinDef.HWND, point: WinDef.POINT): Boolean

    companion object {
        /**
         * Loaded when the companion is first used; this fails outside Windows.
         */
        val i: U32 = Native.load("user32", U32::class.java)
    }
}
