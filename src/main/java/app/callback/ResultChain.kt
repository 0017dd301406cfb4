/*
 * Interface for a linked chain of result nodes, reached through next, that accept callbacks and
 * appended chains and dispatch a pair of values.
 */
package app.callback

interface ResultChain<T, V> {
    fun next() : ResultChain<T, V>?

    fun addCallback(callback: ResultCallback<T, V>)

    fun append(chain: ResultChain<T, V>)

    fun dispatch(t: T, v: V)
}
