/*
 * Declares an empty singleton that holds no state or members.
 */
package app.settings

object SettingsHolder
