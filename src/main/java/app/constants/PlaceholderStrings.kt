/*
 * Singleton that exposes two read-only string properties, placeholderA and placeholderB.
 */
package app.constants

object PlaceholderStrings {
    val placeholderA: String = ""
    val placeholderB: String = ""
}
