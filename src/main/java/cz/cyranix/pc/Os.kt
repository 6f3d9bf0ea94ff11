package cz.cyranix.pc

// Rozpoznání systému a podle něj volená písma a texty.
object Os {
    /**
     * The default "" makes both mac and windows false when the property is missing.
     */
    private val jmeno = System.getProperty("os.name", "").lowercase()
    val mac = jmeno.startsWith("mac") || jmeno.contains("darwin")
    val windows = jmeno.startsWith("windows")
    val PISMO = if (mac) "Helvetica Neue" else "Segoe UI"
    val PISMO_ZNAKY = if (mac) PISMO else "Segoe UI Symbol"
    val PISMO_ZAZNAM = if (mac) "Menlo" else "Consolas"
    // Na Macu nahradí v textu "PC" slovem "Mac" (po předložkách "Macu").
    fun text(s: String) = if (mac) s.replace(Regex("\\b(na|z|v|do) PC\\b")) { "${it.groupValues[1]} Macu" }.replace(Regex("\\bPC\\b"), "Mac") else s
    val POCITAC = if (mac) "Mac" else "PC"
}
