/*
 * Holds the user-facing texts for choosing among several PS5 consoles found on the network, plus
 * two headings for a web page. Both maps share the same eight string keys. Czech and Slovak come
 * as one pair per key, the first element Czech and the second Slovak. Every other language has its
 * own flat key-to-text map. Nothing here picks a language or falls back, so callers must choose
 * the map, the pair element or the inner map themselves. They must also handle a key or language
 * that is absent.
 */
package cz.cyranix.core

// Řetězce pro výběr z více PS5 a pro webové rozhraní: MULTI_S páry cs/sk,
// MULTI_X překlady pro ostatní jazyky.
val MULTI_S: Map<String, Pair<String, String>> = mapOf(
    "mp_active"      to ("Aktivní PS5" to "Aktívna PS5"),
    "mp_pair_more"   to ("Spárovat další PS5" to "Spárovať ďalšiu PS5"),
    "mp_cancel"      to ("Zrušit – zůstat u %s" to "Zrušiť – zostať pri %s"),
    "mp_pick"        to ("V síti je víc PS5 – kterou spárovat?" to "V sieti je viac PS5 – ktorú spárovať?"),
    "mp_known"       to ("spárováno" to "spárované"),
    "mp_multi"       to ("V síti je víc PS5 – kterou spárovat, se vybere v TV: Konzole → Najít." to
        "V sieti je viac PS5 – ktorú spárovať, sa vyberie v TV: Konzola → Nájsť."),
    "web_h"          to ("4 · Titulky a hra" to "4 · Titulky a hra"),
    "web_status_h"   to ("Stav TV" to "Stav TV")
)

/**
 * Covers eight languages, and each inner map carries exactly the eight keys used in MULTI_S. A new
 * key must be added to MULTI_S and to every inner map here; otherwise Map.get returns null for the
 * languages that lack it. A Lang value with no entry also gets null from the outer lookup. In
 * every language, mp_cancel holds exactly one %s, though its position in the sentence varies. It
 * must therefore be formatted with one argument: formatting MULTI_X[Lang.DE]?.get("mp_cancel")
 * with "A" gives "Abbrechen – bei A bleiben".
 */
val MULTI_X: Map<Lang, Map<String, String>> = mapOf(
    Lang.EN to mapOf(
        "mp_active"      to "Active PS5",
        "mp_pair_more"   to "Pair another PS5",
        "mp_cancel"      to "Cancel – keep %s",
        "mp_pick"        to "There is more than one PS5 on the network – which one to pair?",
        "mp_known"       to "paired",
        "mp_multi"       to "There is more than one PS5 on the network – choose which one on the TV: Console → Find.",
        "web_h"          to "4 · Subtitles and game",
        "web_status_h"   to "TV status"
    ),
    Lang.PL to mapOf(
        "mp_active"      to "Aktywna PS5",
        "mp_pair_more"   to "Sparuj kolejną PS5",
        "mp_cancel"      to "Anuluj – zostaje %s",
        "mp_pick"        to "W sieci jest więcej PS5 – którą sparować?",
        "mp_known"       to "sparowana",
        "mp_multi"       to "W sieci jest więcej PS5 – wybór na TV: Konsola → Znajdź.",
        "web_h"          to "4 · Napisy i gra",
        "web_status_h"   to "Stan TV"
    ),
    Lang.DE to mapOf(
        "mp_active"      to "Aktive PS5",
        "mp_pair_more"   to "Weitere PS5 koppeln",
        "mp_cancel"      to "Abbrechen – bei %s bleiben",
        "mp_pick"        to "Im Netzwerk sind mehrere PS5 – welche koppeln?",
        "mp_known"       to "gekoppelt",
        "mp_multi"       to "Im Netzwerk sind mehrere PS5 – Auswahl am TV: Konsole → Suchen.",
        "web_h"          to "4 · Untertitel und Spiel",
        "web_status_h"   to "TV-Status"
    ),
    Lang.HU to mapOf(
        "mp_active"      to "Aktív PS5",
        "mp_pair_more"   to "Másik PS5 párosítása",
        "mp_cancel"      to "Mégse – marad: %s",
        "mp_pick"        to "Több PS5 van a hálózaton – melyiket párosítsuk?",
        "mp_known"       to "párosítva",
        "mp_multi"       to "Több PS5 van a hálózaton – a választás a tévén: Konzol → Keresés.",
        "web_h"          to "4 · Feliratok és játék",
        "web_status_h"   to "A tévé állapota"
    ),
    Lang.UK to mapOf(
        "mp_active"      to "Активна PS5",
        "mp_pair_more"   to "Під’єднати ще одну PS5",
        "mp_cancel"      to "Скасувати – лишити %s",
        "mp_pick"        to "У мережі кілька PS5 – яку під’єднати?",
        "mp_known"       to "під’єднано",
        "mp_multi"       to "У мережі кілька PS5 – вибір на ТВ: Консоль → Знайти.",
        "web_h"          to "4 · Субтитри і гра",
        "web_status_h"   to "Стан ТВ"
    ),
    Lang.ES to mapOf(
        "mp_active"      to "PS5 activa",
        "mp_pair_more"   to "Vincular otra PS5",
        "mp_cancel"      to "Cancelar – seguir con %s",
        "mp_pick"        to "Hay varias PS5 en la red: ¿cuál vincular?",
        "mp_known"       to "vinculada",
        "mp_multi"       to "Hay varias PS5 en la red: se elige en la TV, Consola → Buscar.",
        "web_h"          to "4 · Subtítulos y juego",
        "web_status_h"   to "Estado de la TV"
    ),
    Lang.FR to mapOf(
        "mp_active"      to "PS5 active",
        "mp_pair_more"   to "Associer une autre PS5",
        "mp_cancel"      to "Annuler – garder %s",
        "mp_pick"        to "Plusieurs PS5 sur le réseau – laquelle associer ?",
        "mp_known"       to "associée",
        "mp_multi"       to "Plusieurs PS5 sur le réseau – le choix se fait sur la TV : Console → Rechercher.",
        "web_h"          to "4 · Sous-titres et jeu",
        "web_status_h"   to "État de la TV"
    ),
    Lang.IT to mapOf(
        "mp_active"      to "PS5 attiva",
        "mp_pair_more"   to "Associa un’altra PS5",
        "mp_cancel"      to "Annulla – resta %s",
        "mp_pick"        to "In rete ci sono più PS5: quale associare?",
        "mp_known"       to "associata",
        "mp_multi"       to "In rete ci sono più PS5: la scelta si fa sulla TV, Console → Cerca.",
        "web_h"          to "4 · Sottotitoli e gioco",
        "web_status_h"   to "Stato della TV"
    )
)
