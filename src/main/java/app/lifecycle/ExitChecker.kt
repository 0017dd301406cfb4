/*
 * Vote used by ExitGuard; returning true allows the exit.
 */
package app.lifecycle

interface ExitChecker {
    fun check(): Boolean
}
