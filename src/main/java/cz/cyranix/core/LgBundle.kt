/*
 * Holds a version, a SHA-256 string and raw bytes; nothing here checks that they match.
 */
package cz.cyranix.core

class LgBundle(val version: String, val sha256: String, val data: ByteArray) {}
