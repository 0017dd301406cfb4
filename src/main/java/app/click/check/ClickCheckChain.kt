/*
 * Builds a singly linked chain of checks and runs it with one shared callback. Nodes are appended
 * at the tail, and dispatch starts from the first node on a background thread.
 */
package app.click.check

import app.callback.ResultCallback
import app.callback.ResultChain
import thread.ThreadUtils

class ClickCheckChain<T, V> {

    private var first: ResultChain<T, V>? = null

    /**
     * The method recurses down to the tail, so each add walks the whole chain.
     */
    private fun appendToEnd(chain: ResultChain<T, V>, newChain: ResultChain<T, V>) {
        chain.next()?.let {
            appendToEnd(it, newChain)
        } ?: run {
            chain.append(newChain)
        }
    }

    fun add(clickCheck: ResultChain<T, V>) {
        first?.let {
            appendToEnd(it, clickCheck)
        } ?: run {
            first = clickCheck
        }
    }

    fun append(clickCheck: ResultChain<T, V>) = add(clickCheck)

    private fun addCallbackToChain(
        chain: ResultChain<T, V>,
        callback: ResultCallback<T, V>
    ) {
        chain.addCallback(callback)
        chain.next()?.let {
            addCallbackToChain(it, callback)
        }
    }

    fun dispatch(request: T, response: V, callBackup: ResultCallback<T, V>) {
        // The callback is set on every node synchronously, before the async dispatch starts. On an
        // empty chain nothing runs, and the callback is never called.
        first?.let {
            //将回调设置到链表的每个节点
            addCallbackToChain(it, callBackup)
        }
        ThreadUtils.runAsync {
            first?.dispatch(request, response)
        }
    }
}
