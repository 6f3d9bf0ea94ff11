package cz.cyranix.core

/** Typ TV s klíčem, pod kterým se ukládá. */
enum class TvType(val key: String) {
    /**
     * The keys are stored, so renaming one breaks matching of saved values.
     */
    ANDROID("android"),
    LG("lg"),
    SAMSUNG("samsung");

    /** Zda typ posílá; ANDROID ne. */
    val sends: Boolean get() = this != ANDROID

    /** Platforma TV; pro ANDROID null. */
    val platform: String? get() = when (this) {
        LG -> "webos"
        SAMSUNG -> "tizen"
        ANDROID -> null
    }

    companion object {
        /**
         * Typ podle uloženého klíče. Bez shody LG, pokud je zapnuté staré posílání na TV,
         * jinak ANDROID.
         */
        fun from(stored: String?, legacyTvSend: Boolean): TvType {
            // A null or unknown stored key matches nothing and falls through.
            val resolved = entries.firstOrNull { it.key == stored }
            if (resolved != null) return resolved
            return if (legacyTvSend) LG else ANDROID
        }
    }
}
