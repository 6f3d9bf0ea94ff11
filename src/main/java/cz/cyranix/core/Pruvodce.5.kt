package cz.cyranix.core

class Pruvodce {

    /**
     * Text v několika jazycích: cs a en přímo, ostatní v [jine]. Chybí-li
     * překlad, zkusí se [PruvodcePreklady], pak pro sk cs, jinak en.
     */
    class T(
        val cs: String,
        val en: String,
        val jine: Map<String, String> = emptyMap()
    ) {
        /**
         * "cs" and "en" always use their own fields and never look in jine.
         */
        fun get(lang: String): String = when (lang) {
            "cs" -> cs
            "en" -> en
            else -> jine[lang] ?: PruvodcePreklady.get(lang, en) ?: if (lang == "sk") cs else en
        }
    }

    /** Stav, vůči kterému se vyhodnocují klauzule [Kdy]. */
    data class Stav(
        val tv: String,
        val na: String,
        val ko: String,
        val dl: String,
        val cesta: String,
        val beh: String = "web"
    ) {
        /**
         * For any tv other than "atv", na is replaced with "telefon", so na clauses see their real
         * value only when tv is "atv".
         */
        fun normal(): Stav = if (tv != "atv") copy(na = "telefon") else this
    }

    /** Klauzule kdy: null = bez omezení, jinak musí hodnota stavu ležet v množině;
     *  sKlipem navíc vyžaduje klip. */
    data class Kdy(
        val tv: Set<String>? = null,
        val na: Set<String>? = null,
        val ko: Set<String>? = null,
        val dl: Set<String>? = null,
        val cesta: Set<String>? = null,
        val beh: Set<String>? = null,
        val sKlipem: Boolean = false
    ) {
        /**
         * All non-null sets must match, and an empty set never matches. maKlip defaults to false,
         * so a clause with sKlipem fails unless the caller passes true.
         */
        fun plati(s: Stav, maKlip: Boolean = false): Boolean =
            (tv == null || s.tv in tv) && (na == null || s.na in na) &&
            (ko == null || s.ko in ko) && (dl == null || s.dl in dl) &&
            (cesta == null || s.cesta in cesta) && (beh == null || s.beh in beh) &&
            (!sKlipem || maKlip)
    }

    class Klip(
        val pod: String?,
        val kdy: Kdy? = null
    )

    class Polozka(
        val t: T,
        val nepovinne: Boolean = false
    )

    /**
     * Order matters: a variant with kdy=null matches everything, so later variants are never
     * reached. Returns null when the list is empty or nothing matches.
     */
    class Text(val varianty: List<V>) {
        /** První varianta, jejíž klauzule platí (kdy=null platí vždy). */
        fun pro(s: Stav, maKlip: Boolean = false): T? =
            varianty.firstOrNull { it.kdy?.plati(s, maKlip) ?: true }?.t
    }

    class V(
        val kdy: Kdy?,
        val t: T
    )

    class Moznost(
        val v: String,
        val nazev: Text,
        val popis: Text,
        val vypnuto: Kdy? = null
    )

    class Radek(
        val ikona: String,
        val nazev: T,
        val bunky: List<List<Polozka>>
    )

    class Blok(
        val typ: String,
        val text: Text? = null,
        val polozky: List<V> = emptyList(),
        val kdy: Kdy? = null,
        val id: String? = null,
        val klic: String? = null,
        val moznosti: List<Moznost> = emptyList()
    )

    class Podkrok(
        val id: String,
        val nazev: Text,
        val kde: Text?,
        val bloky: List<Blok>,
        val kdy: Kdy? = null,
        val klip: Klip? = null,
        val app: String? = null
    )

    class Krok(
        val id: String,
        val nazev: T,
        val podkroky: List<Podkrok>,
        val kdy: Kdy? = null
    )
}
