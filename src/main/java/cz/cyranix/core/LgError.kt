/*
 * Error codes carried by LgException, whose message starts with the constant name.
 */
package cz.cyranix.core

enum class LgError {
    ADDRESS, PACKAGE, KEY_SERVER, PASSPHRASE, NOT_PAIRED, HOST_CHANGED, SSH, TRANSFER,
    INSTALL, VERIFY, UNKNOWN_VERSION, TIMEOUT, CANCELLED,
}
