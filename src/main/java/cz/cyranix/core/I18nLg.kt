package cz.cyranix.core

// Texty instalace na LG (webOS): dvojice (čeština, slovenština). Zatím je žádný klíč nepoužívá.
val LG_S: Map<String, Pair<String, String>> = emptyMap()

// Ostatní jazyky pro LG_S.
val LG_X: Map<Lang, Map<String, String>> = emptyMap()
