/*
 * Single-method callback that receives a result of type T.
 */
package app.router

interface ResultCallback<T> {
    fun onResult(response: T)
}
