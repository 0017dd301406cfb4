/*
 * Singleton that exposes one read-only string property, defaultValue, to all callers.
 */
package app.constants

object DefaultValueHolder {
    val defaultValue: String = ""
}
