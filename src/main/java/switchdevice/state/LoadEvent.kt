/*
 * A closed set of load events: nothing to load, a load in progress, or a SwitchOpenRequest to
 * send.
 */
package switchdevice.state

import com.heytap.cloud.syncdevice.api.bean.SwitchOpenRequest

/**
 *  请求事件
 */
sealed class LoadEvent {
    object Empty : LoadEvent()
    object Loading : LoadEvent()
    data class LoadData(val req: SwitchOpenRequest) : LoadEvent()
}
