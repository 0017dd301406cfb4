/*
 * Holds a mutable snapshot of device conditions together with an intercept result, a module name
 * and a sync type. Every field has a default value, so an entity can be built with no arguments.
 */
package limit.condition

import com.cloud.framework.agent.common.data.InterceptResult

data class LimitConditionEntity(
    // 网络类型
    var netType: Int = 2,
    var powersaveMode: Boolean = false,
    var temperature: Float = 0F,
    var powerConsume: Double = 0.0,
    var topScreenFull: Boolean = false,
    var charging: Boolean = false,
    var topScreenPkg: String = "",
    var batteryLevel: Int = 100,
    var result: InterceptResult = InterceptResult(),
    var module: String = "LimitCondition",
    var syncType: Int = 0
)
