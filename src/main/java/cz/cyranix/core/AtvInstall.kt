package cz.cyranix.core

import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64

/**
 * Pomocne funkce pro instalaci aplikace na Android TV pres adb.
 */
object AtvInstall {
    const val ADB_PORT = 5555

    const val REMOTE_PORT = 6466

    const val CAST_PORT = 8009

    const val PACKAGE = "cz.cyranix"
    const val ACTIVITY = "cz.cyranix/.MainActivity"

    const val ANSWER_MS = 120_000 // 2 min

    /** Tvrda mez cele instalace. */
    const val TIMEOUT_MS = 480_000L

    /**
     * Adresa ATV zadana uzivatelem: IP v domaci siti, volitelne s portem.
     * Carky se berou jako tecky.
     */
    fun address(value: String): Target {
        val v = value.trim().replace(',', '.')
        val ip = v.substringBefore(':')
        val portText = if (':' in v) v.substringAfter(':') else ""
        val ipOk =
            PhoneLogin.isHomeAddress(ip) &&
                ip.split('.').none { it.length > 1 && it.startsWith("0") } // 010 je oktalove
        if (!ipOk) throw AtvException(AtvError.ADDRESS)
        // .0 je sit, .255 broadcast.
        val last = ip.substringAfterLast('.').toInt()
        if (last == 0 || last == 255) throw AtvException(AtvError.ADDRESS)
        // Port volitelne za dvojteckou, jinak ADB_PORT.
        val port =
            when {
                ':' !in v -> ADB_PORT

                portText.length !in 1..5 || !portText.all { it.isDigit() } ->
                    throw AtvException(
                        AtvError.ADDRESS,
                    )

                else -> portText.toInt().takeIf { it in 1..65535 } ?: throw AtvException(AtvError.ADDRESS)
            }
        return Target(ip, port)
    }

    /**
     * Jako [address], ale pri chybe vrati null.
     */
    fun addressOrNull(value: String): Target? =
        try {
            address(value)
        } catch (_: AtvException) {
            null
        }

    /** IP a port ATV pro adb. */
    data class Target(
        val ip: String,
        val port: Int,
    )

    /**
     * Co uz se pri priprave podarilo zjistit; z toho se pocita [Step].
     */
    data class Probe(
        val tvFound: Boolean,
        val debug: Boolean,
        val allowed: Boolean,
    )

    enum class Step { FIND_TV, DEBUG, CONFIRM, READY }

    fun step(p: Probe): Step = when {
        // Only when both are false. Debug already on counts as having found the TV, even if
        // tvFound is false.
        !p.tvFound && !p.debug -> Step.FIND_TV
        !p.debug -> Step.DEBUG
        !p.allowed -> Step.CONFIRM
        else -> Step.READY
    }

    /** Zda je krok [s] uz za nami. */
    fun done(
        s: Step,
        p: Probe,
    ): Boolean = step(p).ordinal > s.ordinal

    data class Installed(
        val code: Long,
        val name: String?,
    )

    /**
     * The escaped package and the closing bracket keep both "czXrecaption" and "cz.cyranix.tv"
     * from matching.
     */
    private val PKG_LINE = Regex("^\\s*Package \\[" + Regex.escape(PACKAGE) + "\\]")

    /**
     * Verze nasi instalace z vystupu [dumpsys]; null, kdyz balik na ATV neni.
     * Bez versionCode hlasime [AtvError.UNKNOWN_VERSION].
     */
    fun installed(dumpsys: String): Installed? {
        val rows = dumpsys.lines()
        val from = rows.indexOfFirst { PKG_LINE.containsMatchIn(it) }
        if (from < 0) return null // balik na ATV neni

        // K baliku patri radky za hlavickou, dokud jsou odsazene hloubeji nez ona.
        val indent = rows[from].length - rows[from].trimStart().length
        var code: Long? = null
        var name: String? = null
        for (row in rows.drop(from + 1)) {
            // Blank lines do not end the package block; only a line at the header's indent or
            // shallower does.
            if (row.isNotBlank() && row.length - row.trimStart().length <= indent) break
            // The first match in the block wins. Twelve digits always fit in a Long.
            if (code == null) code = Regex("""\bversionCode=([0-9]{1,12})\b""").find(row)?.groupValues?.get(1)?.toLong()
            if (name == null) name = Regex("""\bversionName=([0-9A-Za-z._\-]{1,40})""").find(row)?.groupValues?.get(1)
        }
        /**
         * If the header is found but versionCode is missing, this throws instead of returning
         * null. So an unreadable version is never treated as not installed.
         */
        return Installed(code ?: throw AtvException(AtvError.UNKNOWN_VERSION), name)
    }

    /**
     * Co s ATV budeme delat podle nainstalovane a vlastni verze.
     */
    fun decide(
        installed: Long?,
        own: Long,
    ): AtvAction =
        when {
            installed == null -> AtvAction.INSTALL
            installed < own -> AtvAction.UPDATE
            installed == own -> AtvAction.LAUNCH
            else -> AtvAction.LAUNCH_NEWER
        }

    /**
     * Prevede hlasku o selhani instalace na [AtvException] s kodem INSTALL_*.
     */
    fun installError(reason: String): AtvException {
        // Only the first INSTALL_ token in the message is used. With no token, the code stays null
        // and maps to plain INSTALL.
        val code = Regex("INSTALL_[A-Z_]{3,60}").find(reason)?.value
        val e = when {
            code == null -> AtvError.INSTALL

            code == "INSTALL_FAILED_UPDATE_INCOMPATIBLE" || code == "INSTALL_FAILED_SHARED_USER_INCOMPATIBLE" ||
                code.startsWith("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")
            -> AtvError.SIGNATURE

            code == "INSTALL_FAILED_INSUFFICIENT_STORAGE" -> AtvError.STORAGE
            code == "INSTALL_FAILED_OLDER_SDK" -> AtvError.OLD_ANDROID
            code == "INSTALL_FAILED_NO_MATCHING_ABIS" -> AtvError.ABI
            code == "INSTALL_FAILED_VERSION_DOWNGRADE" -> AtvError.VERIFY
            else -> AtvError.INSTALL
        }
        return AtvException(e, code)
    }

    /**
     * Zda vystup `am start` nehlasi chybu.
     */
    fun launched(output: String): Boolean {
        // Lowercased, so "Error:" and "Exception" are caught too.
        val o = output.lowercase()
        return "error" !in o && "exception" !in o &&
            "does not exist" !in o &&
            "unable to resolve" !in o
    }

    /**
     * Citelne jmeno zarizeni z vyrobce a modelu. Vyrobce se neopakuje, kdyz
     * jim model uz zacina.
     */
    fun model(
        manufacturer: String,
        model: String,
    ): String? {
        val m = clean(manufacturer)
        val d = clean(model)
        val name =
            when {
                d.isEmpty() -> m
                m.isEmpty() -> d
                // Manufacturer "Foo" and model "foo X1" give "foo X1", not "Foo foo X1".
                d.lowercase().startsWith(m.lowercase()) -> d
                else -> "$m $d"
            }
        // If both parts are empty after cleaning, the result is null.
        return name.ifEmpty { null }
    }

    /**
     * Odstrani neobvykle znaky a zkrati na 40 znaku.
     */
    private fun clean(s: String): String = s.replace(Regex("""[^\p{L}\p{N} ._\-+()]"""), "").trim().take(40)

    /**
     * Verejny klic RSA 2048 ve formatu ADB: pocet slov, n0inv, modulus a
     * R^2 mod n po 32bitovych slovech little-endian, exponent; vse v Base64
     * a za mezerou [name].
     */
    fun adbPublicKey(
        modulus: BigInteger,
        exponent: BigInteger,
        name: String = "CyraNix",
    ): String {
        // 2048 bits is exactly 64 32-bit words.
        require(modulus.bitLength() == 2048) { "ADB bere jen RSA 2048" }
        val words = 64
        val twoTo32 = BigInteger.ONE.shiftLeft(Int.SIZE_BITS)
        // This is 2^32 minus the inverse of n mod 2^32, which is -1/n mod 2^32. modInverse needs n
        // odd. Example: if n mod 2^32 = 1, then n0inv = 2^32-1, and toInt() gives -1.
        val n0inv = twoTo32.subtract(modulus.mod(twoTo32).modInverse(twoTo32)).toLong()
        // R is 2^2048, so R^2 is 2^4096.
        val rr = BigInteger.ONE.shiftLeft(4096).mod(modulus)
        val out =
            ByteBuffer
                .allocate(8 + words * 4 + words * 4 + 4)
                .order(ByteOrder.LITTLE_ENDIAN)
        out.putInt(words)
        out.putInt(n0inv.toInt())
        fun putLe(value: BigInteger) {
            var v = value
            repeat(words) {
                // mod gives the non-negative low 32 bits. toInt keeps those bits even when they
                // exceed Int.MAX_VALUE.
                out.putInt(v.mod(twoTo32).toInt())
                v = v.shiftRight(Int.SIZE_BITS)
            }
        }
        putLe(modulus)
        putLe(rr)
        // Only the low 32 bits of the exponent are written; 65537 fits.
        out.putInt(exponent.toInt())
        return Base64.getEncoder().encodeToString(out.array()) + " " + name
    }
}
