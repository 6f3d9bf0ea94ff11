package cz.cyranix.core

/**
 * The rule for the legacy "texts in this game" master switch: while it is saved as OFF and the
 * option was never chosen, the option is OFF; otherwise the option's own value applies.
 */
internal object GameScope {
    /**
     * A legacy master that was never saved (null) or saved ON never overrides the option's value.
     */
    fun resolve(legacyTexts: Boolean?, chosen: Boolean, value: Boolean): Boolean =
        if (legacyTexts == false && !chosen) false else value
}
