package cz.cyranix.pc

import cz.cyranix.core.Deepl

/**
 * Stav čtečky, jak ho [Ctecka] hlásí a aplikace ukazuje.
 * [ms] a [deeplMs] jsou doby posledního čtení a překladu DeepL, [televize] počet připojených TV,
 * [vstup] a [preklad] poslední přečtený titulek a jeho překlad.
 */
data class Stav(
    val faze: Faze,
    val chyba: String = "",
    val ms: Long = 0,
    val deeplMs: Long = 0,
    val televize: Int = 0,
    val deeplChyba: Deepl.Problem? = null,
    val vstup: String = "",
    val preklad: String = "",
) {
    enum class Faze { STOJI, NACITANI, BEZI, BEZ_OKNA, CHYBA }
}
