package zg

import com.heytap.cloud.cloudswitch.bean.SwitchAction

/** The actions that a switch change is asked with (which page or step asked for it). */
open class SwitchActionRequest {
    val actions: MutableList<SwitchAction> = ArrayList()

    fun add(action: SwitchAction) {
        actions.add(action)
    }
}
