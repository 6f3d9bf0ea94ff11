/*
 * Builds a Samsung Tizen widget package from an in-memory file map and checks the whole chain on
 * it. The file set is read back, the package is verified against its sources, and the manifest
 * from TvUpdate.checkSamsung must match the one SamsungWgt makes. SamsungInstall.bundle must
 * accept that pair but reject a changed package or a manifest claiming a signature. A second test
 * shows building refuses signature files and short package ids.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import java.util.Random

class SamsungTest {
    /**
     * The app id and package are taken from SamsungWgt, so config.xml always matches what verify
     * expects; version 1.2.3 is the value checked later.
     */
    private val config = """<widget xmlns="http://www.w3.org/ns/widgets" xmlns:tizen="http://tizen.org/ns/widgets" version="1.2.3">
        <tizen:application id="${SamsungWgt.APP_ID}" package="${SamsungWgt.PACKAGE}" required_version="2.3"/></widget>"""
    /**
     * A seeded Random fills the font with the same 3000 bytes on every run.
     */
    private val files = mapOf(
        "config.xml" to config.toByteArray(),
        "index.html" to "<html></html>".toByteArray(),
        "fonty/a.ttf" to ByteArray(3000).also { Random(2).nextBytes(it) },
    )

    @Test
    fun wgtBuildsReadsVerifiesAndPassesTheInstallerCheck() {
        val wgt = SamsungWgt.build(files)
        assertEquals(files.keys, SamsungWgt.read(wgt).keys)
        assertEquals(SamsungWgt.APP_ID to "1.2.3", SamsungWgt.verify(wgt, files))
        val manifest = TvUpdate.checkSamsung(wgt, "1.2.3")!!
        assertEquals(manifest, SamsungWgt.manifest(SamsungWgt.APP_ID, "1.2.3", wgt))
        assertEquals("1.2.3", SamsungInstall.bundle(manifest, wgt)?.version)
        // Changing one byte of the package makes bundle return null.
        assertNull(SamsungInstall.bundle(manifest, wgt.copyOf().also { it[40] = (it[40] + 1).toByte() }))
        // A manifest marked signed is refused for this unsigned package.
        assertNull(SamsungInstall.bundle(manifest.replace("\"signed\": false", "\"signed\": true"), wgt))
    }

    @Test
    fun refusesSignaturesAndBadPackageIds() {
        // An author-signature.xml among the files makes build throw.
        assertThrows(IllegalArgumentException::class.java) { SamsungWgt.build(files + ("author-signature.xml" to ByteArray(1))) }
        assertThrows(IllegalArgumentException::class.java) {
            SamsungWgt.config(config.replace(SamsungWgt.PACKAGE, "CyraNix1")) // 8 characters, Tizen wants 10
        }
    }
}
