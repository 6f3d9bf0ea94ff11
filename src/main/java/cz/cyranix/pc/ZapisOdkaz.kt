/*
 * Function object that passes each message string unchanged to the Aplikace's zapis.
 */
package cz.cyranix.pc

/** Odkaz na [Aplikace.zapis]. */
internal class ZapisOdkaz(private val aplikace: Aplikace) : (String) -> Unit {
    override fun invoke(zprava: String) = aplikace.zapis(zprava)
}
