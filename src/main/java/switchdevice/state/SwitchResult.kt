/*
 * A closed set of switch request outcomes, so an exhaustive when must handle every state.
 */
package switchdevice.state

import com.heytap.cloud.syncdevice.api.bean.SwitchOpenDeviceInfo

/**
 * 统一返回值
 */
sealed class SwitchResult {
    object Idle : SwitchResult()
    object Pending : SwitchResult()
    object Loading : SwitchResult()
    object Cancelled : SwitchResult()
    object Empty : SwitchResult()
    /**
     * isSuccess reports whether the token refresh succeeded.
     */
    data class RefreshToken(val isSuccess: Boolean) : SwitchResult()
    object Failure : SwitchResult()
    /**
     * Only this state carries data, the list of device infos.
     */
    data class Success(val data: List<SwitchOpenDeviceInfo>) : SwitchResult()
}
