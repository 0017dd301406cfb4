/*
 * Observable.subscribe returns one; dispose stops delivery, not work already running.
 */
package com.heytap.nearx.tangramconfig.observable

fun interface Disposable {
    fun dispose()
}
