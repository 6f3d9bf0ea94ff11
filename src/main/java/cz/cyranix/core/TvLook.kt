package cz.cyranix.core

import java.util.Locale
import kotlin.math.roundToInt

/**
 * Sestavení JSONu se vzhledem titulků pro TV z poměrového layoutu a nastavení
 * (barva, velikost, pozadí, poloha, originál).
 */
object TvLook {
    // Převod velikosti ze sp na px.
    const val SP_TO_PX = 2.2727273f
    const val SCREEN_H = 1080

    /** Velikost písma v px: matchovaná velikost má přednost, jinak převod ze sp; omezeno na 16..120. */
    fun textPx(textSizeSp: Int, matchedPx: Int): Int =
        (if (matchedPx > 0) matchedPx else (textSizeSp * SP_TO_PX).roundToInt()).coerceIn(16, 120)

    /**
     * @param bold tučné písmo.
     * @param box vlastní výřez jako dvojice zlomků obrazovky; null = poloha podle [layout].
     * U vlastního výřezu se posílá poloha "misto".
     */
    fun json(
        layout: ScreenLayout,
        opacityPercent: Int,
        textPx: Int,
        color: Int,
        bold: Boolean,
        textTop: Float,
        textBottom: Float,
        textLeft: Float,
        textRight: Float,
        original: String?,
        pad: Int = 1,
        box: Pair<Float, Float>? = null,
        step: Float = 0f,
        origPercent: Int = 62,
        coverAll: Boolean = false,
    ): String {
        // The JSON is built by hand, and only the original text goes through TvSender.json.
        // Fractions use Locale.ROOT, so a Czech locale cannot turn the decimal point into a comma.
        val sb = StringBuilder("{")
        // "pozadi" = neprůhlednost pozadí v procentech.
        sb.append("\"pozadi\":").append(opacityPercent.coerceIn(0, 100))
        // The size is clamped again, so a caller that skips textPx() still sends a value in
        // 16..120.
        sb.append(",\"pismo\":").append(textPx.coerceIn(16, 120))
        sb.append(",\"barva\":\"").append(SpeakerColors.hex(color)).append('"')
        if (bold) sb.append(",\"tucne\":true")
        // okraj, 0..3
        sb.append(",\"okraj\":").append(pad.coerceIn(0, 3))
        // poloha: vlastní výřez, přes, těsně, nad, jinak střed
        val pozice = when {
            // Order matters: a custom box overrides cover, and hug counts only with an auto
            // layout.
            box != null -> "misto"
            layout.cover -> "pres"
            layout.isAuto() && layout.hug -> "tesne"
            layout.isAuto() -> "nad"
            else -> "stred"
        }
        sb.append(",\"poloha\":\"").append(pozice).append('"')
        // The array has two or three values. Box (0.1, 0.9) with step 0.05 gives
        // [0.1000,0.9000,0.0500]; step 0 gives two.
        if (box != null) {
            // obě hodnoty výřezu, u kladného kroku navíc i krok
            sb.append(",\"misto\":[").append(formatFraction(box.first)).append(',')
                .append(formatFraction(box.second))
                .append(if (step > 0f) "," + formatFraction(step) else "")
                .append(']')
        }
        // This is sent only with the cover position and valid text bounds, so a custom box
        // suppresses it.
        if (pozice == "pres" && coverAll && textTop >= 0f && textBottom > textTop) {
            sb.append(",\"kryt\":true")
        }
        if (pozice == "stred") sb.append(",\"stred\":").append(formatFraction(layout.barCenterY))
        sb.append(",\"sirka\":").append(formatFraction(layout.barWidth))
        // "cteni" = čtecí pás z layoutu (horní a dolní mez)
        sb.append(",\"cteni\":[").append(formatFraction(layout.read.top)).append(',').append(formatFraction(layout.read.bottom)).append(']')
        // svislé meze nápisu; vynechají se, když nejsou platné
        if (textTop >= 0f && textBottom > textTop) {
            // The array has two values, or four when the horizontal bounds are valid too.
            // Horizontal bounds alone are never sent.
            sb.append(",\"text\":[").append(formatFraction(textTop)).append(',')
                .append(formatFraction(textBottom))
            // vodorovné meze textu
            if (textLeft >= 0f && textRight > textLeft) {
                sb.append(',').append(formatFraction(textLeft)).append(',').append(formatFraction(textRight))
            }
            sb.append(']')
        }
        // originální text, jen když není prázdný
        if (original != null) {
            // A blank original also drops pismoOrig.
            val orig = original.takeIf { it.isNotBlank() }
            if (orig != null) {
                sb.append(",\"original\":").append(TvSender.json(orig))
                // velikost písma originálu se posílá jen mimo výchozí 62
                if (origPercent != 62) sb.append(",\"pismoOrig\":").append(origPercent.coerceIn(30, 100))
            }
        }
        sb.append('}')
        return sb.toString()
    }

    /** Zlomek omezený na 0..1 se čtyřmi desetinnými místy. */
    private fun formatFraction(v: Float): String = String.format(Locale.ROOT, "%.4f", v.coerceIn(0f, 1f))
}
