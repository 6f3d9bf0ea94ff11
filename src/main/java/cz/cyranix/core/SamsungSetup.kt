/*
 * Builds installer links and an SSDP search request for finding a Samsung TV, parses replies to
 * it, and picks the next manual setup step. A Probe holds what is known about the TV. step ranks
 * its conditions in a fixed order, and done compares Step ordinals, so the declaration order of
 * Step is the progress order.
 */
package cz.cyranix.core

import java.net.URLEncoder
import java.util.Locale

/** Manual Samsung TV setup steps and SSDP discovery of the TV. */
object SamsungSetup {
    const val WGT_ASSET = "CyraNix-Samsung.wgt"
    const val INSTALLER_PACKAGE = "nl.madebypatrick.apps2samsung"
    const val SOURCE_URL = "https://github.com/example-user/CyraNix/releases/tag/latest"
    const val SDB_PORT = 26101

    enum class Step { DEV_MODE, INSTALLER, SOURCE, INSTALL, READY }

    data class Probe(
        val devMode: Boolean,
        val installer: Boolean,
        val source: Boolean,
        val check: TvCheck,
    )

    private fun enc(value: String): String = URLEncoder.encode(value, "UTF-8")

    fun sourceLink(): String =
        "apps2samsung://source?url=" + enc(SOURCE_URL)

    fun sourceWebLink(): String =
        "https://apps2samsung.com/source?url=" + enc(SOURCE_URL)

    /**
     * Headers end with CRLF, and an empty line closes the request. It is sent to the standard SSDP
     * multicast address, and MX 2 asks devices to answer within 2 seconds.
     */
    fun searchMessage(): String =
        "M-SEARCH * HTTP/1.1\r\n" +
            "HOST: 239.255.255.250:1900\r\n" +
            "MAN: \"ssdp:discover\"\r\n" +
            "MX: 2\r\n" +
            "ST: urn:samsung.com:device:RemoteControlReceiver:1\r\n\r\n"

    /**
     * Accepts only replies of at most 4096 characters that start with a 200 status and mention
     * "samsung" in any case. The address comes from the sender, and it is null if
     * LgInstall.address throws.
     */
    fun parseResponse(text: String, from: String): String? {
        if (text.length > 4096 || !text.startsWith("HTTP/1.1 200")) return null
        if (!text.lowercase(Locale.ROOT).contains("samsung")) return null
        return runCatching { LgInstall.address(from) }.getOrNull()
    }

    fun step(probe: Probe): Step = when {
        probe.check.ok -> Step.READY
        // An OLDER or NO_VERSION check goes straight to INSTALL, before the devMode, installer or
        // source flags are looked at.
        probe.check == TvCheck.OLDER || probe.check == TvCheck.NO_VERSION -> Step.INSTALL
        !probe.devMode -> Step.DEV_MODE
        !probe.installer -> Step.INSTALLER
        !probe.source -> Step.SOURCE
        else -> Step.INSTALL
    }

    /**
     * For example, with target INSTALLER and a probe that has devMode and installer true but
     * source false, step gives SOURCE. SOURCE's ordinal is 2 and INSTALLER's is 1, so the result
     * is true.
     */
    fun done(target: Step, probe: Probe): Boolean = step(probe).ordinal > target.ordinal
}
