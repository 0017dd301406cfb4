/*
 * Passes a SyncConfig along a list of interceptors using one shared chain object. Each proceed
 * call stores the request, calls the interceptor at index, and only then increments index.
 * request() returns whatever was last passed to proceed.
 */
package interceptor

import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.SyncConfig
import ipc.callbacks.Interceptor2

class RealInterceptorChain(
    private var index: Int,
    private val interceptors: ArrayList<Interceptor2>,
    private var chainRequest: SyncConfig
) :
    Interceptor2.Chain {
    override fun proceed(source: SyncConfig): InterceptResult {
        chainRequest = source
        return interceptors[index++].intercept(this)
    }

    override fun request(): SyncConfig {
        return chainRequest
    }
}
