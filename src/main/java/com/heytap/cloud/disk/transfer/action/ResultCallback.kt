/*
 * Generic single-method callback that hands one asynchronous result of type T back to its caller.
 */
package com.heytap.cloud.disk.transfer.action

interface ResultCallback<T> {

    // 任务结果回调接口
    fun onResult(result: T)
}
