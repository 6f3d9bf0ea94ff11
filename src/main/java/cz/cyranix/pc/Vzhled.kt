package cz.cyranix.pc

import cz.cyranix.core.ScreenLayout
import cz.cyranix.core.TvLook
import java.awt.Color

/**
 * Vzhled pruhu s překladem; výchozí hodnoty jsou výchozí hodnoty [Nastaveni].
 * [pismo] je velikost v sp, 0 = podle titulků hry; [pozadi] neprůhlednost v procentech;
 * [okraj] index do [OKRAJE].
 */
data class Vzhled(
    val pismo: Int = 0,
    val pozadi: Int = 90,
    val barva: Color = Color(0xFFFFFF),
    val tucne: Boolean = true,
    val poloha: Poloha = Poloha.PRES,
    val okraj: Int = 1,
    val original: Boolean = false,
    val pokyny: Boolean = true,
    val zkouska: Boolean = false,
) {
    /** Rozložení pro televizi podle zvolené polohy. */
    fun layout(): ScreenLayout = ScreenLayout().withPosition(poloha.tv)

    companion object {
        /** Okraj nad a pod textem jako násobek velikosti písma, pro okraj 0–3. */
        val OKRAJE = listOf(0.15f, 0.30f, 0.50f, 0.75f)

        /** Velikost [sp] v pixelech pro oblast vysokou [vyska] px, stejný podíl výšky jako na TV ([TvLook.SP_TO_PX] při 1080). */
        fun px(sp: Int, vyska: Int): Float = sp * TvLook.SP_TO_PX * vyska / TvLook.SCREEN_H
    }
}
