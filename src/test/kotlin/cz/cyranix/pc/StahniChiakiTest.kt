package cz.cyranix.pc

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class StahniChiakiTest {
    @TempDir
    lateinit var domov: File

    /** `MainKtKt --stahni-chiaki` with its home in [domov] and the release API at [api]: exit code and output. */
    private fun stahni(api: String): Pair<Int, String> {
        // The child uses this JVM's java and classpath, with its home set to the temporary folder.
        val pb = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path,
            "-cp", System.getProperty("java.class.path"), "-Duser.home=$domov", "-Dcyranix.chiaki.url=$api",
            "cz.cyranix.pc.MainKtKt", "--stahni-chiaki").redirectErrorStream(true)
        // LOCALAPPDATA is removed from the child's environment, so only -Duser.home names a folder
        // for it.
        pb.environment().remove("LOCALAPPDATA")
        val p = pb.start()
        // All output is read before waitFor, so a full pipe cannot stall the child.
        val vystup = p.inputStream.bufferedReader().readText()
        return p.waitFor() to vystup
    }

    @Test
    fun downloadsAndUnpacksTheLatestPortableRelease() {
        PythonZastupce("vydani.py", "--port", "0").use { vydani ->
            val api = vydani.radek("http://").substringAfter(" na ")
            val (kod, vystup) = stahni(api)
            assertEquals(0, kod, vystup)
            // The program prints the path of the unpacked executable after "chiaki-ng: ".
            val exe = File(vystup.substringAfter("chiaki-ng: ").trim())
            assertTrue(exe.isFile && exe.name == "chiaki.exe" && exe.startsWith(File(domov, "CyraNixTools/chiaki-ng")), vystup)
            assertFalse(File(domov, "CyraNixTools/chiaki-ng.zip").exists())

            // An address the release server does not know fails the download with its status.
            val (chyba, text) = stahni(api + "x")
            assertEquals(1, chyba, text)
            assertTrue("chiaki-ng se nestáhl: GitHub odpověděl 404" in text, text)
        }
    }
}
