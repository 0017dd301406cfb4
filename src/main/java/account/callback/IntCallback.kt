/*
 * Declares a callback that receives a boolean result together with an integer.
 */
package account.callback

interface IntCallback {
    fun onResult(checked: Boolean, extra: Int)
}
