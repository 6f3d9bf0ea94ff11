package cz.cyranix.core

/**
 * Nastavení titulků na TV. Zprávu typu "nastaveni" s celým stavem skládá [message],
 * jednotlivé změny typu "zmen" čte [parse].
 */
object TvSettings {

    /** Povolené stupně pruhlednosti v procentech. */
    val OPACITIES = listOf(0, 20, 40, 60, 80, 90, 100)

    /** Stupně velikosti v sp, po dvou od 12 do 48. */
    val TEXT_SIZES = listOf(12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40, 42, 44, 46, 48)

    /** Klíče posílané ve zprávě pro jednotlivé polohy. */
    val POSITIONS = linkedMapOf(
        "pres" to ScreenLayout.Position.OVER,
        "tesne" to ScreenLayout.Position.ABOVE_TEXT,
        "nad" to ScreenLayout.Position.ABOVE,
        "nahore" to ScreenLayout.Position.TOP,
    )

    /** Počet stupňů okraje (0 až 3). */
    const val PADS = 4

    /** Počet barev písma (0 až 3). */
    const val COLORS = 4

    /**
     * Zpráva s celým stavem nastavení. Poloha bez klíče v [POSITIONS] se posílá jako
     * "vlastni", okraj a barva písma se omezí na 0 až 3.
     */
    fun message(
        opacity: Int,
        textSize: Int,
        matchSize: Boolean,
        position: ScreenLayout.Position,
        showOriginal: Boolean,
        pad: Int = 1,
        coloredNames: Boolean = true,
        origSp: Int = 0,
        colorIndex: Int = 0,
    ): String {
        // A position with no key in POSITIONS is sent as "vlastni". parse has no such key, so that
        // value cannot come back as a change.
        val cil = POSITIONS.entries.firstOrNull { it.value == position }?.key ?: "vlastni"
        // Plain concatenation works without escaping because only numbers, booleans and a fixed
        // key are inserted. Only pad and colorIndex are clamped: 7 becomes 3 and -1 becomes 0.
        // Opacity and size are sent as given.
        return "{\"typ\":\"nastaveni\",\"pruhlednost\":$opacity,\"velikost\":$textSize," +
            "\"podleHry\":$matchSize,\"poloha\":\"$cil\",\"original\":$showOriginal," +
            "\"okraj\":${pad.coerceIn(0, 3)},\"jmena\":$coloredNames," +
            "\"velikostOrig\":$origSp,\"barvaPisma\":${colorIndex.coerceIn(0, 3)}}"
    }

    /** Změna jednoho nastavení. */
    sealed class Change {
        data class Opacity(val percent: Int) : Change()
        data class TextSize(val sp: Int) : Change()
        data class Position(val position: ScreenLayout.Position) : Change()
        data class Original(val show: Boolean) : Change()
        data class Pad(val pad: Int) : Change()
        data class Names(val colored: Boolean) : Change()
        /** Velikost původního znění. */
        data class OrigSize(val sp: Int) : Change()
        data class TextColor(val index: Int) : Change()
    }

    /**
     * Vrací null pro text delší než 256 znaků, jiný typ zprávy, neznámý klíč nebo
     * nepovolenou hodnotu.
     */
    fun parse(text: String): Change? {
        // The length limit is checked before parsing, so oversized input is never parsed.
        if (text.length > 256) return null
        val zprava = MiniJson.obj(text) ?: return null
        // A full "nastaveni" message from message() is rejected here.
        if (zprava["typ"] != "zmen") return null
        val hodnota = zprava["hodnota"]
        // Each key accepts only its own value type and allowed set. A wrong type or out-of-range
        // value returns null instead of being clamped.
        return when (zprava["klic"]) {
            "pruhlednost" -> (hodnota as? Long)?.toInt()?.takeIf { it in OPACITIES }
                ?.let { Change.Opacity(it) }
            // 0 je povolená vedle stupňů z TEXT_SIZES.
            "velikost" -> (hodnota as? Long)?.toInt()?.takeIf { it == 0 || it in TEXT_SIZES }
                ?.let { Change.TextSize(it) }
            "poloha" -> (hodnota as? String)?.let { POSITIONS[it] }?.let { Change.Position(it) }
            "original" -> (hodnota as? Boolean)?.let { Change.Original(it) }
            "okraj" -> (hodnota as? Long)?.toInt()?.takeIf { it in 0..3 }?.let { Change.Pad(it) }
            "jmena" -> (hodnota as? Boolean)?.let { Change.Names(it) }
            "velikostOrig" -> (hodnota as? Long)?.toInt()?.takeIf { it == 0 || it in TEXT_SIZES }
                ?.let { Change.OrigSize(it) }
            "barvaPisma" -> (hodnota as? Long)?.toInt()?.takeIf { it in 0..3 }
                ?.let { Change.TextColor(it) }
            else -> null
        }
    }
}
