/*
 * Parses the JSON manifest and checks its fields against the expected app id, version format and
 * file name, and against the byte array's size and leading "PK" bytes. It then compares the
 * computed SHA-256 with the manifest and rejects archives with any signature entry. Any failed
 * check returns null.
 */
package cz.cyranix.core

/** Validates a Samsung widget bundle against its manifest. */
object SamsungInstall {
    fun bundle(manifest: String, data: ByteArray): SamsungBundle? {
        val fields = MiniJson.obj(manifest) ?: return null
        val version = fields["version"] as? String ?: return null
        val id = fields["id"] as? String ?: return null
        val file = fields["file"] as? String ?: return null
        // A schema that is missing or not a Long becomes null and fails the schema == 1L test
        // below.
        val schema = fields["schema"] as? Long
        // The && chain stops at the first false test, so data[0] and data[1] are read only after
        // the size test has ensured at least 22 bytes.
        val meta = schema == 1L &&
            fields["platform"] == "tizen" &&
            id == SamsungWgt.APP_ID &&
            Regex("[0-9]{1,8}\\.[0-9]{1,8}\\.[0-9]{1,8}").matches(version) &&
            fields["signed"] == false &&
            file == SamsungWgt.fileName(version) &&
            (fields["size"] as? Long) == data.size.toLong() &&
            data.size in 22..MAX_SIZE &&
            data[0] == 'P'.code.toByte() &&
            data[1] == 'K'.code.toByte()
        if (!meta) return null
        // Hashing runs only after the cheaper metadata tests have passed.
        val sha256 = LgIpk.sha256(data)
        if (fields["sha256"] != sha256) return null
        if (SamsungWgt.names(data).any(SamsungWgt::isSignature)) return null
        return SamsungBundle(id, version, file, sha256, data)
    }

    private const val MAX_SIZE = 4_194_304
}
