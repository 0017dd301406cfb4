/*
 * Receives status and result reports as text plus code; results may add an InterceptResult.
 */
package app.transfer.callback

import com.cloud.framework.agent.common.data.InterceptResult

interface InterceptCallback {
    fun onStatus(s: String?, code: Int)

    fun onResult(s: String?, code: Int, interceptResult: InterceptResult?)
}
