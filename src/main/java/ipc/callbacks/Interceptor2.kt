/*
 * Defines an interceptor chain over SyncConfig requests: an interceptor reads chain.request() and
 * can call proceed to obtain the next InterceptResult.
 */
package ipc.callbacks

import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.SyncConfig

interface Interceptor2 {

    fun intercept(chain: Chain): InterceptResult

    interface Chain {
        fun request(): SyncConfig

        fun proceed(request: SyncConfig): InterceptResult
    }
}
