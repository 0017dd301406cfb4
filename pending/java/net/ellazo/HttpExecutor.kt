/*
 * Synchronous contract turning an IRequest into an IResponse. Transport failures surface as a
 * checked IOException for Java callers.
 */
package net.ellazo

import com.heytap.nearx.tangramconfig.net.IRequest
import com.heytap.nearx.tangramconfig.net.IResponse
import java.io.IOException

interface HttpExecutor {
    @Throws(IOException::class)
    fun execute(request: IRequest): IResponse
}
