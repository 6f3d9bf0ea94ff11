/*
 * Declares a two-value gender enum with constants M and F.
 */
package cz.cyranix.core

enum class Gender { M, F }
