/*
 * Four plain action values with no data or behaviour attached.
 */
package cz.cyranix.core

enum class LgAction { INSTALL, UPDATE, LAUNCH, LAUNCH_NEWER }
