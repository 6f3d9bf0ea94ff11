package cz.cyranix.pc

import java.io.File

/**
 * Čtečka pro TV: najde PS5, spustí pro ni chiaki-ng bez zvuku a předá čtečce okno jeho přenosu.
 */
class CteckaTv(
    private val exe: File,
    private val konzole: Chiaki.Konzole,
    /** Vrátí aktuální čtečku, pokud nějaká běží. */
    private val ctecka: () -> Ctecka?,
    private val log: (String) -> Unit,
    /** Volá se při změně fáze. */
    private val zmena: () -> Unit
) {
    enum class Faze { HLEDANI, NENALEZENA, KLID, PRIPOJOVANI, BEZI, CHYBA }

    @Volatile var faze = Faze.HLEDANI; private set
    @Volatile var chyba = ""; private set
    /** Okno běžícího chiaki-ng, jinak null. */
    @Volatile var okno: OknoHry? = null; private set
    /** Řetězec "pid:NNN" okna chiaki-ng; "pid:0", když žádné neběží. */
    @Volatile var oknoNazev: String = "pid:0"; private set
    @Volatile private var konec = false
    @Volatile private var proces: Process? = null

    /**
     * zmena fires only on a real change, not on every loop pass.
     */
    private fun setFaze(v: Faze) { if (faze != v) { faze = v; zmena() } }

    /** Ukončí smyčku i běžící chiaki-ng. */
    fun zastav() {
        konec = true
        proces?.destroy()
    }

    /** Čeká zadaný čas, ale skončí dřív, když se čtečka zastaví. */
    private fun cekej(ms: Long) {
        val doCas = System.currentTimeMillis() + ms
        // A 200 ms poll means zastav ends the wait within about 200 ms.
        while (!konec && System.currentTimeMillis() < doCas) Thread.sleep(200)
    }

    /** Konzole se jménem z nastavení, jinak jediná nalezená. */
    private fun najdi(): Chiaki.Nalez? {
        // A discovery failure counts as nothing found, so the loop keeps retrying instead of
        // ending with CHYBA.
        val nalezene = runCatching { Chiaki.hledej(1500) }.getOrElse { emptyList() }
        // A name match wins; if several consoles are found and none matches, singleOrNull gives
        // null and the phase becomes NENALEZENA.
        return nalezene.firstOrNull { it.jmeno.equals(konzole.jmeno, ignoreCase = true) }
            ?: nalezene.singleOrNull()
    }

    fun bez() {
        /** Po sobě jdoucí běhy, co skončily dřív než za minutu. Po čtyřech se pokusy zastaví. */
        var kratkych = 0
        var poSpojeni = false
        var obnov: (() -> Unit)? = null
        try {
            while (!konec) {
                val n = najdi()
                if (konec) return
                if (n == null) {
                    setFaze(Faze.NENALEZENA)
                    cekej(4000)
                    continue
                }
                if (!n.pripravena) {
                    // Logged only when entering KLID, so repeated 4 s passes do not flood the log.
                    if (faze != Faze.KLID) log(
                        "PS5 · ${konzole.jmeno} · klidový režim · čeká se na zapnutí ovladačem"
                    )
                    setFaze(Faze.KLID)
                    cekej(4000)
                    continue
                }

                if (poSpojeni) {
                    // Po předchozím spojení chvíli počkat a ověřit, že je konzole stále připravená.
                    cekej(3000)
                    val nalez = najdi()
                    // poSpojeni stays true, so every later attempt waits and checks again until
                    // the console is ready.
                    if (nalez?.pripravena != true) continue
                    poSpojeni = false
                }
                if (konec) return
                setFaze(Faze.PRIPOJOVANI)

                // Dočasně přepnout chiaki-ng na profil čtečky; původní se po spuštění obnoví.
                val puvodni = Chiaki.aktualniProfil()
                obnov = { Chiaki.obnovProfil(puvodni) }
                runCatching { Chiaki.pripravProfil() }
                    .onFailure { log("chiaki-ng: profil čtečky – ${it.message}") }

                val p = Chiaki.hraj(exe, konzole.jmeno, n.adresa, "cyranix", false)
                proces = p
                // If zastav ran before proces was assigned, its destroy missed this process, so it
                // is destroyed here instead of being left running.
                if (konec) p.destroy()
                val zacatek = System.currentTimeMillis()
                log("chiaki-ng: ${konzole.jmeno} (${n.adresa}) · účet pro CyraNix · bez zvuku")

                // Počkat až 30 s, než chiaki-ng otevře okno, nebo než proces skončí.
                val o = OknoHry("pid:" + p.pid())
                // 60 checks 500 ms apart give the 30 s limit.
                for (i in 1..60) {
                    if (o.existuje() || !p.isAlive || konec) break
                    Thread.sleep(500)
                }

                // The original profile is restored as soon as the window appears or the 30 s wait
                // ends, not only after chiaki-ng exits.
                Chiaki.obnovProfil(puvodni)
                if (p.isAlive && !konec) {
                    okno = o
                    oknoNazev = "pid:" + p.pid()
                    ctecka()?.okno("pid:" + p.pid())
                    setFaze(Faze.BEZI)
                }
                p.waitFor()
                okno = null
                proces = null
                oknoNazev = "pid:0"
                ctecka()?.okno("pid:0")
                Chiaki.obnovProfil(puvodni)
                obnov = null

                if (konec) return

                val s = (System.currentTimeMillis() - zacatek) / 1000
                log("chiaki-ng skončil po $s s")
                // Vypsat posledních pět řádků výstupu chiaki-ng.
                runCatching {
                    File(Nastroje.slozka, "chiaki-vystup.txt").readLines().takeLast(5)
                        .forEach { radek -> log("chiaki-ng: $radek") }
                }
                // Only consecutive runs count: for example 59 s, 59 s, then 120 s resets the
                // counter to 0.
                if (s < 60) kratkych++ else kratkych = 0
                if (kratkych >= 4) {
                    chyba = "chiaki-ng · spojení s PS5 se nepovedlo"
                    setFaze(Faze.CHYBA)
                    log("Spojení s PS5 4× za sebou skončilo do minuty · další pokusy zastaveny")
                    return
                }
                poSpojeni = true

                setFaze(Faze.HLEDANI)
                cekej(15000)
            }
        } catch (e: Exception) {
            chyba = "chiaki-ng · ${e.message ?: e.javaClass.simpleName}"
            setFaze(Faze.CHYBA)
            log("Čtečka pro TV: ${e.message}")
        } finally {
            // Also runs after an exception or an early return, so a running chiaki-ng is not left
            // behind.
            proces?.destroy()
            obnov?.invoke()
            proces = null
            okno = null
            oknoNazev = "pid:0"
        }
    }
}
