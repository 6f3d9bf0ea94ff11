/*
 * Paragraph holder whose text buffer, left, right, line count, top and bottom can change after
 * construction, while divider, image bounds and first stay fixed.
 */
package cz.cyranix.core

class Para(
    val text: StringBuilder,
    var left: Int,
    var right: Int,
    var lines: Int,
    val divider: Boolean = false,
    val imgTop: Int = 0,
    val imgBottom: Int = 0,
    var top: Int = 0,
    var bottom: Int = 0,
    val first: String = ""
)
