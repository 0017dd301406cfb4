/*
 * Runs a suspend block on the calling thread and blocks until it finishes.
 */
package com.cloud.base.commonsdk.loadmanager.syncfile

import kotlinx.coroutines.runBlocking

// 同步工具类代码
internal object CoroutineExecute {
    fun executeSync(block: suspend () -> Unit) = runBlocking { block.invoke() }
}
