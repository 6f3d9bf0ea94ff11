package cz.cyranix.pc

/** Jedno okno podle seznamu WindowServeru. */
internal data class MacOkno(
    val cislo: Long,
    val pid: Int,
    val vlastnik: String,
    val titulek: String,
    val x: Double,
    val y: Double,
    val w: Double,
    val h: Double,
    val vrstva: Int,
) {
    /** Vlastník, doplněný o titulek okna, pokud není prázdný a liší se od vlastníka. */
    val nazev: String get() =
        if (titulek.isEmpty() || titulek == vlastnik) vlastnik else "$vlastnik – $titulek"
}
