/*
 * Function object that returns the Aplikace's current stavProTv list each time it is called.
 */
package cz.cyranix.pc

internal class StavProTvOdkaz(private val aplikace: Aplikace) : () -> List<Pair<String, String>> {
    override fun invoke(): List<Pair<String, String>> = aplikace.stavProTv()
}
