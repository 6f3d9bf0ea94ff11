package cz.cyranix.core

/**
 * Profily nastavení pro jednotlivé modely TV.
 */
object TvProfiles {
    /** Klíče nastavení, které patří do profilu TV. */
    val KEYS = listOf(
        "text_color", "bold_text", "text_size", "match_size", "opacity", "show_original", "orig_sp",
        "obj_size", "obj_pos", "obj_bg", "obj_colors", "colored_speaker", "hold_ms", "layout",
        "auto_zone", "only_subs", "bar_pad", "cover_all",
    )

    /** Id TV ve tvaru "platforma:model" (model nejvýše 60 znaků, mezery sloučené).
     *  Bez platformy nebo s prázdným modelem vrátí null. */
    fun id(a: TvAnnounce): String? {
        val p = a.platform ?: return null
        val m = a.model?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // Whitespace collapses before the 60-character cut, so "OLED  55\tC1" gives the same id as
        // "OLED 55 C1". The platform is neither trimmed nor shortened.
        return "$p:" + m.replace(Regex("\\s+"), " ").take(60)
    }

    /** Hezký název do UI odvozený z id. */
    fun display(id: String): String {
        val platform = id.substringBefore(':')
        // An id without ':' yields an empty model, so only the brand is shown.
        val model = id.substringAfter(':', "")
        val brand = when (platform) {
            "webos"  -> "LG"
            "tizen"  -> "Samsung"
            else     -> platform
        }
        return if (model.isEmpty()) brand else "$brand $model"
    }

    /** Přepnutí profilu při změně aktivní TV. */
    data class Switch(
        val saveTo: String?,          // id dosud aktivní TV (může chybět)
        val loadFrom: String,         // nově aktivní TV
    )

    /** Při změně TV ulož profil k původní a načti profil nové; jinak null. */
    fun decide(active: String?, next: String?): Switch? = when {
        /**
         * A null next wins even if a TV was active. With no active TV, saveTo is null and only
         * loading happens.
         */
        next == null -> null            // žádná TV → beze změny
        next == active -> null          // stejná TV → beze změny
        else -> Switch(saveTo = active, loadFrom = next)
    }
}
