package limit.condition

import com.cloud.framework.agent.common.data.InterceptResult

/**
 * Mutable snapshot of device state. The defaults assume full battery, not charging, and net type
 * 2.
 */
data class LimitConditionEntity(
    // 网络类型
    var mNetType: Int = 2,
    var mPowersaveMode: Boolean = false,
    var mTemperature: Float = 0F,
    var mPowerConsume: Double = 0.0,
    var mTopScreenFull: Boolean = false,
    var mCharging: Boolean = false,
    var mTopScreenPkg: String = "",
    var mBatteryLevel: Int = 100,
    var result: InterceptResult = InterceptResult(),
    var module: String = "LimitCondition",
    var sync_type: Int = 0
)
