/*
 * Interface that delivers a single boolean outcome to whoever implements it.
 */
package app.callback

interface CheckResultCallback {

    fun checkResult(result: Boolean)
}
