package cz.cyranix.core

import kotlin.comparisons.compareValues

/**
 * Sort lines top to bottom
 */
class StraightComparator<T> : Comparator<MenuLine> {
    /**
     * Equal tops compare as 0, so their order depends on the sort used.
     */
    override fun compare(a: MenuLine, b: MenuLine) = compareValues(a.top, b.top)
}
