/*
 * Function object that hands each TvSettings.Change it receives straight to the Aplikace's
 * zmenaZTv handler.
 */
package cz.cyranix.pc

import cz.cyranix.core.TvSettings

/** Odkaz na [Aplikace.zmenaZTv]. */
internal class ZmenaTvOdkaz(private val aplikace: Aplikace) : (TvSettings.Change) -> Unit {
    override fun invoke(zmena: TvSettings.Change) = aplikace.zmenaZTv(zmena)
}
