/*
 * Runs a suspending block to completion by blocking the calling thread.
 */
package com.cloud.module.util

import kotlinx.coroutines.runBlocking

/**
 * @Desc:  阻塞当前线程，同步执行协程代码块
 */
object CoroutineExecute {
    fun executeSync(block: suspend () -> Unit) {
        runBlocking {
            block()
        }
    }
}
