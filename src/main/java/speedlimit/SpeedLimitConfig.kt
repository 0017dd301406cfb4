/*
 * Contract for a limit source: its type, the wanted speed share, and whether it applies now.
 */
package speedlimit

interface SpeedLimitConfig {
    fun getType(): String

    fun limitPercent(): Double

    fun isLimit(): Boolean
}
