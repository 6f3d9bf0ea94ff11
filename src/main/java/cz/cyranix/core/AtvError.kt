package cz.cyranix.core

enum class AtvError {
    ADDRESS, // neplatna IP, volitelne s portem
    PACKAGE,
    CONNECT, // ATV nemuzem najit
    WIRELESS,
    REFUSED,
    NO_ANSWER,
    SIGNATURE, // ATV odmita zmenu podpisu
    STORAGE, // na ATV dochazi misto
    OLD_ANDROID, // ATV stara na nase minSdk
    ABI, // ATV procesor nas build nepodpori
    INSTALL, // cokoli jineho z INSTALL_*
    /**
     * installError also maps INSTALL_FAILED_VERSION_DOWNGRADE to this code.
     */
    VERIFY,
    UNKNOWN_VERSION, // dumpsys neukazal versionCode
    TIMEOUT, // instalace uvizla
    CANCELLED, // vlastni Stop
}
