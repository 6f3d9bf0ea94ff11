package cz.cyranix.core

/**
 * Deterministický 3-krokový přehled stavu přenosu:
 *   1. služba      — běží / neběží
 *   2. konzole     — připojena / ne
 *   3. obrazovka   — přicházejí z konzole OPRAVDU snímky?
 *
 * Ze snímkového času se počítají dvě meze:
 *  - [STALL_MS] (5 s)  — bez nového snímku > 5 s ⇒ OBRAZ ZAMRZL.
 *  - [FIRST_IMAGE_MS] (10 s) — připojeno, ale žádný snímek ani do 10 s od
 *    připojení ⇒ chybí první obraz.
 * Funkce je ČISTÁ (žádný čas, žádné IO, žádný Android) — aktuální čas
 * dostává jako parametr, takže stáří snímku se posouvá i bez
 * přicházejících snímků.
 */
object LinkStatus {

    /** Stáří snímku nad touto mezí ⇒ obraz zamrzl. */
    const val STALL_MS = 5_000L

    /** Připojeno, žádný vlastní snímek od připojení déle než toto ⇒ chybí
     *  první obraz. */
    const val FIRST_IMAGE_MS = 10_000L

    enum class Stage {
        /** Služba neběží. */
        OFF,
        /** Pauza — záměr, ne chyba. */
        PAUSED,
        /** Demo přenos. */
        DEMO,
        /** Spojení s konzolí se teprve navazuje. */
        CONNECTING,
        /** Spojení čeká na další pokus. */
        RETRYING,
        /** Spojení selhalo. */
        FAILED,
        /** Připojeno, ale žádný vlastní snímek ještě nepřišel (< [FIRST_IMAGE_MS]). */
        WAIT_IMAGE,
        /** Připojeno, ale ani po [FIRST_IMAGE_MS] nepřišel první obraz. */
        NO_IMAGE,
        /** Snímky přicházejí. */
        IMAGE,
        /** Obraz zamrzl — více než [STALL_MS] bez nového snímku. */
        STALLED
    }

    data class Status(
        val stage: Stage,
        val service: Boolean,
        val console: Boolean,
        val image: Boolean,
        /** Stáří posledního snímku, pokud je známé. */
        val frameAgeMs: Long?,
        /** Jak dlouho bez obrazu: od připojení ([Stage.NO_IMAGE]) nebo od
         *  posledního snímku ([Stage.STALLED]). */
        val noImageMs: Long = 0L
    ) {
        /** Chybové stavy: OBRAZ ZAMRZL (stalled), FAILED a BEZ OBRAZU
         *  (no_image). */
        val warning: Boolean get() =
            stage == Stage.STALLED || stage == Stage.FAILED || stage == Stage.NO_IMAGE
    }

    /**
     * Vyhodnotí stav z příznaků služby, stavu spojení [link] a časů
     * připojení ([connectedAt]) a posledního snímku ([lastFrameAt]).
     * [noImageMs] se u [Stage.NO_IMAGE] měří od připojení konzole.
     */
    fun evaluate(
        now: Long,
        running: Boolean,
        paused: Boolean,
        demo: Boolean,
        link: Ps5.Link,
        connectedAt: Long,
        lastFrameAt: Long
    ): Status {
        if (!running) return Status(Stage.OFF, false, false, false, null)
        val connected = link == Ps5.Link.CONNECTED
        // Pause is checked before demo, so a paused demo reports PAUSED.
        if (paused) return Status(Stage.PAUSED, true, connected, false, null)
        if (demo) {
            val age = if (lastFrameAt > 0) (now - lastFrameAt).coerceAtLeast(0) else null
            // Demo žádnou konzoli neřeší — obraz je živý, dokud snímek nezamrzl.
            return Status(Stage.DEMO, true, false, age != null && age <= STALL_MS, age)
        }
        // Počítá se jen snímek přijatý od posledního připojení.
        val ownFrame = lastFrameAt > 0 && lastFrameAt >= connectedAt
        // A lastFrameAt of 0 means no frame yet. A timestamp later than now is clamped to age 0.
        val frameAge = if (lastFrameAt > 0) (now - lastFrameAt).coerceAtLeast(0) else null
        return when (link) {
            // While the service is running, Link.OFF is shown as CONNECTING.
            Ps5.Link.OFF, Ps5.Link.CONNECTING ->
                Status(Stage.CONNECTING, true, false, false, null)
            Ps5.Link.WAITING ->
                Status(Stage.RETRYING, true, false, false, null)
            Ps5.Link.FAILED ->
                Status(Stage.FAILED, true, false, false, null)
            Ps5.Link.CONNECTED -> {
                // A connectedAt of 0 gives waited = 0, so the state stays WAIT_IMAGE and never
                // becomes NO_IMAGE.
                val waited = if (connectedAt > 0) (now - connectedAt).coerceAtLeast(0) else 0L
                when {
                    // This must be checked before WAIT_IMAGE. For example, connectedAt = 1000 and
                    // now = 12000 give waited = 11000 ≥ 10000, so the state is NO_IMAGE and the
                    // line shows "11".
                    !ownFrame && waited >= FIRST_IMAGE_MS ->
                        Status(Stage.NO_IMAGE, true, true, false, null, waited)
                    !ownFrame ->
                        Status(Stage.WAIT_IMAGE, true, true, false, null, 0L)
                    // frameAge is non-null here because ownFrame already requires lastFrameAt > 0.
                    // An age of exactly STALL_MS still counts as IMAGE.
                    frameAge!! > STALL_MS ->
                        // noImageMs = stáří posledního snímku.
                        Status(Stage.STALLED, true, true, false, frameAge, frameAge)
                    else -> Status(Stage.IMAGE, true, true, true, frameAge)
                }
            }
        }
    }

    /**
     * This truncates toward zero, so 9999 ms gives "9".
     */
    private fun secs(ms: Long) = (ms / 1000).toString()

    /** Jednořádková věta pro stavový pruh. */
    fun line(lang: Lang, s: Status, console: Console = Console.PLAYSTATION): String {
        // The key comes from the enum name, so STALLED looks up "ls_stalled". Renaming a Stage
        // breaks its text.
        val tpl = I18n.t(lang, console.key("ls_${s.stage.name.lowercase()}"))
        // Slot %d nese vteřiny bez obrazu; šablony bez %d zůstanou beze změny.
        return tpl.replace("%d", secs(s.noImageMs))
    }

    /** Detailní checklist: služba, konzole, obraz. */
    fun details(lang: Lang, s: Status, console: Console = Console.PLAYSTATION): List<String> {
        fun mark(ok: Boolean) = if (ok) "✔ " else "✘ "

        // Věta o snímku nese i jeho stáří ve vteřinách.
        val imgLine = when {
            s.image -> I18n.t(lang, "lv_img_on")
                .replace("%d", secs(s.frameAgeMs ?: 0))
            // This branch covers a frame with a known age that no longer counts as live, such as a
            // stall or an old demo frame.
            s.frameAgeMs != null -> I18n.t(lang, "lv_img_off")
                .replace("%d", secs(s.frameAgeMs))
            else -> I18n.t(lang, "lv_img_none")
        }
        return listOf(
            mark(s.service) +
                    I18n.t(lang, if (s.service) "lv_svc_on" else "ls_off"),
            mark(s.console) +
                    I18n.t(lang, console.key(if (s.console) "lv_con_on" else "lv_con_off")),
            mark(s.image) + imgLine
        )
    }
}
