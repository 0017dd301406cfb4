/*
 * An EnvironmentObserver that also receives an InterceptResult with its type and modelType,
 * answering with a Boolean.
 */
package intercept

import app.devicestatus.EnvironmentObserver
import com.cloud.framework.agent.common.data.InterceptResult

interface InterceptCallback :
    EnvironmentObserver {
    fun onIntercepted(result: InterceptResult, type: String, modelType: Int): Boolean
}
