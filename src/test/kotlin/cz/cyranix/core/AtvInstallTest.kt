/*
 * Checks AtvInstall's pure helpers without a device: address parsing, reading the installed
 * version from package dump text, and choosing the install action. It also covers mapping install
 * and launch output, model naming, setup steps, and the byte layout of the ADB public key built
 * from an RSA key.
 */
package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey
import java.util.Base64

class AtvInstallTest {
    @Test
    fun parsersAndDecisions() {
        // Commas are accepted as separators, and a missing port falls back to ADB_PORT.
        assertEquals(AtvInstall.Target("192.168.1.40", AtvInstall.ADB_PORT), AtvInstall.address("192,168,1,40"))
        assertEquals(5556, AtvInstall.address("192.168.1.40:5556").port)
        // Both port 0 and an address ending in 255 are rejected.
        assertNull(AtvInstall.addressOrNull("192.168.1.40:0"))
        assertNull(AtvInstall.addressOrNull("10.0.0.255"))
        // The wanted package's versionCode comes after a blank line, and neighbouring packages
        // with longer or different names must not be read.
        val dumpsys = "Packages:\n  Package [cz.cyranix.tv] (a):\n    versionCode=99\n  Package [cz.cyranix] (b):\n    userId=10123\n\n" +
            "    versionCode=12 minSdk=21 targetSdk=34\n    versionName=1.2.0\n  Package [com.other] (c):\n    versionCode=7\n"
        assertEquals(AtvInstall.Installed(12, "1.2.0"), AtvInstall.installed(dumpsys))
        assertNull(AtvInstall.installed("Packages:\n  Package [cz.cyranix.tv] (a):\n    versionCode=99\n"))
        // A matching package block without a versionCode throws UNKNOWN_VERSION instead of
        // returning null.
        assertEquals(AtvError.UNKNOWN_VERSION,
            assertThrows(AtvException::class.java) { AtvInstall.installed("  Package [cz.cyranix] (b):\n    userId=1\n") }.code)
        // Against app version 12, nothing installed means install, 11 means update, 12 means
        // launch and 13 means launch the newer build.
        assertEquals(listOf(AtvAction.INSTALL, AtvAction.UPDATE, AtvAction.LAUNCH, AtvAction.LAUNCH_NEWER),
            listOf(null, 11L, 12L, 13L).map { AtvInstall.decide(it, 12) })
        // The bracketed failure code becomes the detail; a bare Failure maps to the generic
        // INSTALL error.
        val e = AtvInstall.installError("Failure [INSTALL_FAILED_UPDATE_INCOMPATIBLE: signatures do not match]")
        assertEquals(AtvError.SIGNATURE to "INSTALL_FAILED_UPDATE_INCOMPATIBLE", e.code to e.detail)
        assertEquals(AtvError.INSTALL, AtvInstall.installError("Failure").code)
        assertTrue(AtvInstall.launched("Starting: Intent { cmp=cz.cyranix/.MainActivity }"))
        assertFalse(AtvInstall.launched("Error type 3\nError: Activity class {cz.cyranix/.MainActivity} does not exist."))
        assertEquals("xiaomi MiBOX4", AtvInstall.model("Xiaomi", "xiaomi MiBOX4"))
        assertNull(AtvInstall.model("<>", ""))
        assertEquals(AtvInstall.Step.CONFIRM, AtvInstall.step(AtvInstall.Probe(tvFound = false, debug = true, allowed = false)))
        assertTrue(AtvInstall.done(AtvInstall.Step.DEBUG, AtvInstall.Probe(tvFound = false, debug = true, allowed = false)))
    }

    @Test
    fun adbPublicKeyFormat() {
        val pub = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().public as RSAPublicKey
        val text = AtvInstall.adbPublicKey(pub.modulus, pub.publicExponent, "tv@pc")
        assertTrue(text.endsWith(" tv@pc"))
        val b = ByteBuffer.wrap(Base64.getDecoder().decode(text.substringBefore(' '))).order(ByteOrder.LITTLE_ENDIAN)
        // 524 bytes = word count 4 + n0inv 4 + modulus 256 + a second 256-byte block + exponent 4.
        assertEquals(524, b.capacity())
        assertEquals(64, b.int)
        val n0inv = b.int.toLong() and 0xFFFFFFFFL
        // n0inv * n = -1 (mod 2^32)
        assertEquals(0xFFFFFFFFL, BigInteger.valueOf(n0inv).multiply(pub.modulus).mod(BigInteger.ONE.shiftLeft(32)).toLong())
        // The modulus words are little-endian with the lowest word first, so foldRight starts from
        // the most significant one.
        val words = IntArray(64) { b.int }
        val n = words.foldRight(BigInteger.ZERO) { w, acc -> acc.shiftLeft(32).add(BigInteger.valueOf(w.toLong() and 0xFFFFFFFFL)) }
        assertEquals(pub.modulus, n)
        // Skips the second 256-byte block to reach the exponent; Java's RSA generator uses 65537
        // by default.
        b.position(8 + 2 * 256)
        assertEquals(65537, b.int)
    }
}
