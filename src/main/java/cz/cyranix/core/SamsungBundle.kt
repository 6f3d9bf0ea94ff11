/*
 * Plain holder pairing file bytes with their id, version, file name and SHA-256 string; it does no
 * checking itself.
 */
package cz.cyranix.core

class SamsungBundle(
    val id: String,
    val version: String,
    val fileName: String,
    val sha256: String,
    val data: ByteArray
)
