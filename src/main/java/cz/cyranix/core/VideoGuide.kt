package cz.cyranix.core

/**
 * Sdílená logika **video návodů** — adresy videí a plakátků podle jazyka UI.
 */
object VideoGuide {

    /** Základ adres videí a plakátků. */
    const val BASE = "https://cyranix.pages.dev/videa/"

    /** Zástupný text pro neznámou délku videa. */
    const val NO_DURATION = "–:––"

    /**
     * Které znění videa se přehraje pro [ui] jazyk: české i slovenské UI (nebo [csOnly]) dostane
     * české video, ostatní anglické.
     */
    fun lang(ui: Lang, csOnly: Boolean = false): String =
        if (csOnly || ui == Lang.CS || ui == Lang.SK) "cs" else "en"

    /** URL videa pro návod ([id]) a [ui] jazyk. */
    fun video(id: String, ui: Lang, csOnly: Boolean = false): String = "$BASE$id-${lang(ui, csOnly)}.mp4"

    /** URL plakátku (poster) téhož videa. */
    fun poster(id: String, ui: Lang, csOnly: Boolean = false): String = "$BASE$id-${lang(ui, csOnly)}.jpg"
}
