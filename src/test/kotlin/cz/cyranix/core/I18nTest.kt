package cz.cyranix.core

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class I18nTest {
    @Test
    fun textsInEveryUiLanguageWithFallbacks() {
        assertEquals(listOf("Typ TV", "Typ TV", "Typ telewizora", "Fernsehertyp", "Tévé típusa", "Тип телевізора",
            "Tipo de televisor", "Type de téléviseur", "Tipo di televisore", "TV type"),
            listOf(Lang.CS, Lang.SK, Lang.PL, Lang.DE, Lang.HU, Lang.UK, Lang.ES, Lang.FR, Lang.IT, Lang.EN).map { I18n.t(it, "tv_type") })
        assertEquals("Domov", I18n.t(Lang.SK, "m_home"))
        assertEquals("Start", I18n.t(Lang.DE, "m_home"))
        // a language without UI texts gets English; an unknown key comes back as it is
        assertEquals("TV type", I18n.t(Lang.RO, "tv_type"))
        assertEquals("nokey", I18n.t(Lang.DE, "nokey"))
        assertFalse(I18n.has("nokey"))
        assertFalse(I18n.hasOwn(Lang.CS, "tv_type"))
        // every UI language other than Czech and Slovak has its own text for every key
        for (l in Lang.values().filter { it.ui && it != Lang.CS && it != Lang.SK }) {
            assertEquals(emptyList<String>(), I18n.keys.filter { !I18n.hasOwn(l, it) }, l.code)
            assertTrue(I18n.keys.all { I18n.t(l, it).isNotBlank() })
        }
    }
}
