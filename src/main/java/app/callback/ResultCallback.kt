/*
 * Generic callback that reports a success flag along with two typed payload values.
 */
package app.callback

interface ResultCallback<T, V> {
    fun onResult(success: Boolean, t: T, v: V)
}
