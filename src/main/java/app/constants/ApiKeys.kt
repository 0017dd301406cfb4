/*
 * Holds two fixed string constants and exposes each through a @JvmStatic getter.
 */
package app.constants

object ApiKeys {

    private const val FIRST_KEY =
        "YOUR_FIRST_KEY"

    private const val SECOND_KEY =
        "YOUR_SECOND_KEY"

    @JvmStatic
    fun getFirstKey(): String {
        return FIRST_KEY
    }

    @JvmStatic
    fun getSecondKey(): String {
        return SECOND_KEY
    }
}
