/*
 * Reads subtitles from a game window, translates them and shows them on the PC bar or sends them
 * to TVs. toBlocks and vyberTitulek turn OCR lines into one picked subtitle plus an optional
 * objective line. In Ctecka, bez prepares the TV sender, the translation cache, the record file
 * and the Helper process, then blocks in smycka until zastav sets konec. Each round of the loop
 * reads a frame, lets the menu reader claim the round first, and otherwise feeds the picked text
 * to a SubtitleTracker whose Show/Hide actions drive translation and display. zastav and okno only
 * set volatile fields that the loop polls, so they can be called from another thread.
 */
package cz.cyranix.pc

import cz.cyranix.core.BuiltinPhrases
import cz.cyranix.core.DemoGame
import cz.cyranix.core.GameMenu
import cz.cyranix.core.GameProfile
import cz.cyranix.core.GameProfiles
import cz.cyranix.core.Glossary
import cz.cyranix.core.Lang
import cz.cyranix.core.MatchSize
import cz.cyranix.core.MenuTracker
import cz.cyranix.core.NameColor
import cz.cyranix.core.Natural
import cz.cyranix.core.ObjectiveTracker
import cz.cyranix.core.OcrBlock
import cz.cyranix.core.OcrLine
import cz.cyranix.core.OfflinePrep
import cz.cyranix.core.Picked
import cz.cyranix.core.QuickWords
import cz.cyranix.core.Segment
import cz.cyranix.core.SpeakerColors
import cz.cyranix.core.SubtitleTracker
import cz.cyranix.core.TextLogic
import cz.cyranix.core.TranslationCache
import cz.cyranix.core.TvLog
import cz.cyranix.core.TvLook
import cz.cyranix.core.TvSender
import cz.cyranix.core.TvSettings

import java.io.File
import java.io.Writer
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * An unchanged non-choice text older than STALE_MS is hidden as not being a subtitle. After a
 * tracker Hide, the bar stays up for HOLD_MS more.
 */
private const val STALE_MS = 15000L
private const val HOLD_MS = 1000L
/**
 * Target period of one loop round; the sleep is the remainder, at least 20 ms, so a 50 ms round
 * sleeps 70 ms and a 200 ms round sleeps 20 ms.
 */
private const val INTERVAL_MS = 120L

/**
 * Error texts containing this window name are not reported to the log.
 */
const val CEKA_NA_OKNO = "pid:0"
/**
 * With prompts on, this fraction of the frame height, shifted by y0, is passed as the objective
 * zone limit, e.g. h=1080 gives 988 - y0.
 */
const val UKOL_ZONA = 0.915f

/** Seskupí řádky do bloků podle svislé mezery a vodorovného překryvu. */
fun List<OcrLine>.toBlocks(): List<OcrBlock> {
    // Lines are taken top-down, and each joins the first block, not the nearest, whose last line
    // lies just above and overlaps it horizontally.
    val blocks = mutableListOf<MutableList<OcrLine>>()
    for (l in sortedBy { it.top }) {
        val home = blocks.firstOrNull { b ->
            val last = b.last(); val gap = l.top - last.bottom
            val overlap = minOf(l.right, last.right) - maxOf(l.left, last.left)
            // With a previous bottom at 500 and both heights 30, a line at top 520 joins (gap 20 <
            // 24), while one at top 530 starts a new block; a gap below -15 (more than half its
            // own height of vertical overlap) also starts one.
            gap < 0.8f * maxOf(l.height, last.height) && gap > -0.5f * l.height && overlap > 0
        }
        if (home != null) home.add(l) else blocks.add(mutableListOf(l))
    }
    return blocks.map { OcrBlock(it) }
}

/**
 * Titulek a úkol z řádků obrazu [w]×[h] přes [TextLogic.assemble], stejně pro čtečku i [Rozbor].
 * Řádky jsou ve výřezu od [x0], [y0]; [ukolNahore] je horní okraj úkolu ve zlomku výšky (záporný = neznámý).
 */
internal fun vyberTitulek(radky: List<OcrLine>, w: Int, h: Int, x0: Int, y0: Int, profil: GameProfile, ukolNahore: Float): Picked =
    TextLogic.assemble(radky.toBlocks(), (h * 0.013f).toInt(), true,
        w / 2 - x0, (w * 0.14f).toInt(), (h * 0.085f).toInt(),
        profil.screen, profil.prompts,
        if (profil.prompts && ukolNahore >= 0f) (ukolNahore * h).toInt() - y0 else -1,
        if (profil.prompts) (h * UKOL_ZONA).toInt() - y0 else -1)

/**
 * Čte titulky z okna hry, překládá je a ukazuje je na pruhu v PC nebo je posílá na televizi.
 */
class Ctecka(
    private val jazyk: String,
    private val okno: String,
    private val vystup: String,
    private val pruh: Pruh?,
    private val pruhUkolu: Pruh? = null,
    private val log: (String) -> Unit,
    private val zmena: (Stav) -> Unit = { },
    private val port: Int = 8787,
    private val python: String = Nastroje.python.path,
    private val pomocnik: File = Nastroje.pomocnik,
    private val chyby: File? = null,
    private val deepl: Boolean = false,
    private val zaznamy: File? = null,
    private val hra: String = "all",
    private val pokyny: Boolean = true,
    private val ukol: Boolean = true,
    private val menu: Boolean = false,
    private val vzhled: () -> Vzhled = { Vzhled() },
    private val zmenaZTv: (TvSettings.Change) -> Unit = { },
    /** Dvojice pro stavovou zprávu, která se posílá na televizi. */
    private val stavTv: () -> List<Pair<String, String>> = { emptyList() },
) {
    // Opened only when a record folder is given; while null, zapis does nothing.
    private var zapisovac: Writer? = null
    private val casZaznamu = DateTimeFormatter.ofPattern("HH:mm:ss.SSS")

    // Volatile because zastav is called from outside while smycka polls it each round.
    @Volatile private var konec = false
    // Last state sent to zmena; stavZmena compares against it so repeats are not reported.
    private var stav = Stav(Stav.Faze.STOJI)
    // One-slot handoff of a new window name; the loop reads it and clears it back to null.
    @Volatile private var noveOkno: String? = null

    private val lang = Lang.of(jazyk)
    private val profil = GameProfiles.of(hra)
    private val slovnik = Glossary(profil.names, profil.termsFor(lang), BuiltinPhrases.forLang(lang), profil.cast)
    // Null when menus are off, which makes menu() return false at once.
    private val menuSpec = if (menu) profil.menuSpec else null
    private val pamet = TranslationCache()
    // Cache file is per language and game profile, so translations from one game do not leak into
    // another.
    private val souborPameti = File(Nastroje.slozka, "pamet-$jazyk-${profil.id}.txt")

    private fun zapis(zprava: String) {
        val w = zapisovac ?: return
        // Each line is flushed so the record survives a crash; write errors are swallowed.
        runCatching { w.write("${LocalTime.now().format(casZaznamu)} $zprava\n"); w.flush() }
    }

    private fun hlas(zprava: String) { log(zprava); zapis(zprava) }

    private fun stavZmena(novy: Stav) {
        if (novy != stav) { stav = novy; zmena(novy) }
    }

    fun zastav() { konec = true }
    // Only records the name; the Helper switches window on the loop thread.
    fun okno(nazev: String) { noveOkno = nazev }   // smyčka si ho převezme na začátku dalšího kola

    /** Spustí čtení a běží, dokud se nezavolá [zastav]. */
    fun bez() {
        // An empty window name means demo mode, where DemoGame supplies the text by elapsed time.
        val demo = okno.isEmpty()
        var rozhlas: TvSender? = null
        var pomocnikProcesu: Helper? = null
        try {
            stavZmena(Stav(Stav.Faze.NACITANI))
            // A missing model throws here and ends in the catch below as state CHYBA.
            val model = Nastroje.model(jazyk) ?: error("chybí překladový model pro jazyk $jazyk")

            // výstup na televizi
            if (vystup != "pc") {
                // The TV sender exists only for outputs other than "pc"; every later use of
                // rozhlas is null-safe for that reason.
                rozhlas = TvSender { log("televize: $it") }
                TvLog.file = File(Nastroje.slozka, TvLog.FILE)   // záznam, který televize pošle
                rozhlas.onChange = { zmen ->
                    hlas("TV: změna vzhledu ${zmen.javaClass.simpleName}")
                    zmenaZTv(zmen)
                }
                // A failed start is treated as another reader already holding the port.
                if (!rozhlas.start(port)) error("port pro televizi je obsazený – neběží už jiná čtečka?")
            }
            // Loaded before the helper starts so the first translations can hit the cache.
            nactiPamet()

            // záznam čtení do složky, pokud je zadaná
            val slozkaZaznamu = zaznamy?.let { File(it, "pc-" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"))) }
            if (slozkaZaznamu != null) {
                slozkaZaznamu.mkdirs()
                val soubor = File(slozkaZaznamu, "zaznam.txt")
                zapisovac = soubor.bufferedWriter(Charsets.UTF_8)
                log("Záznam do ${slozkaZaznamu.path}")
                zapis("CyraNix pro PC · jazyk $jazyk · okno „$okno“ · výstup $vystup · DeepL ${if (deepl) "ano" else "ne"} · hra ${profil.id} · pokyny ${if (pokyny) "ano" else "ne"} · úkol ${if (ukol) "ano" else "ne"} · menu ${if (menu) "ano" else "ne"}")
                zapis("CTENI = text ze spodní třetiny obrazu, souřadnice v celém obraze [vlevo,nahoře-vpravo,dole]; snímky celé hry jsou snimek-*.jpg")
            }

            log("Načítám čtení textu a překladač…")
            // Starting the helper can take a while, so konec is checked right after; zastav during
            // start-up then skips the loop.
            pomocnikProcesu = Helper(python, pomocnik, model.path, jazyk, okno, chyby, slozkaZaznamu)
            if (konec) return
            hlas((if (demo) "Běží ukázka (bez PlayStationu)." else if (okno == CEKA_NA_OKNO) "Čeká na obraz z PS5." else "Čtu okno „$okno“.")
                + if (deepl) " Překlad DeepL online + offline." else " Překlad offline.")
            stavZmena(Stav(Stav.Faze.BEZI))
            // Blocks until konec is set; returning is the normal stop path.
            smycka(pomocnikProcesu, rozhlas, demo)
            stavZmena(Stav(Stav.Faze.STOJI))
        } catch (e: Throwable) {
            hlas("Chyba: ${e.message}")
            stavZmena(Stav(Stav.Faze.CHYBA, chyba = e.message ?: e.toString()))
        } finally {
            // Cleanup runs on every exit: bars and TV hidden, sender and helper stopped, cache
            // saved, record closed and cleared.
            pruh?.schovej(); pruhUkolu?.schovej(); rozhlas?.hide(); rozhlas?.stop(); pomocnikProcesu?.stop(); ulozPamet(); runCatching { zapisovac?.close() }; zapisovac = null
            // A CHYBA state is kept so the error stays visible instead of being replaced by STOJI.
            if (stav.faze != Stav.Faze.CHYBA) stavZmena(Stav(Stav.Faze.STOJI))
        }
    }

    // -------------------- PAMĚŤ --------------------
    private fun nactiPamet() { runCatching { if (souborPameti.exists()) pamet.load(souborPameti.readText(Charsets.UTF_8)) } }
    private fun ulozPamet() {
        // Nothing is written while there are no unsaved entries.
        if (pamet.dirty == 0) return
        runCatching {
            souborPameti.parentFile?.mkdirs()
            // Written to a .tmp file first so an interrupted write does not damage the old cache.
            val docasny = File(souborPameti.path + ".tmp"); docasny.writeText(pamet.dump(), Charsets.UTF_8)
            // If the rename fails, the old file is deleted and the rename is tried once more.
            if (!docasny.renameTo(souborPameti)) { souborPameti.delete(); docasny.renameTo(souborPameti) }
        }
    }

    /** Offline překlad: paměť → slovník vět → model s chráněnými jmény → model s prostým textem. */
    private fun prelozOffline(pomocnik: Helper, text: String): String? {
        // Lookup order: cache, then whole-sentence glossary entry, then the model.
        pamet.get(text)?.let { return it }
        slovnik.sentence(text)?.let { return it }
        val pripraveno = slovnik.prepare(text)
        // The protected-names pass runs only when names were found; if it yields null, the plain
        // text is translated instead.
        val dohromady = if (pripraveno.names.isNotEmpty()) pomocnik.translate(pripraveno.protectedText)
            ?.let { OfflinePrep.finish(pripraveno, it) } else null
        val hrube = dohromady ?: pomocnik.translate(pripraveno.plain) ?: return null
        // Only model results reach the cache, and every 20 unsaved entries trigger a save.
        return Natural.fix(lang, text, hrube).also { výsledek ->
            pamet.put(text, výsledek); if (pamet.dirty >= 20) ulozPamet()
        }
    }

    private fun smycka(pomocnik: Helper, rozhlas: TvSender?, demo: Boolean) {
        val tracker = SubtitleTracker(stableFrames = 3)
        // skryjOd 0 means no pending hide, otherwise the time at which to hide. platnyOd is when
        // the current (similar) text first appeared.
        val start = System.currentTimeMillis(); var skryjOd = 0L; var zobrazeno = false; var posledni = ""
        var platnyOd = 0L; var posledniChyba = ""; var posledniTvs = -1

        // barvy jmen mluvčích
        val barvyJmen = SpeakerColors(profil.colorsByKey)
        // NameColor is reset at the start of each loop and given this profile's colors.
        NameColor.reset(); NameColor.profile = profil.colorsByKey
        // dosud holds the last color probe time per speaker key. misto starts centered
        // horizontally with top and bottom unknown (-1).
        val dosud = HashMap<String, Long>(); var misto = Misto(0.5f, -1f, -1f, 0f); var mistoLR = -1f to -1f; var posledniCteni = ""
        val menuPrekladac = menuSpec?.let { MenuTracker(it) }
        // menuPamet caches menu translations for this loop only.
        val menuPamet = HashMap<String, String>(); var menuZobrazeno = false; var menuKlic = ""; var menuPosledni = 0L; var poslePosledni = 0L
        val ukoly = ObjectiveTracker()

        fun preloz(text: String): List<Segment>? {
            // Splits text into speaker segments; quick words come first, and only segments with
            // neither a quick word nor a glossary sentence go to DeepL in one batch.
            val rozrezano = TextLogic.segments(text).let { if (profil.prompts) TextLogic.markPrompt(it) else it }
            val tela = rozrezano.map { TextLogic.normalizeCase(it.body) }
            val rychle = tela.map { QuickWords.lookup(jazyk, it) }
            // With three segments where only segment 1 is a quick word, kOnline is [0, 2], so
            // DeepL result 0 belongs to segment 0 and result 1 to segment 2.
            val kOnline = tela.indices.filter { rychle[it] == null && slovnik.sentence(TextLogic.forTranslator(tela[it])) == null }
            val online: List<String>? = if (deepl && kOnline.isNotEmpty()) {
                val start = System.currentTimeMillis()
                val prelozeno = DeeplPc.preloz(lang, kOnline.map { TextLogic.forTranslator(tela[it]) }, slovnik)
                // DeepL time or its last problem is stored in the state, and a failure falls back
                // to offline per segment.
                if (prelozeno != null) { stavZmena(stav.copy(deeplMs = System.currentTimeMillis() - start, deeplChyba = null)); prelozeno }
                else { stavZmena(stav.copy(deeplChyba = DeeplPc.backoff.lastProblem)); null }
            } else null
            val vysledek = ArrayList<Segment>()
            rozrezano.forEachIndexed { i, seg ->
                val tok = tela[i]
                // indexOf gives -1 for segments not sent, and getOrNull(-1) yields null.
                val z = online?.getOrNull(kOnline.indexOf(i))?.let { Natural.fix(lang, tok, it) }
                // One segment that cannot be translated makes the whole text return null.
                val cisto = rychle[i] ?: z ?: prelozOffline(pomocnik, TextLogic.forTranslator(tok)) ?: return null
                val s = slovnik.genders(lang, tok, cisto, seg.speaker)
                vysledek.add(Segment(seg.speaker?.let { TextLogic.normalizeName(it) }, TextLogic.finishTranslation(tok, s), seg.choice, seg.prompt))
            }
            return vysledek
        }

        fun look(original: String?, okraj: Pair<Float, Float>? = null): String {
            val v = vzhled()
            // Font size 0 means automatic: the text is sized to match the detected line height on
            // the TV screen.
            val velikost = if (v.pismo == 0 && misto.radek > 0f) MatchSize.textPx(misto.radek, TvLook.SCREEN_H) else 0
            val or = original?.takeIf { v.original }?.let { o -> TextLogic.segments(o)
                .joinToString("\n") { (it.speaker?.let { s -> "${TextLogic.normalizeName(s)}: " } ?: "") + it.body } }
            // 22 is the font size used when the user set none.
            return TvLook.json(v.layout(), v.pozadi, TvLook.textPx(if (v.pismo > 0) v.pismo else 22, velikost), v.barva.rgb, v.tucne,
                misto.nahore, misto.dole, mistoLR.first, mistoLR.second, or, v.okraj, okraj)
        }
        fun schovej() {
            // Acts only while something is shown, so repeated calls do not resend hide.
            if (zobrazeno) { zobrazeno = false; rozhlas?.hide(); pruh?.schovej() }
        }
        fun schovejUkol() { pruhUkolu?.schovej(); rozhlas?.sendObjective(TvSender.objectiveMessage(null)) }

        fun ukolZeCteni(radek: OcrLine?, cteni: Helper.Read.Frame) {
            // Top of the objective line as a fraction of frame height, -1 when there is none.
            val nahore = radek?.let { (cteni.y0 + it.top).toFloat() / cteni.h } ?: -1f
            when (val zmenaUkolu = ukoly.update(radek?.text, nahore)) {
                is ObjectiveTracker.Change.Show -> {
                    // The tracker has already been updated, so these early returns skip only the
                    // display.
                    val l = radek ?: return
                    if (!ukol) return
                    val segmenty = preloz(zmenaUkolu.text) ?: return
                    val text = segmenty.joinToString(" ") { it.body }.trim()
                    if (text.isEmpty()) return
                    // Font height as a fraction of frame height, used both for bar placement and
                    // for TV size matching.
                    val vyska = TextLogic.fontSizeOf(l).toFloat() / cteni.h
                    pruhUkolu?.ukaz(listOf(Segment(null, text)), emptyMap(),
                        Misto((cteni.x0 + (l.left + l.right) / 2f) / cteni.w,
                            (cteni.y0 + l.top).toFloat() / cteni.h, (cteni.y0 + l.bottom).toFloat() / cteni.h, vyska))
                    if (rozhlas != null) {
                        val rezim = vzhled()
                        // The TV box is the line's edges in full-frame fractions (left, top,
                        // right, bottom).
                        val okraj = floatArrayOf((cteni.x0 + l.left).toFloat() / cteni.w, (cteni.y0 + l.top).toFloat() / cteni.h,
                            (cteni.x0 + l.right).toFloat() / cteni.w, (cteni.y0 + l.bottom).toFloat() / cteni.h)
                        val velikost = TvLook.textPx(if (rezim.pismo > 0) rezim.pismo else 22, if (rezim.pismo == 0) MatchSize.textPx(vyska, TvLook.SCREEN_H) else 0)
                        rozhlas.sendObjective(TvSender.objectiveMessage(text, okraj, velikost, rezim.pozadi, SpeakerColors.hex(rezim.barva.rgb)))
                    }
                    hlas("úkol: ${zmenaUkolu.text}  →  $text")
                }
                ObjectiveTracker.Change.Hide -> { schovejUkol(); zapis("úkol schován") }
                ObjectiveTracker.Change.Keep -> {}
            }
        }

        // barvu jména zjistí pomocník z obrazu; u každého jména nejvýš jednou za 3 s a jen jedno jméno za kolo
        fun barvaJmena(cteni: Helper.Read.Frame, text: String) {
            val ted = System.currentTimeMillis()
            for (radek in cteni.lines) {
                val jmeno = TextLogic.splitSpeaker(radek.text).speaker ?: continue
                if (!text.contains(jmeno)) continue
                val klic = SpeakerColors.key(jmeno); if (NameColor.learned(jmeno) != null) continue  // umíme
                if (ted - (dosud[klic] ?: 0L) < 3_000) continue; dosud[klic] = ted
                // The name's share of the line width is estimated by characters plus the colon;
                // for "Kratos" in a 12-character line that is 7/12 of the width.
                val podil = (jmeno.length + 1).toFloat() / maxOf(1, radek.text.length)
                val konecJmena = radek.left + ((radek.right - radek.left) * podil).toInt(); val zacatek = System.nanoTime()
                // Coordinates are shifted by x0 and y0 from the crop into the full frame;
                // colorless results are dropped.
                val barva = pomocnik.barva(cteni.x0 + radek.left, cteni.y0 + radek.top, cteni.x0 + konecJmena, cteni.y0 + radek.bottom)
                    ?.takeIf(NameColor::isColored)
                val cisteJmeno = TextLogic.normalizeName(jmeno)
                NameColor.record(cisteJmeno, barva, (System.nanoTime() - zacatek) / 1_000)
                zapis("BARVA $cisteJmeno ${barva?.let { SpeakerColors.hex(it) } ?: "-"}")
                // Returns after the first probed name, so at most one probe runs per call.
                NameColor.learned(cisteJmeno)?.let { barvyJmen.learn(cisteJmeno, it) }; return
            }
        }
        // An untranslatable menu text is kept as-is, and that fallback is cached too.
        fun menuPreloz(t: String) = menuPamet.getOrPut(t) { preloz(t)?.let { TextLogic.joinSegments(it).replace('\n', ' ') } ?: t }

        /** Čte herní menu; vrací true, když je menu zobrazené a titulky se v tomto kole přeskočí. */
        fun menu(ted: Long): Boolean {
            val spec = menuSpec ?: return false
            val prekladac = menuPrekladac ?: return false
            // While a menu is shown it is polled every 400 ms, otherwise every 1.5 s; between
            // polls the previous answer stands.
            val interval = if (menuZobrazeno) 400L else 1_500L
            if (ted - menuPosledni < interval) return menuZobrazeno
            // A menu is not looked for while a subtitle is displayed.
            if (!menuZobrazeno && zobrazeno) return false                 // titulky mají přednost
            menuPosledni = ted
            val cteni = pomocnik.menu() ?: return menuZobrazeno
            val (otevreno, nova) = prekladac.update(GameMenu.read(cteni.lines, cteni.w, cteni.h, spec))
            if (otevreno == null) {
                if (menuZobrazeno) { menuZobrazeno = false; menuKlic = ""; pruh?.schovej(); rozhlas?.hide(); zapis("MENU off") }
                return false
            }
            // Redraws only when the tracker reports a new menu or the open menu's key changes.
            if (nova || otevreno.key != menuKlic) {
                menuKlic = otevreno.key
                val seznam = otevreno.items.map { spec.word(lang, it) ?: menuPreloz(it) }
                val text = GameMenu.text(otevreno.kind, seznam, otevreno.selected,
                    otevreno.title?.let(::menuPreloz), otevreno.description?.let(::menuPreloz))
                val radky = text.split('\n')
                pruh?.ukazMenu(radky, otevreno.box)
                rozhlas?.let { it.show(text, TvSender.partsJson(radky.map { r -> Segment(null, r) }), look(null, otevreno.box)) }
                hlas("menu ${otevreno.kind}: ${otevreno.items.joinToString(", ")} · vybraná ${otevreno.selected} (${cteni.ms} ms)")
            }
            if (!menuZobrazeno) {
                // When a menu opens, pending hides, the subtitle tracker and any objective are
                // cleared so they start fresh afterwards.
                skryjOd = 0; tracker.reset(); if (ukoly.current != null) { ukoly.reset(); schovejUkol() }
            }
            menuZobrazeno = true; return true
        }

        while (!konec) {
            val ted = System.currentTimeMillis()
            // A window change resets hide timing, display, tracker and the last error so the new
            // source starts clean.
            noveOkno?.let { nove ->
                noveOkno = null; pomocnik.window(nove); skryjOd = 0; schovej(); tracker.reset(); posledniChyba = ""
                if (nove != CEKA_NA_OKNO) hlas("Čtu okno „$nove“.")
            }

            // Settings go to the TV every round; status only every 2 s.
            rozhlas?.let { r ->
                val tvu = r.connected
                if (tvu != posledniTvs) { posledniTvs = tvu; log("připojených televizí: $tvu"); stavZmena(stav.copy(televize = tvu)) }
                val v = vzhled()
                // The color index is found by comparing the low 24 bits of the RGB value; an
                // unknown color gives index 0.
                r.sendSettings(TvSettings.message(v.pozadi, if (v.pismo > 0) v.pismo else 22, v.pismo == 0,
                    v.poloha.tv, v.original, v.okraj,
                    colorIndex = Nastaveni.BARVY.indexOfFirst { it.second == (v.barva.rgb and 0xFFFFFF) }.coerceAtLeast(0)))
                if (ted - poslePosledni > 2_000) { poslePosledni = ted; r.sendStatus(TvSender.statusMessage(stavTv())) }
            }

            // Passes whether the tracker is still unsettled, and in demo mode the demo subtitle
            // for the elapsed time.
            val cteni = pomocnik.read(!tracker.isSettled, if (demo) DemoGame.subtitleAt(ted - start) else null)
            // Menus are checked only on readable frames; when one is shown, the subtitle handling
            // for this round is skipped.
            if (cteni !is Helper.Read.Error && menu(ted)) { Thread.sleep(maxOf(20, INTERVAL_MS - (System.currentTimeMillis() - ted))); continue }
            when (cteni) {
                Helper.Read.Same -> {}
                is Helper.Read.Error -> {
                    // An error is logged only when its text changes, and waiting-for-window errors
                    // are not logged.
                    if (posledniChyba != cteni.text) { posledniChyba = cteni.text; if (!cteni.text.contains(CEKA_NA_OKNO)) hlas("obraz není: ${cteni.text}") }
                    stavZmena(stav.copy(Stav.Faze.BEZ_OKNA, chyba = cteni.text)); skryjOd = 0; schovej(); tracker.reset()
                    if (ukoly.current != null) { ukoly.reset(); schovejUkol() }
                }
                is Helper.Read.Frame -> {
                    if (posledniChyba.isNotEmpty()) { posledniChyba = ""; hlas("obraz je zpět (${cteni.w}×${cteni.h})") }
                    stavZmena(stav.copy(Stav.Faze.BEZI, ms = cteni.ms, chyba = ""))
                    // Frames that look like a foreign script give an empty pick, which the tracker
                    // sees as no text.
                    val cizi = TextLogic.looksForeign(cteni.lines.joinToString("\n") { it.text })
                    val cisty = if (cizi) Picked("", 0)             // cizí písmo – nic nevybírat
                    else vyberTitulek(cteni.lines, cteni.w, cteni.h, cteni.x0, cteni.y0, profil, ukoly.top)
                    // Objectives are tracked only for profiles with prompts.
                    if (profil.prompts && !cizi) ukolZeCteni(cisty.objective, cteni)
                    if (zapisovac != null) {
                        val vse = cteni.lines.joinToString(" ; ") { "[${cteni.x0 + it.left},${cteni.y0 + it.top}-${cteni.x0 + it.right},${cteni.y0 + it.bottom}] ${it.text}" }
                        val celeVse = vse.ifEmpty { "–" }; val vzato = cisty.text.replace('\n', ' ').ifEmpty { "–" }
                        val radek = "CTENI ${cteni.ms} ms ${cteni.w}×${cteni.h} | $celeVse | vzato: $vzato"
                        // The record gets a line only when the OCR content changes, not every
                        // round.
                        if (vse != posledniCteni) { posledniCteni = vse; zapis(radek) }
                    }
                    // Position is updated only when the pick has coordinates; otherwise the last
                    // one is kept.
                    if (cisty.top >= 0 && cisty.left >= 0 && cteni.w > 0 && cteni.h > 0) {
                        misto = Misto((cteni.x0 + (cisty.left + cisty.right) / 2f) / cteni.w,
                            (cteni.y0 + cisty.top).toFloat() / cteni.h, (cteni.y0 + cisty.bottom).toFloat() / cteni.h,
                            cisty.lineHeight.toFloat() / cteni.h)
                        mistoLR = (cteni.x0 + cisty.left).toFloat() / cteni.w to (cteni.x0 + cisty.right).toFloat() / cteni.w
                    }
                    // A picked text that itself looks foreign skips the tracker for this round.
                    if (cisty.text.isEmpty() || !TextLogic.looksForeign(cisty.text)) {
                        // Dissimilar or empty text restarts platnyOd, so ted - platnyOd measures
                        // how long similar text has stood.
                        if (cisty.text.isEmpty() || !TextLogic.similar(cisty.text, posledni)) { posledni = cisty.text; platnyOd = ted }
                        // Texts with choices may stand for 60 s before counting as stale.
                        val konci = if (TextLogic.hasChoices(cisty.text)) 60_000L else STALE_MS
                        if (cisty.text.isNotEmpty() && ted - platnyOd > konci) { if (zobrazeno) { skryjOd = 0; schovej(); hlas("schováno (text stojí dlouho – není to titulek)") } }
                        else when (val akce = tracker.onOcr(cisty.text, cteni.ms > 500)) {
                            is SubtitleTracker.Action.Show -> preloz(akce.text)?.let { kus ->
                                tracker.confirmShown(akce.text); skryjOd = 0; zobrazeno = true
                                // With pokyny off, prompt segments are dropped before display.
                                val segmenty = if (pokyny) kus else kus.filter { !it.prompt }
                                barvaJmena(cteni, akce.text)
                                val cely = TextLogic.joinSegments(segmenty)
                                val car = barvyJmen.colorsFor(segmenty)
                                rozhlas?.show(cely, TvSender.partsJson(segmenty, car), look(akce.text))
                                pruh?.ukaz(segmenty, car, misto, akce.text.replace('\n', ' '))
                                val vstup = akce.text.replace('\n', ' '); val vystupCely = cely.replace('\n', ' ')
                                stavZmena(stav.copy(vstup = vstup, preklad = vystupCely))
                                hlas("${cteni.ms} ms  $vstup  →  $vystupCely")
                            }
                            // The hide is delayed by HOLD_MS rather than done at once.
                            SubtitleTracker.Action.Hide -> { skryjOd = ted + HOLD_MS }
                            // Changing, non-empty text hides the old subtitle at once instead of
                            // leaving a stale one.
                            SubtitleTracker.Action.None -> if (tracker.isChanging && cisty.text.isNotEmpty() && zobrazeno) { skryjOd = 0; schovej() }
                        }
                    }
                }
            }

            // Checks whether a hide is pending (above 0) and due.
            if (skryjOd in 1..System.currentTimeMillis()) { skryjOd = 0; schovej() }
            Thread.sleep(maxOf(20, INTERVAL_MS - (System.currentTimeMillis() - ted)))
        }
    }
}
