package cz.cyranix.core

/**
 * Adresy návodových stránek. Všechny končí na .html.
 */
object HelpLinks {

    /** Kořen všech návodů. Bez koncovky - ta se doplňuje ve volání [page]. */
    const val BASE = "https://navody.example/"

    /** Adresa stránky návodu, volitelně s kotvou. */
    fun page(name: String, anchor: String? = null): String {
        // Only null omits the anchor; an empty string still appends a bare "#".
        val tail = if (anchor == null) "" else "#$anchor"
        return "${BASE}$name.html$tail"
    }

    /** Vytvoření a přihlášení k účtu LG. */
    val LG_ACCOUNT = page("lg", "ucet")

    /** Jak připravit PlayStation 5. */
    val PS5_PREP = page("ps5", "ucet")

    val ANDROID_TV = page("android-tv")

    val PHONE = page("telefon")

    val SAMSUNG = page("samsung")

    val SAMSUNG_INSTALLER = page("samsung", "apps2samsung")

    val SAMSUNG_PC = page("samsung", "pocitac")

    val XBOX = page("xbox")

    /**
     * Written out in full, yet equal to page("kafe"), so changing BASE does not move it.
     */
    val SUPPORT = "https://navody.example/kafe.html"

    /** Facebookový profil projektu. */
    const val FACEBOOK = "https://www.facebook.com/SubtitleHelperTV"

    /** Stránka s iPhone klávesovou zkratkou. */
    val IPHONE_SHORTCUT = "https://navody.example/zkratka.html"
}
