/*
 * Checks the on-disk store of numbered snapshot batches and the frame-change measure that decides
 * when a new snapshot is worth taking. The first test builds three batch directories under a
 * temporary root and runs numbering, listing, query parsing, zipping and pruning against them in
 * turn, so later steps see the directories earlier steps left behind. The second test compares
 * small thumbnails of grey frames to sort a change into none, small or big.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipInputStream

class SnapBatchesTest {
    @Test
    fun batchesAreNumberedListedZippedAndPrunedOldestFirst() {
        val root = Files.createTempDirectory("davky").toFile()
        // Each batch gets a 7-byte index and a 1000-byte frame, about 1007 bytes, so the three
        // together come to about 3021 bytes.
        for (n in 1..3) File(root, SnapBatches.dirName(n, "120000")).apply {
            mkdirs()
            File(this, SnapBatches.INDEX).writeText("index $n")
            File(this, SnapBatches.snapName(1)).writeBytes(ByteArray(1000))
        }
        // The stray "jine" entry is not a batch name, so the next number is the highest batch, 3,
        // plus one.
        assertEquals(4, SnapBatches.next(root.list()!!.toList() + "jine"))
        assertEquals(listOf(1, 2, 3), SnapBatches.scan(root).map { it.n })
        assertEquals(2, SnapBatches.requested("/davka.zip?n=2"))
        assertNull(SnapBatches.requested("/davka.zip?n=x2"))
        // The archive is written to memory and read back only for its entry names, which must be
        // the batch's two files.
        val zip = ByteArrayOutputStream().also { SnapBatches.zip(SnapBatches.find(root, 2)!!, it) }
        val names = ZipInputStream(zip.toByteArray().inputStream()).use { z -> generateSequence { z.nextEntry?.name }.toList() }
        assertEquals(setOf("index.txt", "snimek-0001.jpg"), names.toSet())
        // over the cap the lowest numbers go first, the batch being recorded stays
        assertEquals(1, SnapBatches.prune(root, 2100, keep = SnapBatches.dirName(1, "120000")))
        assertEquals(listOf(1, 3), SnapBatches.scan(root).map { it.n })
        root.deleteRecursively()
    }

    @Test
    fun frameChangesAreSmallOrBig() {
        val grey = ByteArray(128 * 72) { 100 }
        val a = SnapBatches.thumb(grey, 128, 128, 72)
        // The same frame with 32 in place of 128 as the third argument yields no thumbnail.
        assertNull(SnapBatches.thumb(grey, 128, 32, 72))
        assertEquals(SnapBatches.Change.NONE, SnapBatches.diff(a, a))
        // Four pixels at 0, 1, 128 and 129 form a 2×2 spot in the top-left corner of a 128-wide
        // frame, raised from 100 to 120.
        val spot = grey.copyOf().also { for (i in intArrayOf(0, 1, 128, 129)) it[i] = 120 }
        assertEquals(SnapBatches.Change.SMALL, SnapBatches.diff(a, SnapBatches.thumb(spot, 128, 128, 72)))
        assertEquals(SnapBatches.Change.BIG, SnapBatches.diff(a, SnapBatches.thumb(ByteArray(128 * 72) { 10 }, 128, 128, 72)))
        // With no previous thumbnail, any frame counts as a big change.
        assertEquals(SnapBatches.Change.BIG, SnapBatches.diff(a, null))
    }
}
