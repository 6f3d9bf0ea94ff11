package cz.cyranix.core

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object GameMenu {
   val FOOTER: List<String>
   private val FOOTER_KEYS: Map<String, String>
   val FOOTER_ICONS: Map<String, String>

   /** Pixel band just under a box spanning [top]..[bottom]: from 8% to 38% of its height below the bottom edge. */
   fun under(top: Int, bottom: Int): IntArray {
      // Clamping the height to 1 keeps a zero-height or inverted box usable. With top 100 and
      // bottom 150, the band is 154..169.
      val th = max(1, bottom - top)
      // The minimum offsets of 1 and 2 keep the band non-empty for tiny boxes: a height of 1 gives
      // bottom+1..bottom+2.
      return intArrayOf(bottom + max(1, Math.round(th * 0.08f)), bottom + max(2, Math.round(th * 0.38f)))
   }

   /** Fractional variant of [under], for a box [left, top, right, bottom] in 0..1 coordinates. */
   fun underFrac(r: FloatArray): FloatArray {
      val th = r[3] - r[1]
      return floatArrayOf(r[0], r[3] + th * 0.08f, r[2], r[3] + th * 0.38f)
   }

   /** Trailing rows of [body] indented past its first line, each at most three words and not ending in
    *  a period; returned only when there are at least three of them. */
   internal fun listTail(body: List<MenuLine>, w: Int): List<MenuLine> {
      // A first line plus at least three tail rows needs four lines.
      if (body.size < 4) return emptyList()
      val first = body.first()
      // Scanning stops at the first row from the end that fails, so only a contiguous trailing run
      // counts.
      val tail = body.drop(1).takeLastWhile { l ->
         l.left - first.left > w * 0.012f && Regex("\\s+").split(l.text.trim()).size <= 3 &&
            !l.text.trim().endsWith(".")
      }
      return if (tail.size >= 3) tail else emptyList()
   }

   /** Footer label for [item] in [lang] from the active dictionary, or null. */
   fun footerWord(lang: String, item: String): String? = GameProfiles.dict.footer[lang]?.get(item)

   internal fun footer(lines: List<MenuLine>, w: Int, h: Int): List<Pair<String, FloatArray>> {
      val out = ArrayList<Pair<String, FloatArray>>()
      // Footer rows: the bottom tenth on the right half, or the lower right corner.
      val bottom = lines.filter { it.top > h * 0.90f && it.left > w * 0.5f
         || it.top > h * 0.72f && it.left > w * 0.78f }.sortedBy { it.top }
      for (l in bottom) {
         // Only all-caps words with at least one letter can be labels, so numbers and symbols
         // alone are skipped.
         val ws = l.words.filter { it.text.any(Char::isLetter) && it.text.none(Char::isLowerCase) }
         var i = 0
         while (i < ws.size) {
            var hit: String? = null; var len = 0
            // Try a two-word label first, then a single word.
            for (n in 2 downTo 1) {
               if (i + n > ws.size) continue
               val key = TextLogic.simplify(ws.subList(i, i + n).joinToString(" ") { it.text })
               FOOTER_KEYS[key]?.let { hit = it; len = n }
               // A two-word match wins, and the single-word lookup is not tried.
               if (hit != null) break
            }
            // hit is assigned inside a lambda, so it is copied to a val to allow the null check to
            // smart-cast.
            val name = hit
            if (name != null) {
               val g = ws.subList(i, i + len)
               out += name to floatArrayOf(g.minOf { it.left } / w.toFloat(), g.minOf { it.top } / h.toFloat(),
                  g.maxOf { it.right } / w.toFloat(), g.maxOf { it.bottom } / h.toFloat())
               // Consumed words are skipped so the second word of a pair is not matched again
               // alone.
               i += len
            } else i++
         }
      }
      // One entry per footer name.
      return out.distinctBy { it.first }
   }

   /** Description lines under [head]: aligned with it, not headings and with at least three letters,
    *  grouped by vertical gaps. Returns the group right under the head, else the last group. */
   internal fun descBody(head: MenuLine, lines: List<MenuLine>, w: Int, h: Int): List<MenuLine> {
      val lineH = max(1, head.bottom - head.top)
      val below = lines.filter {
         it.top > head.top && it.top < h * 0.85f && !isHeading(it.text) && abs(it.left - head.left) < w * 0.06f &&
         it.text.count { ch -> ch.isLetter() } >= 3
      }.sortedBy { it.top }
      if (below.isEmpty()) return below
      val groups = ArrayList<MutableList<MenuLine>>()
      for (l in below) {
         val last = groups.lastOrNull()
         // A gap over four head heights starts a new group: with lineH 20, that is more than 80
         // px.
         if (last == null || l.top - last.last().bottom > lineH * 4) groups += mutableListOf(l) else last += l
      }
      return if (groups[0][0].top - head.bottom <= lineH * 4) groups[0] else groups.last()
   }

   /** Band for the title above [head]: between the lowest line above it and the head top, in 0..1
    *  coordinates; null when there is no room. */
   internal fun titlePlace(head: MenuLine, lines: List<MenuLine>, descBox: FloatArray?, w: Int, h: Int): FloatArray? {
      val th = max(1, head.bottom - head.top)
      val above = lines.filter {
         it !== head && it.bottom <= head.top && it.right > head.left && it.left < w * 0.995f
      }.maxOfOrNull { it.bottom } ?: 0
      // With th 30, head.top 400, above 300 and h 1000, top is max(310, 110, 310) = 310 and bottom
      // is 395.
      val top = max(above + th / 3, max((h * 0.11f).toInt(), head.top - th * 3))
      val bottom = head.top - max(2, th / 6)
      if (bottom - top < th * 1.3f) return null
      val left = (head.left / w.toFloat() - 0.006f).coerceAtLeast(0f)
      // The right edge matches the description box when one is given.
      return floatArrayOf(left, top / h.toFloat(), descBox?.get(2) ?: 0.97f, bottom / h.toFloat())
   }

   /** Box for the description: from below [head] and [body] down to the next line below (at most 0.88),
    *  in 0..1 coordinates. When that leaves less than 0.06, the box covers the head and body instead. */
   internal fun descPlace(head: MenuLine, body: List<MenuLine>, lines: List<MenuLine>, w: Int, h: Int): FloatArray {
      val all = listOf(head) + body
      val left = (head.left / w.toFloat() - 0.006f).coerceAtLeast(0f)
      val right = max(all.maxOf { it.right } / w.toFloat() + 0.01f, 0.97f).coerceAtMost(0.995f)
      val bodyBottom = all.maxOf { it.bottom }
      val candidateGap = lines.filter { it.top > bodyBottom && it.right > head.left && it !in all }
         .minOfOrNull { it.top }
      // Leaves a 0.008 margin above the next line.
      val fallbackLower = candidateGap?.let { (it / h.toFloat()) - 0.008f } ?: 0.88f
      val lower = min(fallbackLower, 0.88f)
      val top = bodyBottom / h.toFloat() + 0.012f
      return if (lower - top >= 0.060f) {
         floatArrayOf(left, top, right, lower)
      } else {
         floatArrayOf(left, (head.top / h.toFloat() - 0.008f).coerceAtLeast(0f), right, max(lower, bodyBottom / h.toFloat() + 0.008f))
      }
   }

}
