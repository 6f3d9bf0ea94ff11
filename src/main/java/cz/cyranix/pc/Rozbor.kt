package cz.cyranix.pc

import cz.cyranix.core.GameProfiles
import cz.cyranix.core.ObjectiveTracker
import cz.cyranix.core.OcrLine
import cz.cyranix.core.TextLogic
import java.io.File

/**
 * Rozbor záznamu z `--zaznam`: každé zapsané čtení (řádek CTENI) projde znovu výběrem textu
 * [TextLogic.assemble] jako v [Ctecka] a porovná se s tím, co se při hře vzalo.
 *
 * `--rozbor [SOUBOR|SLOŽKA]`: zaznam.txt nebo jeho složka; bez cesty nejnovější záznam
 * v [Nastroje.zaznamy]. Vypíše čtení, kde se výběr liší, a souhrn.
 */
object Rozbor {
    private val CTENI = Regex("""^(\S+) CTENI (\d+) ms (\d+)×(\d+) \| (.*) \| vzato: (.*)$""")
    private val BOX = Regex("""\[(-?\d+),(-?\d+)-(-?\d+),(-?\d+)] """)
    private val HRA = Regex(""" · hra (\S+)""")

    fun spust(args: List<String>) {
        val cesta = args.getOrNull(args.indexOf("--rozbor") + 1)?.takeIf { !it.startsWith("--") }
        val soubor = najdi(cesta)
        if (soubor == null || !soubor.isFile) {
            println("Záznam nenalezen: ${soubor?.path ?: cesta ?: Nastroje.zaznamy().path}")
            return
        }
        val radky = soubor.readLines(Charsets.UTF_8)
        val profil = GameProfiles.of(radky.firstNotNullOfOrNull { HRA.find(it)?.groupValues?.get(1) })
        println("Rozbor ${soubor.path} · hra ${profil.id}")
        val ukoly = ObjectiveTracker()
        var cteni = 0; var jinak = 0; var soucetMs = 0L; var nejvicMs = 0L
        for (r in radky) {
            val g = CTENI.find(r)?.groupValues ?: continue
            val ms = g[2].toLong(); val w = g[3].toInt(); val h = g[4].toInt(); val vzato = g[6]
            cteni++; soucetMs += ms; nejvicMs = maxOf(nejvicMs, ms)
            val radkyObrazu = radkyCteni(g[5])
            // The record holds full-frame coordinates, so the crop origin is 0,0 here.
            val cizi = TextLogic.looksForeign(radkyObrazu.joinToString("\n") { it.text })
            val cisty = if (cizi) null else vyberTitulek(radkyObrazu, w, h, 0, 0, profil, ukoly.top)
            if (profil.prompts && cisty != null)
                ukoly.update(cisty.objective?.text, cisty.objective?.let { it.top.toFloat() / h } ?: -1f)
            val ted = cisty?.text.orEmpty().replace('\n', ' ').ifEmpty { "–" }
            if (ted != vzato) {
                jinak++
                println("${g[1]}  záznam: $vzato")
                println("${" ".repeat(g[1].length)}  teď:    $ted")
            }
        }
        println("Čtení: $cteni · stejně ${cteni - jinak} · jinak $jinak · " +
            "průměr ${if (cteni > 0) soucetMs / cteni else 0} ms · nejvíc $nejvicMs ms")
    }

    /** Řádky jednoho čtení z části „[l,t-r,b] text ; [l,t-r,b] text“ („–“ = žádné). */
    internal fun radkyCteni(cast: String): List<OcrLine> {
        val boxy = BOX.findAll(cast).toList()
        return boxy.mapIndexed { i, m ->
            val konec = boxy.getOrNull(i + 1)?.range?.first ?: cast.length
            val text = cast.substring(m.range.last + 1, konec).removeSuffix(" ; ")
            val (l, t, r, b) = m.destructured
            OcrLine(text, l.toInt(), t.toInt(), r.toInt(), b.toInt())
        }
    }

    /** Zadaný soubor, zaznam.txt v zadané složce, nebo v nejnovější složce pc-* záznamů. */
    private fun najdi(cesta: String?): File? {
        val f = cesta?.let(::File)
            ?: Nastroje.zaznamy().listFiles { d -> d.isDirectory && d.name.startsWith("pc-") }?.maxByOrNull { it.name }
            ?: return null
        return if (f.isDirectory) File(f, "zaznam.txt") else f
    }
}
